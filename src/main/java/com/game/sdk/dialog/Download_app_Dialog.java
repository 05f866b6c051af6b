/*
 * Offers to open a fixed web address in another app. The download text sends an ACTION_VIEW intent
 * for that address through the given context and then closes the dialog, while cancel only closes
 * it. showDialog first closes this instance's previous dialog. It then builds a new one as wide as
 * the screen minus the horizontal margin on each side.
 */
package com.game.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.MResource;

public class Download_app_Dialog {
	private static final String TAG = Download_app_Dialog.class.getSimpleName();

	private Dialog dialog;

	public void showDialog(final Context context) {
		// The class-level lock makes showDialog calls across all instances run one at a time.
		synchronized (Download_app_Dialog.class) {
			dismiss();

			View diaView = LayoutInflater.from(context).inflate(
					MResource.getIdByName(context,
										"R.layout.huo_sdk_dialog_download_app"), null);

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
			TextView goto_download_tv = (TextView) diaView.findViewById(MResource
					.getIdByName(context, "R.id.tv_goto_download"));
			TextView cancel_tv = (TextView) diaView.findViewById(MResource
					.getIdByName(context, "R.id.tv_cancel"));
			goto_download_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// ACTION_VIEW with an http Uri lets the system pick which installed app
					// handles the address.
					intent.setAction(Intent.ACTION_VIEW);
					String url = "http://www.gamecenter.example";
					intent.setData(Uri.parse(url));
					context.startActivity(intent);
					// dismiss comes after startActivity, so the dialog closes only once the intent
					// has been sent without throwing.
					dismiss();
				}
			});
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
