/*
 * Asks whether to leave payment. Continue only closes the dialog, while close calls the listener's
 * exit_pay and then closes it. Like the other dialogs, the window is as wide as the screen minus
 * two horizontal margins, and showDialog closes this instance's previous dialog first.
 */
package com.game.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.MResource;

public class Pay_exit_dialog {

	private ConfirmDialogListener mlistener;

	Context context;

	private Dialog dialog;

	public void showDialog(final Context context, ConfirmDialogListener listener) {
		synchronized (Pay_exit_dialog.class) {
			dismiss();
			this.context = context;
			// Unlike the account dialogs, dismiss here never clears mlistener, so the listener
			// stays set after the dialog closes.
			this.mlistener = listener;
			View diaView = LayoutInflater.from(context).inflate(
					MResource.getIdByName(context,
							"R.layout.huo_sdk_pay_exit_dialog"), null);

			dialog = new Dialog(
					context,
					MResource.getIdByName(context,
							"R.style.huo_sdk_dialog_bg_style"));
			dialog.setContentView(diaView);
			dialog.setCanceledOnTouchOutside(false);

			WindowManager.LayoutParams params = dialog.getWindow()
					.getAttributes();

			// 屏幕宽度
			int screenWidth = DimensionUtil.getWidth(context);

			// 边距
			int margin = (int) context.getResources().getDimension(
					MResource.getIdByName(context,
							"R.dimen.huo_sdk_activity_horizontal_margin"));

			// dialog宽度
			int dialogWidth = screenWidth - (margin * 2);

			params.width = dialogWidth;
			TextView continue_pay_tv = (TextView) diaView.findViewById(MResource
					.getIdByName(context, "R.id.tv_continue_pay"));
			TextView close_tv = (TextView) diaView.findViewById(MResource
					.getIdByName(context, "R.id.tv_close"));
			continue_pay_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Continuing payment reports nothing to the listener; it only closes the
					// dialog.
					dismiss();
				}
			});
			close_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener must be non-null by the time close is tapped, since exit_pay is
					// called without a check.
					mlistener.exit_pay();
					dismiss();
				}
			});

			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}


	/**
	 * Callback for the close choice only.
	 */
	public interface ConfirmDialogListener {
		void exit_pay();
	}
}
