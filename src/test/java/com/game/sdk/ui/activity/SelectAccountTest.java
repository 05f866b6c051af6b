/*
 * Exercises the screens that follow a password login: the list of accounts bound to one mobile
 * number, and the sub-account select screen with its add and rename dialogs, about dialog,
 * official-app button and banner web panel. loginTo drives the login screen from the adapter's
 * login and returns once a next screen is queued, which each test then takes with next. Dialogs
 * are reached through Robolectric's latest shown dialog, so each dialog step acts on whichever
 * dialog opened last.
 */
package com.game.sdk.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.SdkConstant;
import com.game.sdk.SdkTestBase;
import com.game.sdk.db.LoginControl;
import com.quicksdk.apiadapter.earlygame.UserAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SelectAccountTest extends SdkTestBase {

	private Activity loginTo(String account, String pwd) throws Exception {
		UserAdapter.getInstance().login(game);
		shadowOf(getMainLooper()).idle();
		Activity login = next(ZaoyxLoginActivity.class);
		type(login, "zaoyx_sdk_et_loginAccount", account);
		type(login, "zaoyx_sdk_et_loginPwd", pwd);
		view(login, "zaoyx_sdk_tv_login").performClick();
		// Returns as soon as the server reply has made the login screen queue its next screen.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return login;
	}

	private ListView list(Activity select) {
		return view(select, "huo_sdk_lv_account_list");
	}

	private String rowText(Activity select, int i) {
		// Asks the adapter for row i with no recycled view, so the text reflects the adapter's
		// current data.
		View row = list(select).getAdapter().getView(i, null, list(select));
		return ((TextView) view(row, "huo_sdk_tv_account")).getText().toString();
	}

	private View dialogView(String id) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Fails at once if the latest dialog is no longer showing, so a refused input that closed
		// the dialog is caught here.
		assertTrue(d.isShowing());
		return view(d.getWindow().getDecorView(), id);
	}

	private void typeInDialogAndConfirm(String text) {
		((EditText) dialogView("huo_sdk_content_et")).setText(text);
		dialogView("huo_sdk_confirm_tv").performClick();
		// Idles so the confirm handling and its toast run before the caller checks.
		shadowOf(getMainLooper()).idle();
	}

	// job 9: several accounts for one mobile → the list, the chosen one logs in
	@Test
	public void severalAccountsForOneMobile() throws Exception {
		// Two users share one mobile number; logging in with the number and the shared password
		// lists both.
		server.addUser("mobuser1", "pass1234", "13800000001");
		String second = server.addUser("mobuser2", "pass1234", "13800000001");
		loginTo("13800000001", "pass1234");
		Activity sub = next(ZaoyxSubAccountActivity.class);
		ListView lv = view(sub, "huo_sdk_lv_account_list");
		assertEquals(2, lv.getAdapter().getCount());
		// Row 1 holds the second user added.
		assertEquals("mobuser2", ((TextView) view(lv.getAdapter().getView(1, null, lv), "tv_login_account")).getText().toString());
		tapRow(lv, 1);
		// Submitting after the tap logs in the chosen account, whose member id is checked below.
		view(sub, "huo_sdk_btn_submit").performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Activity select = next(ZaoyxSelectAccountActivity.class);
		assertEquals("mobuser2", ((TextView) view(select, "huo_sdk_tv_username")).getText().toString());
		assertEquals(second, LoginControl.getMem_id());
	}

	// job 10: the list, add and rename with their checks, the about dialog
	@Test
	public void listAddRenameAbout() throws Exception {
		String memId = server.addUser("seluser1", "pass1234", null);
		loginTo("seluser1", "pass1234");
		Activity select = next(ZaoyxSelectAccountActivity.class);
		assertEquals(1, list(select).getAdapter().getCount());
		assertTrue(rowText(select, 0), rowText(select, 0).startsWith("小号1") && rowText(select, 0).contains("上次登录"));

		view(select, "ll_add_account").performClick();
		// With one sub-account present, the add dialog is pre-filled with 小号2.
		assertEquals("小号2", ((EditText) dialogView("huo_sdk_content_et")).getText().toString());
		// Empty and emoji names are refused by toast and leave the dialog showing, which the next
		// dialogView call asserts.
		typeInDialogAndConfirm("");
		assertEquals("请输入小号名称", lastToast());
		typeInDialogAndConfirm("小号\uD83D\uDE00");
		assertEquals("昵称不得含有表情", lastToast());
		typeInDialogAndConfirm("副号");
		// The list only grows after the server reply, which also leaves two sub-accounts on the
		// server.
		waitFor(() -> list(select).getAdapter().getCount() == 2);
		assertEquals("副号", rowText(select, 1));
		assertEquals(2, server.subAccounts(memId).size());

		// The row view is built once and used for every rename attempt.
		View row = list(select).getAdapter().getView(1, null, list(select));
		view(row, "ll_change_name").performClick();
		typeInDialogAndConfirm("");
		assertEquals("请输入小号名称", lastToast());
		// Nine characters exceed the limit of eight.
		typeInDialogAndConfirm("123456789");
		assertEquals("昵称长度不能大于8", lastToast());
		view(row, "ll_change_name").performClick();
		typeInDialogAndConfirm("新名字");
		waitFor(() -> "修改成功".equals(lastToast()));
		assertEquals("新名字", rowText(select, 1));

		view(select, "huo_sdk_iv_ask").performClick();
		// The about dialog's cancel closes it.
		dialogView("huo_sdk_cancel_tv").performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// job 10: open the official app, or the download dialog when it is missing
	@Test
	public void openOfficialAppOrDownload() throws Exception {
		server.addUser("seluser2", "pass1234", null);
		loginTo("seluser2", "pass1234");
		Activity select = next(ZaoyxSelectAccountActivity.class);
		// With activity checks on, starting an intent that no installed activity resolves fails,
		// so the missing app leads to the download dialog.
		shadowOf(app).checkActivities(true);
		view(select, "tv_open_app").performClick();
		dialogView("tv_goto_download");

		// Registering the official app's activity lets the same click resolve; the intent must
		// carry FLAG_ACTIVITY_NEW_TASK.
		ActivityInfo info = new ActivityInfo();
		info.packageName = SdkConstant.ZAOYX_PKGNAME;
		info.name = "com.etsdk.app.huov7.ui.PermissionActivity";
		shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
		view(select, "tv_open_app").performClick();
		Intent out = shadowOf(app).getNextStartedActivity();
		assertEquals(info.name, out.getComponent().getClassName());
		assertTrue((out.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	// job 10: the banners from the login info; a tap shows its page in the web panel, back returns
	@Test
	public void bannerTapShowsPageInWebPanel() throws Exception {
		server.addUser("seluser3", "pass1234", null);
		loginTo("seluser3", "pass1234");
		Activity select = next(ZaoyxSelectAccountActivity.class);
		assertEquals(View.VISIBLE, view(select, "ll_banner").getVisibility());
		android.support.v4.view.ViewPager pager = view(select, "bannerViewPager");
		// Both banners come from the login info the test server returns.
		assertEquals(2, pager.getAdapter().getCount());
		pager.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, view(select, "ll_webview").getVisibility());
		assertEquals(View.GONE, view(select, "ll_select_account").getVisibility());
		String url = shadowOf((WebView) view(select, "huo_sdk_wv_content")).getLastLoadedUrl();
		// The first banner opens the ad page with query parameters including app_id=1001; the
		// second loads the bare ad URL.
		assertTrue(url, url.startsWith(server.baseUrl() + "sdk/ad?") && url.contains("app_id=1001"));
		view(select, "iv_back").performClick();
		assertEquals(View.VISIBLE, view(select, "ll_select_account").getVisibility());
		pager.getChildAt(1).performClick();
		assertEquals(server.baseUrl() + "sdk/ad", shadowOf((WebView) view(select, "huo_sdk_wv_content")).getLastLoadedUrl());
		// Back from the web panel and then a configuration change must leave the web panel hidden.
		select.onBackPressed();
		select.onConfigurationChanged(select.getResources().getConfiguration());
		assertEquals("a turn keeps the list", View.GONE, view(select, "ll_webview").getVisibility());
	}
}
