/*
 * Dialog that loads the platform's sdk/huodong page in a WebView, with a close button that
 * dismisses it. Each show also writes a flag into SP under a key for the current local day.
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.http.SdkApi;
import com.game.sdk.log.SP;
import com.game.sdk.util.BaseAppUtil;
import com.game.sdk.util.MResource;

/**
 * 平台活动页弹窗；显示后在 SP 中记下今天，一天只弹一次
 */
public class HuodongDialog extends Dialog {

	@SuppressLint("SetJavaScriptEnabled")
	public HuodongDialog(Activity activity, boolean isPortrait) {
		super(activity, MResource.getIdByName(activity, "R.style.huo_sdk_dialog_bg_style"));
		// The caller chooses portrait or landscape; both layouts must contain the views wb and
		// iv_close.
		setContentView(MResource.getIdByName(activity, isPortrait ? "R.layout.activity_huodong" : "R.layout.activity_huodong_land"));
		WebView wb = (WebView) findViewById(MResource.getIdByName(activity, "R.id.wb"));
		wb.getSettings().setJavaScriptEnabled(true);
		wb.setWebViewClient(new WebViewClient());
		wb.loadUrl(SdkApi.getUrl("sdk/huodong"));
		findViewById(MResource.getIdByName(activity, "R.id.iv_close")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void show() {
		super.show();
		// The key is the decimal text of today's local midnight in milliseconds, so it changes at
		// each new day and keys from earlier days stay in SP.
		SP.putInt("" + BaseAppUtil.getTodayStartTime(), 1).apply();
	}
}
