/*
 * Shows a single "switch account" prompt on an Activity and restarts the whole app process when
 * the user confirms. The prompt lives in static fields shared by all calls. A non-null dialog
 * blocks new prompts, and every dismissal path clears it. An optional callback held by the
 * singleton is told each time the prompt closes.
 */
package com.game.sdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import com.jakewharton.processphoenix.ProcessPhoenix;

public class ChangeAccountTipDialogUtil {

    /**
     * Null means no prompt is showing. It is set in showDialog and cleared by the cancel button or
     * the dismiss listener.
     */
    private static Dialog dialog;
    /**
     * Holds at most one callback, which each setter call replaces. It may be null.
     */
    private OnDismissClickListener onDismissClickListener;
    private static TextView tv_cancel;
    private static TextView tv_confirm;
    private ChangeAccountTipDialogUtil() {
    }

    public static ChangeAccountTipDialogUtil getInstance() {
        return ChangeAccountTipDialogUtilHolder.instance;
    }

    /**
     * The nested holder class is loaded on the first getInstance call, and class loading creates
     * the instance exactly once, even across threads.
     */
    private static class ChangeAccountTipDialogUtilHolder {
        public static ChangeAccountTipDialogUtil instance = new ChangeAccountTipDialogUtil();
    }

    /**
     * 展示切换账号提示弹框，确认后重启应用
     */
    @SuppressLint("InflateParams")
    public void showDialog(final Context context) {
        // Non-Activity contexts are ignored because the dialog needs an owner Activity, which the
        // cast below supplies.
        if (!(context instanceof Activity)) {
            return;
        }
        // A non-null dialog means one is already open, so repeated calls do nothing until it is
        // dismissed and the field is cleared, or the Activity it was shown on is destroyed.
        if (dialog != null && dialog.getOwnerActivity().isDestroyed()) {
            dialog = null;
        }
        if (dialog == null) {
            // Style, layout and view ids are looked up by name at runtime through MResource.
            dialog = new Dialog(context, MResource.getIdByName(context, "style", "huo_sdk_dialog_bg_style"));
            dialog.setOwnerActivity((Activity) context);
            View inflate = LayoutInflater.from(context).inflate(MResource.getIdByName(
                    context, "layout", "zaoyx_sdk_changeaccount_dialog_layout"), null);
            tv_cancel = (TextView) inflate.findViewById(
                    MResource.getIdByName(context, "id", "tv_cancel"));
            tv_confirm = (TextView) inflate.findViewById(
                    MResource.getIdByName(context, "id", "tv_confirm"));
            //设置点击外部可取消
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(inflate);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is fixed at 300 dp, converted to pixels, and the height wraps the content.
            params.width = BaseAppUtil.dip2px(context, 300);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            dialog.show();

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the field here comes first, but the dismiss listener still runs and
                    // notifies the callback.
                    dialog.dismiss();
                    dialog = null;
                }
            });
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The application context is used so the restart does not rely on this
                    // Activity. The dialog is not dismissed, because the process is replaced.
                    ProcessPhoenix.triggerRebirth(context.getApplicationContext());
                }
            });

            // This runs for the cancel button, outside touches and back presses, so a later
            // showDialog always builds a fresh prompt.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (dialog != null) {
                        dialog = null;
                    }
                    if (onDismissClickListener != null) {
                        onDismissClickListener.onDismiss();
                    }
                }
            });
        }
    }

    /**
     * 设置弹框消失回调
     */
    public void setOnDismissClickListener(OnDismissClickListener onDismissClickListener) {
        this.onDismissClickListener = onDismissClickListener;
    }

    /**
     * 弹框消失回调
     */
   public interface OnDismissClickListener {
        /**
         * 回调
         */
        void onDismiss();
    }
}
