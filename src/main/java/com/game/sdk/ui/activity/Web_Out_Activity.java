/*
 * Shows a web page that gets SDK query parameters appended to its URL and a CommonJsForWeb bridge
 * named huosdk. The bridge is built with the authkey from the Intent, and its dismiss callback
 * closes this screen. Back walks the page history first, and onDestroy releases the bridge before
 * the WebView.
 */
package com.game.sdk.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.sdk.pay.CommonJsForWeb;
import com.game.sdk.util.BaseAppUtil;
import com.game.sdk.util.MResource;

/**
 * 带 SDK 参数和 huosdk 接口的网页（如实名认证页）
 */
public class Web_Out_Activity extends Activity {
	private WebView wb;
	private CommonJsForWeb commonJsForWeb;

	public static void start(Context context, String url, String urlParams, String authkey) {
		Intent intent = new Intent(context, Web_Out_Activity.class);
		intent.putExtra("url", url);
		intent.putExtra("urlParams", urlParams);
		intent.putExtra("authkey", authkey);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is chosen from the current orientation; both must contain a WebView with id
		// wb.
		setContentView(MResource.getIdByName(this, BaseAppUtil.isPortraitForActivity(this)
				? "R.layout.huo_sdk_activity_web_out" : "R.layout.huo_sdk_activity_web_out_land"));
		wb = (WebView) findViewById(MResource.getIdByName(this, "R.id.wb"));
		wb.getSettings().setJavaScriptEnabled(true);
		// DOM storage lets the page keep localStorage data.
		wb.getSettings().setDomStorageEnabled(true);
		wb.setWebViewClient(new WebViewClient());
		// The authkey extra is passed to the bridge; the third argument is null here.
		commonJsForWeb = new CommonJsForWeb(this, getIntent().getStringExtra("authkey"), null);
		// When the page asks the bridge to dismiss, this Activity finishes.
		commonJsForWeb.setOnDismissClickListener(new CommonJsForWeb.OnDismissClickListener() {
			@Override
			public void onDismissClick() {
				finish();
			}
		});
		// Page scripts reach the bridge's exposed methods as window.huosdk.
		wb.addJavascriptInterface(commonJsForWeb, "huosdk");
		String url = getIntent().getStringExtra("url");
		// The separator depends on the URL: "page" plus "p=1" gives "page?p=1", while "page?x=1"
		// plus "p=1" gives "page?x=1&p=1".
		wb.loadUrl(url + (url.contains("?") ? "&" : "?") + getIntent().getStringExtra("urlParams"));
	}

	@Override
	public void onBackPressed() {
		if (wb.canGoBack()) {
			wb.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// The bridge is released before the WebView it is attached to is destroyed.
		commonJsForWeb.onDestory();
		wb.destroy();
		super.onDestroy();
	}
}
