/*
 * Shows a URL in a WebView under a title bar, both taken from the extras that start puts in the
 * Intent. The WebView is built in code and added to a container in the layout. Back first walks
 * the page history, and onDestroy detaches and destroys the WebView.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.game.sdk.util.MResource;

/**
 * 带标题栏的网页（如用户协议）
 */
public class FloatWebActivity extends Activity {
	private WebView webView;

	/**
	 * @param type 页面类型，目前只有 1（带标题的页面）
	 */
	public static void start(Context context, String title, String url, int type) {
		Intent intent = new Intent(context, FloatWebActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		// Starting an Activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK, or Android throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "R.layout.huo_sdk_activity_float_web"));
		TextView tvTitle = (TextView) findViewById(MResource.getIdByName(this, "R.id.huo_sdk_tv_charge_title"));
		tvTitle.setText(getIntent().getStringExtra("title"));
		findViewById(MResource.getIdByName(this, "R.id.huo_sdk_iv_return")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Built here rather than in the layout, so onDestroy can remove it from the container
		// before destroying it.
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
		// browser app.
		webView.setWebViewClient(new WebViewClient());
		FrameLayout container = (FrameLayout) findViewById(MResource.getIdByName(this, "R.id.fl_wv_container"));
		container.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		// Back steps through the pages visited in this WebView; only on the first page does it
		// close the screen.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The WebView is taken out of its parent before destroy, and the Activity teardown runs last.
	 */
	@Override
	protected void onDestroy() {
		((ViewGroup) webView.getParent()).removeView(webView);
		webView.destroy();
		super.onDestroy();
	}
}
