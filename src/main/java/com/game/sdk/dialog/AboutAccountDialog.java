/*
 * Shows a fixed informational dialog with a single cancel text that closes it. showDialog first
 * closes any dialog this instance already holds. It then inflates the layout, sets the width to
 * the screen width minus a horizontal margin on each side, and shows the dialog.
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

public class AboutAccountDialog {
	private static final String TAG = AboutAccountDialog.class.getSimpleName();

	private Dialog dialog;

	public void showDialog(final Context context) {
		// Locking on the class object makes showDialog calls wait for each other across every
		// instance of this class, not only this one.
		synchronized (AboutAccountDialog.class) {
			dismiss();

			View diaView = LayoutInflater.from(context).inflate(
					MResource.getIdByName(context,
							"R.layout.huo_sdk_dialog_about_account"), null);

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

			// Example: a 1080 px screen with a 32 px margin gives 1080 - 64 = 1016 px. The margin
			// is cast to int, so any fractional pixel is dropped.
			params.width = dialogWidth;

			TextView cancel_tv = (TextView) diaView.findViewById(MResource
					.getIdByName(context, "R.id.huo_sdk_cancel_tv"));
			cancel_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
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
}
