/*
 * Keeps one static loading Dialog: showDialog dismisses any earlier one before building a new one,
 * and dismissDialog clears the field, so at most one is tracked. A failed show leaves the field
 * null, so isShowing then reports false.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 全局唯一的加载对话框
 */
public class DialogUtil {
	private static Dialog dialog;

	public static boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public static void showDialog(Context context, String msg) {
		// An earlier dialog is dismissed first, so a second call replaces it instead of stacking
		// two.
		dismissDialog();
		// A finishing Activity gets no dialog, and the earlier one is already gone.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		View view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "R.layout.huo_sdk_dialog_loading"), null);
		ImageView ivCircle = (ImageView) view.findViewById(MResource.getIdByName(context, "R.id.huo_sdk_iv_circle"));
		TextView tvMsg = (TextView) view.findViewById(MResource.getIdByName(context, "R.id.huo_sdk_tv_msg"));
		tvMsg.setText(msg);
		dialog = new Dialog(context, MResource.getIdByName(context, "R.style.huo_sdk_dialog_bg_style"));
		dialog.setContentView(view);
		// Not cancelable, so Back does not close it; only dismissDialog does.
		dialog.setCancelable(false);
		try {
			dialog.show();
			ivCircle.startAnimation(rotaAnimation());
		} catch (Exception e) {
			e.printStackTrace();
			// When show throws, the dialog is dropped so later calls do not track one that never
			// appeared.
			dialog = null;
		}
	}

	public static void dismissDialog() {
		if (dialog == null) {
			return;
		}
		try {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared even when dismiss threw, so the next call starts fresh.
		dialog = null;
	}

	/**
	 * 绕中心无限匀速旋转，一圈 1 秒
	 */
	public static Animation rotaAnimation() {
		// The pivot is half the view's own width and height, its centre; linear interpolation
		// keeps the speed constant over each turn.
		RotateAnimation animation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		return animation;
	}
}
