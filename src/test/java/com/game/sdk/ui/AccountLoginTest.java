/*
 * Robolectric tests of the login screens against the test server. They cover account login with
 * its refusals and the remember-password box, the saved-accounts popup, SMS login for registered
 * and unregistered mobiles, and the set-password screens. Each test opens ZaoyxLoginActivity
 * through UserAdapter.login, takes the shown fragment, fills its fields and taps. A successful
 * login is confirmed by the started ZaoyxSelectAccountActivity carrying the userName extra.
 * phonePanel must run before smsLogin, because the phone fields are used only after the login type
 * is switched.
 */
package com.game.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.game.sdk.SdkTestBase;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.log.SP;
import com.game.sdk.ui.activity.ZaoyxLoginActivity;
import com.game.sdk.ui.activity.ZaoyxSelectAccountActivity;
import com.game.sdk.ui.activity.ZaoyxSetPasswordActivity;
import com.game.sdk.ui.fragment.LoginFragment;
import com.game.sdk.ui.fragment.Zaoyx_setpwd_fragment;
import com.quicksdk.apiadapter.earlygame.UserAdapter;

import org.junit.Test;

import java.time.Duration;

public class AccountLoginTest extends SdkTestBase {

	// Job 1: account login — empty account, wrong password, the right one; "remember password" unticked is kept,
	// and the password is not stored, so the next login opens the login screen and not the fast login.
	@Test
	public void accountLogin() throws Exception {
		server.addUser("player01", "pass1234", null);
		FragmentActivity login = openLogin();
		View f = shown(login, LoginFragment.class);
		// The first attempt has both fields empty, and the refusal names the empty account.
		tap(view(f, "zaoyx_sdk_tv_login"), "账号不能为空");
		set(f, "zaoyx_sdk_et_loginAccount", "player01");
		set(f, "zaoyx_sdk_et_loginPwd", "wrong999");
		tap(view(f, "zaoyx_sdk_tv_login"), "密码错误");
		set(f, "zaoyx_sdk_et_loginPwd", "pass1234");
		// The remember box starts ticked; this click clears it, and the stored isRememberPwd flag
		// later reads false.
		view(f, "cb_remember_pwds").performClick();
		view(f, "zaoyx_sdk_tv_login").performClick();
		assertEquals("player01", started(ZaoyxSelectAccountActivity.class).getStringExtra("userName"));
		// A successful login finishes the login activity and passes the name to account selection.
		assertTrue(login.isFinishing());
		assertFalse(SP.getBoolean("isRememberPwd", true));
		UserInfo last = UserLoginInfodao.getInstance(app).getUserInfoLast();
		assertEquals("player01", last.username);
		// With remembering off, the saved record keeps the name but an empty password.
		assertEquals("", last.password);
		// Opening login again shows LoginFragment, not the fast login, prefilled with the name
		// only.
		View g = shown(openLogin(), LoginFragment.class);
		assertEquals("player01", text(g, "zaoyx_sdk_et_loginAccount"));
		assertEquals("", text(g, "zaoyx_sdk_et_loginPwd"));
	}

	// Job 1: the remembered-accounts popup lists (oldest first), fills the fields and deletes an entry.
	@Test
	public void rememberedAccountsPopup() throws Exception {
		UserLoginInfodao dao = UserLoginInfodao.getInstance(app);
		// Of the two saved accounts, the later one, beta0002, prefills the fields, while the popup
		// lists alpha001 first.
		dao.saveUserLoginInfo("alpha001", "pwdA1234");
		dao.saveUserLoginInfo("beta0002", "pwdB1234");
		ZaoyxLoginActivity.start(game);
		View f = shown(next(ZaoyxLoginActivity.class), LoginFragment.class);
		assertEquals("beta0002", text(f, "zaoyx_sdk_et_loginAccount"));
		assertEquals("pwdB1234", text(f, "zaoyx_sdk_et_loginPwd"));
		view(f, "zaoyx_sdk_iv_loginUserSelect").performClick();
		PopupWindow pw = shadowOf(app).getLatestPopupWindow();
		assertTrue(pw.isShowing());
		ListView list = view(pw.getContentView(), "zaoyx_sdk_lv_pw");
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("alpha001", text(row, "zaoyx_sdk_tv_username"));
		// Picking a row fills both fields from that entry and closes the popup.
		list.performItemClick(row, 0, 0);
		assertFalse(pw.isShowing());
		assertEquals("alpha001", text(f, "zaoyx_sdk_et_loginAccount"));
		assertEquals("pwdA1234", text(f, "zaoyx_sdk_et_loginPwd"));
		view(f, "zaoyx_sdk_iv_loginUserSelect").performClick();
		// The list from the first popup is reused. Deleting its row 0 removes alpha001 from the
		// adapter and the store, and clears the account field that held it.
		view(list.getAdapter().getView(0, null, list), "zaoyx_sdk_iv_delete").performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("", text(f, "zaoyx_sdk_et_loginAccount"));
		assertEquals(1, dao.getUserLoginInfo().size());
		assertEquals("beta0002", dao.getUserLoginInfo().get(0).username);
	}

