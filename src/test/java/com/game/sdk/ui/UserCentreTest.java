/*
 * Robolectric tests of the user centre, a dialog fragment opened by tapping the float icon. It
 * stacks WebViews in a container and answers the SDK script request itself. It pops pages on its
 * return arrow or back, and sends .apk links to HuosdkService for download and install. Its
 * JavaScript object "huosdk" offers switchAccount, which asks first and then restarts the app
 * through ProcessPhoenix. The file also checks the agreement pages of both registration screens
 * and the activity dialog controlled by a server switch.
 */
package com.game.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.HuosdkService;
import com.game.sdk.SdkTestBase;
import com.game.sdk.db.LoginControl;
import com.game.sdk.pay.CommonJsForWeb;
import com.game.sdk.ui.activity.ZaoyxFastLoginActivity;
import com.game.sdk.ui.activity.ZaoyxRegisterActivity;
import com.game.sdk.ui.activity.ZaoyxSelectAccountActivity;
import com.game.sdk.ui.activity.ZaoyxUserNameRegisterActivity;
import com.game.sdk.util.ChangeAccountTipDialogUtil;
import com.game.sdk.util.MResource;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.quicksdk.apiadapter.earlygame.SdkAdapter;
import com.quicksdk.apiadapter.earlygame.UserAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class UserCentreTest extends SdkTestBase {

	/**
	 * A missing float window fails the test at once instead of returning null.
	 */
	private View floatLayout() {
		ShadowWindowManagerImpl wm = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
		for (View v : wm.getViews()) {
			if (v.findViewById(MResource.getIdByName(app, "id", "huo_sdk_iv_float")) != null) {
				return v;
			}
		}
		throw new AssertionError("no float window");
	}

	/**
	 * Logs in an adult, lets the icon settle, taps it and idles the looper. The user centre is the
	 * dialog fragment found in the game activity under the empty tag.
	 */
	private FloatWebDialogFragment openUserCentre(String user) throws Exception {
		loginAdult(user, "pass1234");
		settle();
		view(floatLayout(), "huo_sdk_iv_float").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		FloatWebDialogFragment f = (FloatWebDialogFragment) game.getFragmentManager().findFragmentByTag("");
		assertNotNull("no user centre", f);
		return f;
	}

	/**
	 * Returns the container's children in order: index 0 is the user index and each later one is a
	 * pushed link.
	 */
	private List<WebView> pages(FloatWebDialogFragment f) {
		ViewGroup container = view(f.getView(), "fl_wv_container");
		List<WebView> list = new ArrayList<>();
		for (int i = 0; i < container.getChildCount(); i++) {
			list.add((WebView) container.getChildAt(i));
		}
		return list;
	}

	/**
	 * Sends a full back press, down then up, to the dialog and idles so the handling completes.
	 */
	private void back(FloatWebDialogFragment f) {
		Dialog d = f.getDialog();
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Keeps only the activity dialogs among all dialogs shown so far.
	 */
	private List<Dialog> huodongDialogs() {
		List<Dialog> list = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof HuodongDialog) {
				list.add(d);
			}
		}
		return list;
	}

	// job 4: a tap opens the user page with the SDK's query; links stack with a title bar; return/back pop; back on the index closes
	@Test
	public void tapOpensUserCentreWithStackedPages() throws Exception {
		FloatWebDialogFragment f = openUserCentre("centre01");
		// The icon hides while the user centre is open.
		assertEquals(View.INVISIBLE, floatLayout().getVisibility());
		WebView index = pages(f).get(0);
		String url = shadowOf(index).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.baseUrl() + "sdk/user/index?"));
		// The index URL carries the app id and the current login token.
		assertTrue(url, url.contains("app_id=1001") && url.contains("user_token=" + LoginControl.getUserToken()));
		assertTrue(get(url).contains("centre01"));
		View bar = view(f.getView(), "ll_title_container");
		TextView title = view(f.getView(), "huo_sdk_tv_charge_title");
		// The title bar stays hidden on the index page.
		assertEquals(View.GONE, bar.getVisibility());
		// The client answers the script request itself, with the JavaScript MIME type and the same
		// body the server serves.
		WebResourceResponse js = shadowOf(index).getWebViewClient().shouldInterceptRequest(index, server.baseUrl() + "static/huosdk.js");
		assertEquals("application/javascript", js.getMimeType());
		assertEquals(get(server.baseUrl() + "static/huosdk.js"), read(js.getData()));

		String link = server.baseUrl() + "agreement/regagreement";
		WebViewClient client = shadowOf(index).getWebViewClient();
		// Returning true means the client handles the link, pushing a second WebView that loads
		// it.
		assertTrue(client.shouldOverrideUrlLoading(index, link));
		WebView page = pages(f).get(1);
		assertEquals(link, shadowOf(page).getLastLoadedUrl());
		// The bar appears once the pushed page finishes and reports its title, which the bar then
		// shows.
		shadowOf(page).getWebViewClient().onPageFinished(page, link);
		shadowOf(page).getWebChromeClient().onReceivedTitle(page, "用户协议");
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("用户协议", title.getText().toString());
		// The return arrow pops the pushed page and hides the bar again.
		view(f.getView(), "huo_sdk_iv_return").performClick();
		assertEquals(1, pages(f).size());
		assertEquals(View.GONE, bar.getVisibility());

		client.shouldOverrideUrlLoading(index, link);
		assertEquals(2, pages(f).size());
		// Back first pops a pushed page; on the index alone it dismisses the fragment and the icon
		// shows again.
		back(f);
		assertEquals(1, pages(f).size());
		assertTrue(f.getDialog().isShowing());
		back(f);
		assertFalse(f.isAdded());
		assertEquals(View.VISIBLE, floatLayout().getVisibility());
	}

	// job 5: the .apk link starts HuosdkService, which downloads it from the platform and asks to install it
	@Test
	public void downloadLinkDownloadsAndInstallsApk() throws Exception {
		FloatWebDialogFragment f = openUserCentre("centre02");
		WebView index = pages(f).get(0);
		String apk = server.baseUrl() + "static/app.apk";
		// The .apk link is handled too, but it loads in the index view itself, so no page is
		// pushed. The download listener then starts HuosdkService with the URL.
		assertTrue(shadowOf(index).getWebViewClient().shouldOverrideUrlLoading(index, apk));
		assertEquals(apk, shadowOf(index).getLastLoadedUrl());
		assertEquals(1, pages(f).size());
		shadowOf(index).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 22);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(HuosdkService.class.getName(), service.getComponent().getClassName());
		assertEquals(apk, service.getStringExtra("downLoadApkUrl"));

		// Runs the service, then polls until an activity start is recorded.
		Robolectric.buildService(HuosdkService.class, service).create().startCommand(0, 1);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at a content URI. The file read through it has the 22
		// characters the listener reported and starts with PK.
		assertEquals("content", install.getData().getScheme());
		String file = read(app.getContentResolver().openInputStream(install.getData()));
		assertEquals(22, file.length());
		assertTrue(file.startsWith("PK"));
	}

	// job 6: switch account in the user centre asks first; cancel keeps the login, confirm restarts the app
	@Test
	public void switchAccountAsksThenRestarts() throws Exception {
		FloatWebDialogFragment f = openUserCentre("centre03");
		CommonJsForWeb js = (CommonJsForWeb) shadowOf(pages(f).get(0)).getJavascriptInterface("huosdk");
		String token = LoginControl.getUserToken();
		// switchAccount posts the tip dialog, and idling the looper shows it.
		js.switchAccount();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		view(tip.getWindow().getDecorView(), "tv_cancel").performClick();
		assertFalse(tip.isShowing());
		// Cancelling keeps the token, sends no logout event and starts nothing.
		assertEquals(token, LoginControl.getUserToken());
		assertNull(find("logout."));
		assertNull(shadowOf(app).getNextStartedActivity());

		// Registers a launcher activity so the restart has a launch intent to use.
		ComponentName launcher = new ComponentName(app, GameActivity.class);
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.addActivityIfNotPresent(launcher);
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(launcher, main);
		js.switchAccount();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog again = ShadowDialog.getLatestDialog();
		// Each switchAccount call shows a fresh dialog.
		assertNotSame(tip, again);
		view(again.getWindow().getDecorView(), "tv_confirm").performClick();
		// Confirm, then dismiss and idle, so the restart work runs.
		again.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		Intent rebirth = shadowOf(app).getNextStartedActivity();
		assertEquals(ProcessPhoenix.class.getName(), rebirth.getComponent().getClassName());
		// ProcessPhoenix receives the launcher intent as the first of its restart intents.
		ArrayList<Intent> restart = rebirth.getParcelableArrayListExtra("phoenix_restart_intents");
		assertEquals(launcher, restart.get(0).getComponent());
	}

	// job 6: a tip left open on an Activity that was then destroyed does not stop the next one
	@Test
	public void switchTipAfterItsActivityIsDestroyed() throws Exception {
		FloatWebDialogFragment f = openUserCentre("centre06");
		// A second game activity shows the tip and is destroyed while the dialog is still open.
		ActivityController<GameActivity> old = Robolectric.buildActivity(GameActivity.class).setup();
		ChangeAccountTipDialogUtil.getInstance().showDialog(old.get());
		Dialog tip = ShadowDialog.getLatestDialog();
		old.destroy();
		((CommonJsForWeb) shadowOf(pages(f).get(0)).getJavascriptInterface("huosdk")).switchAccount();
		shadowOf(Looper.getMainLooper()).idle();
		// The next switchAccount shows a new dialog rather than the one tied to the destroyed
		// activity.
		assertNotSame(tip, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	// job 7: the agreement links of both registration screens open FloatWebActivity with their title
	@Test
	public void registrationAgreementLinksOpenTitledPage() throws Exception {
		ZaoyxUserNameRegisterActivity.start(game);
		Activity byName = next(ZaoyxUserNameRegisterActivity.class);
		view(byName, "tv_see_rule").performClick();
		checkAgreement(next(FloatWebActivity.class));
		// The username screen links to mobile registration, whose agreement link is checked the
		// same way.
		view(byName, "zaoyx_sdk_tv_mobileRegister").performClick();
		Activity byMobile = next(ZaoyxRegisterActivity.class);
		view(byMobile, "tv_see_rule").performClick();
		checkAgreement(next(FloatWebActivity.class));
	}

	/**
	 * The agreement page must be titled 用户协议, with its first WebView on the server's agreement
	 * URL.
	 */
	private void checkAgreement(Activity web) {
		assertEquals("用户协议", ((TextView) view(web, "huo_sdk_tv_charge_title")).getText().toString());
		WebView wv = (WebView) ((ViewGroup) view(web, "fl_wv_container")).getChildAt(0);
		assertEquals(server.baseUrl() + "agreement/regagreement", shadowOf(wv).getLastLoadedUrl());
	}

	/**
	 * Re-inits the SDK after a switch change; events are cleared first so the wait matches this
	 * init's event.
	 */
	private void reinit() throws Exception {
		events.clear();
		SdkAdapter.getInstance().init(game);
		waitForEvent("init.");
	}

	/**
	 * Logs out and back in through the fast login, polling the looper in 200 ms steps until the
	 * next activity start appears. That start is account selection; the test picks its first row
	 * and expects a success event.
	 */
	private void loginAgain() throws Exception {
		UserAdapter.getInstance().logout(game);
		events.clear();
		UserAdapter.getInstance().login(game);
		shadowOf(Looper.getMainLooper()).idle();
		next(ZaoyxFastLoginActivity.class);
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return shadowOf(app).peekNextStartedActivity() != null;
		});
		Activity select = next(ZaoyxSelectAccountActivity.class);
		tapRow((ListView) view(select, "huo_sdk_lv_account_list"), 0);
		assertTrue(waitForEvent("login.").startsWith("login.onSuccess"));
	}

	// job 8: the activity dialog shows after the first adult login of a day with the switch on, not again that day
	@Test
	public void activityDialogShowsOnceADayWhenSwitchedOn() throws Exception {
		// With the switch off, an adult login shows no activity dialog.
		server.setSwitch("isShowSdkActivity", 0);
		reinit();
		loginAdult("daily01", "pass1234");
		assertEquals(0, huodongDialogs().size());

		server.setSwitch("isShowSdkActivity", 1);
		reinit();
		loginAgain();
		// With the switch on, the first login shows the dialog and the next login adds none; the
		// dialog loads the server's huodong page.
		assertEquals(1, huodongDialogs().size());
		loginAgain();
		assertEquals(1, huodongDialogs().size());
		Dialog d = huodongDialogs().get(0);
		WebView wb = view(d.getWindow().getDecorView(), "wb");
		assertEquals(server.baseUrl() + "sdk/huodong", shadowOf(wb).getLastLoadedUrl());
	}
}
