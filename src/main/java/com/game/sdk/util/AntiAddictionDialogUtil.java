/*
 * Shows a non-cancelable anti-addiction notice whose only button kills the app process. The dialog
 * and its views sit in static fields, so one dialog is shared across calls: a new one is built
 * only when none exists or its owner activity has been destroyed. A call made while a live dialog
 * exists does nothing, whatever type it passes. Types 1, 2 and 3 pick one of three HTML string
 * resources for the message; any other type leaves the layout's own text. A context that is not an
 * Activity is ignored.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Process;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.game.sdk.domain.NotProguard;

@NotProguard
public class AntiAddictionDialogUtil {
	
	private static Dialog mDialog;
	private static TextView tv_tip_content,tv_finish;
	private static View ll_container;
	
	public static void showIndulgeDialog(Context context,int type){
		if (context instanceof Activity) {
			// A dialog whose owner activity is destroyed cannot be shown again, so it is dropped
			// and rebuilt against the new context.
			if(mDialog!=null&&mDialog.getOwnerActivity().isDestroyed()){
				mDialog=null;
			}
			if(mDialog==null){
				mDialog = new Dialog(context, MResource.getIdByName(context, "style","huo_sdk_dialog_bg_style"));
				mDialog.setOwnerActivity((Activity) context);
				View contentView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout","zaoyx_sdk_unverified_dialog_layout"), null);
				tv_tip_content=(TextView) contentView.findViewById(MResource.getIdByName(context, "id","tv_tip_content"));
				ll_container=contentView.findViewById(MResource.getIdByName(context, "id","ll_container"));
				tv_finish=(TextView) contentView.findViewById(MResource.getIdByName(context, "id","tv_finish"));
				// ll_container is hidden and only tv_finish is shown, labelled "我知道了".
				ll_container.setVisibility(View.GONE);
				tv_finish.setVisibility(View.VISIBLE);
				tv_finish.setText("我知道了");
				switch(type){
				case 1:
					tv_tip_content.setText(Html.fromHtml(context.getResources().getString(MResource.getIdByName(context, "string","zyx_sdk_limit_login_tip"))));
					break;
				case 2:
					tv_tip_content.setText(Html.fromHtml(context.getResources().getString(MResource.getIdByName(context,"string","zyx_sdk_no_play_time_tip"))));
					break;
				case 3:
					tv_tip_content.setText(Html.fromHtml(context.getResources().getString(MResource.getIdByName(context,"string","zyx_sdk_validationing_tip"))));
					break;
				}
				
				mDialog.setCancelable(false);
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.setContentView(contentView);
				Window window = mDialog.getWindow();
				WindowManager.LayoutParams params = window.getAttributes();
				// Width is fixed at 300dp, converted to pixels by dip2px; the height wraps the
				// content.
				params.width = BaseAppUtil.dip2px(context, 300.0F);
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				window.setAttributes(params);
				mDialog.show();
				tv_finish.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With back and outside taps disabled above, this button is the way out of
						// the dialog: it kills the process, then calls System.exit(0).
						Process.killProcess(Process.myPid());
						System.exit(0);
					}
				});
				
			}
		}
	}



}