	// Job 2: SMS login of a registered mobile — bad number, the countdown, a wrong code, the right one.
	@Test
	public void smsLoginRegistered() throws Exception {
		server.addUser("phone001", "pass1234", "13800000001");
		final View f = phonePanel(openLogin());
		set(f, "zaoyx_sdk_et_login_phone", "2380000000");
		tap(view(f, "zaoyx_sdk_tv_vcode"), "请输入正确手机号");
		set(f, "zaoyx_sdk_et_login_phone", "13800000001");
		view(f, "zaoyx_sdk_tv_vcode").performClick();
		// The button first shows the 60-second countdown; one second of looper time later it shows
		// 59.
		waitFor(() -> "已发送(60s)".equals(text(f, "zaoyx_sdk_tv_vcode")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("已发送(59s)", text(f, "zaoyx_sdk_tv_vcode"));
		set(f, "zaoyx_sdk_et_login_phone_Pwd", "12345");
		tap(view(f, "zaoyx_sdk_tv_phone_login"), "验证码错误");
		set(f, "zaoyx_sdk_et_login_phone_Pwd", server.smsCode("13800000001", "2"));
		view(f, "zaoyx_sdk_tv_phone_login").performClick();
		assertEquals("phone001", started(ZaoyxSelectAccountActivity.class).getStringExtra("userName"));
	}

	// Job 2: an unregistered mobile → the set-password fragment; too short, too simple, then the account.
	@Test
	public void smsLoginUnregisteredSetsPassword() throws Exception {
		FragmentActivity login = openLogin();
		// This mobile has no account, so a valid code leads to the set-password fragment instead
		// of account selection.
		smsLogin(phonePanel(login), "13800000002");
		View s = shown(login, Zaoyx_setpwd_fragment.class);
		set(s, "huo_sdk_et_pwd", "abc12");
		tap(view(s, "tv_submit"), "密码只能由8至18位英文或数字组成");
		set(s, "huo_sdk_et_pwd", "12345678");
		tap(view(s, "tv_submit"), "亲，密码太简单，请重新输入");
		set(s, "huo_sdk_et_pwd", "good1234");
		view(s, "tv_submit").performClick();
		assertEquals("13800000002", started(ZaoyxSelectAccountActivity.class).getStringExtra("userName"));
		assertTrue(login.isFinishing());
		assertNotNull(server.memId("13800000002"));
		// The new account's password is saved as the last login record.
		assertEquals("good1234", UserLoginInfodao.getInstance(app).getUserInfoLast().password);
	}

	// Job 6: ZaoyxSetPasswordActivity for an SMS-verified unregistered mobile; a too simple password first.
	@Test
	public void setPasswordActivity() throws Exception {
		FragmentActivity login = openLogin();
		smsLogin(phonePanel(login), "13800000006");
		shown(login, Zaoyx_setpwd_fragment.class);
		// The activity is started directly for the mobile whose SMS login already reached the
		// set-password step.
		ZaoyxSetPasswordActivity.start(login, "13800000006");
		Activity a = next(ZaoyxSetPasswordActivity.class);
		type(a, "huo_sdk_et_pwd", "abcdefgh");
		tap(view(a, "tv_submit"), "亲，密码太简单，请重新输入");
		type(a, "huo_sdk_et_pwd", "good5678");
		tap(view(a, "tv_submit"), "设置成功");
		assertEquals("13800000006", started(ZaoyxSelectAccountActivity.class).getStringExtra("userName"));
		assertTrue(a.isFinishing());
		assertNotNull(server.memId("13800000006"));
	}

	/**
	 * Asks the SDK adapter to log in from the game activity, idles the main looper so the start is
	 * recorded, and returns the login activity.
	 */
	private FragmentActivity openLogin() {
		UserAdapter.getInstance().login(game);
		shadowOf(Looper.getMainLooper()).idle();
		return next(ZaoyxLoginActivity.class);
	}

	private View phonePanel(FragmentActivity login) throws Exception {
		View f = shown(login, LoginFragment.class);
		// Switches the login type so the phone panel shows; the phone fields are filled only after
		// this.
		view(f, "check_login_type").performClick();
		assertEquals(View.VISIBLE, view(f, "ll_phone_type").getVisibility());
		return f;
	}

	/**
	 * Requests a code, then waits until the server has stored the type-2 code for this mobile
	 * before filling it in and submitting.
	 */
	private void smsLogin(View f, final String mobile) throws Exception {
		set(f, "zaoyx_sdk_et_login_phone", mobile);
		view(f, "zaoyx_sdk_tv_vcode").performClick();
		waitFor(() -> server.smsCode(mobile, "2") != null);
		set(f, "zaoyx_sdk_et_login_phone_Pwd", server.smsCode(mobile, "2"));
		view(f, "zaoyx_sdk_tv_phone_login").performClick();
	}
}
