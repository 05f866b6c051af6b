/*
 * Robolectric tests of registration and password recovery against the test server. They cover
 * username registration in the fragment and in its activity, mobile registration with an SMS code,
 * and finding a password in the fragment and in its activity. The helpers fill the forms and walk
 * through the refusals in a fixed order. A success is confirmed by the started account selection
 * or a new server account. A changed password is proven by refusing the old one and accepting the
 * new one.
 */
package com.game.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.game.sdk.SdkTestBase;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.ui.activity.ZaoyxFindPasswordActivity;
import com.game.sdk.ui.activity.ZaoyxLoginActivity;
import com.game.sdk.ui.activity.ZaoyxRegisterActivity;
import com.game.sdk.ui.activity.ZaoyxSelectAccountActivity;
import com.game.sdk.ui.activity.ZaoyxUserNameRegisterActivity;
import com.game.sdk.ui.fragment.LoginFragment;
import com.game.sdk.ui.fragment.Zaoyx_findpwd_fragment;
import com.game.sdk.ui.fragment.Zaoyx_register_fragment;
import com.quicksdk.apiadapter.earlygame.UserAdapter;

import org.junit.Test;

import java.time.Duration;

public class RegisterAndPasswordTest extends SdkTestBase {

	// Job 3: username registration in the fragment — its checks in order, the agreement panel, the account.
	@Test
	public void registerFragment() throws Exception {
		FragmentActivity login = openLogin();
		// The register link swaps in the registration fragment inside the same login activity.
		view(shown(login, LoginFragment.class), "zaoyx_sdk_tv_register").performClick();
		View r = shown(login, Zaoyx_register_fragment.class);
		// This fragment's account rule allows 8 to 18 characters; the activity below allows 6 to
		// 15.
		registerChecks(r, "账号只能由8至18位英文或数字组成");
		// The agreement opens inside the fragment: the form hides and the web panel loads the
		// agreement URL. Its back arrow then restores the form.
		view(r, "tv_see_rule").performClick();
		assertEquals(View.GONE, view(r, "rl_register_view").getVisibility());
		assertEquals(View.VISIBLE, view(r, "ll_webview").getVisibility());
		assertEquals("服务与隐私协议", text(r, "tv_title"));
		assertTrue(shadowOf((WebView) view(r, "huo_sdk_wv_content")).getLastLoadedUrl().endsWith("agreement/regagreement"));
		view(r, "iv_web_back").performClick();
		assertEquals(View.VISIBLE, view(r, "rl_register_view").getVisibility());
		// registerChecks left valid fields with the box unticked, so ticking it lets the submit
		// register newuser01.
		view(r, "cb_see_rule").performClick();
		view(r, "zaoyx_sdk_tv_uRegisterSubmit").performClick();
		assertEquals("newuser01", started(ZaoyxSelectAccountActivity.class).getStringExtra("userName"));
		assertTrue(login.isFinishing());
		assertNotNull(server.memId("newuser01"));
	}

	// Job 3: ZaoyxUserNameRegisterActivity — its checks in order, the agreement page, the account.
	@Test
	public void registerActivity() throws Exception {
		ZaoyxUserNameRegisterActivity.start(game);
		Activity a = next(ZaoyxUserNameRegisterActivity.class);
		View r = a.getWindow().getDecorView();
		registerChecks(r, "账号只能由6至15位英文或数字组成");
		view(r, "tv_see_rule").performClick();
		// The activity opens the agreement in a separate FloatWebActivity rather than a panel.
		assertEquals("用户协议", text(next(FloatWebActivity.class).getWindow().getDecorView(), "huo_sdk_tv_charge_title"));
		view(r, "cb_see_rule").performClick();
		view(r, "zaoyx_sdk_tv_uRegisterSubmit").performClick();
		assertEquals("newuser01", started(ZaoyxSelectAccountActivity.class).getStringExtra("userName"));
		// good1234 is the password registerChecks left in both fields.
		assertEquals("good1234", UserLoginInfodao.getInstance(app).getUserInfoLast().password);
	}

	// Job 4: mobile registration with a type-1 SMS code; a wrong code first.
	@Test
	public void mobileRegister() throws Exception {
		ZaoyxRegisterActivity.start(game);
		Activity a = next(ZaoyxRegisterActivity.class);
		final View r = a.getWindow().getDecorView();
		set(r, "zaoyx_sdk_et_mRegisterAccount", "13800000004");
		view(r, "zaoyx_sdk_tv_mRegisterSendCode").performClick();
		// Waits until the send has finished and the 60-second countdown has started.
		waitFor(() -> "60秒".equals(text(r, "zaoyx_sdk_tv_mRegisterSendCode")));
		rotate(a);
		// After the configuration change and one second, the same button shows 59秒, so the
		// countdown keeps running through the layout rebinding.
		assertEquals("59秒", text(r, "zaoyx_sdk_tv_mRegisterSendCode"));
		set(r, "zaoyx_sdk_et_mRegisterPwd", "good1234");
		set(r, "zaoyx_sdk_et_mRegisterCode", "12345");
		view(r, "cb_see_rule").performClick();
		tap(view(r, "zaoyx_sdk_tv_mRegisterSubmit"), "验证码错误");
		set(r, "zaoyx_sdk_et_mRegisterCode", server.smsCode("13800000004", "1"));
		view(r, "zaoyx_sdk_tv_mRegisterSubmit").performClick();
		assertEquals("13800000004", started(ZaoyxSelectAccountActivity.class).getStringExtra("userName"));
		assertNotNull(server.memId("13800000004"));
	}

	// Job 5: find password in the fragment with a type-3 code; a mismatch first; then the new password logs in, the old fails.
	@Test
	public void findPasswordFragment() throws Exception {
		server.addUser("finder01", "oldpass12", "13800000005");
		FragmentActivity login = openLogin();
		view(shown(login, LoginFragment.class), "zaoyx_sdk_tv_forgetPwd").performClick();
		View p = shown(login, Zaoyx_findpwd_fragment.class);
		// The repeated password differs from the first, and the submit is refused with the
		// mismatch text.
		findFields(p, "13800000005", "newpass12", "newpass13");
		tap(view(p, "zaoyx_sdk_tv_mSubmit"), "两次输入密码不一致，请重新输入");
		set(p, "zaoyx_sdk_et_mNewPwdTwo", "newpass12");
		tap(view(p, "zaoyx_sdk_tv_mSubmit"), "修改成功，请重新登陆");
		// After success the fragment returns to the login form, where the old password must fail
		// and the new one must work.
		passwordChanged(shown(login, LoginFragment.class), "finder01", "oldpass12", "newpass12");
	}

	// Job 5: ZaoyxFindPasswordActivity for a username; an empty code first; then the new password logs in, the old fails.
	@Test
	public void findPasswordActivity() throws Exception {
		server.addUser("finder02", "oldpass12", "13800000007");
		ZaoyxFindPasswordActivity.start(game, "finder02");
		Activity a = next(ZaoyxFindPasswordActivity.class);
		View p = a.getWindow().getDecorView();
		set(p, "zaoyx_sdk_et_mAccount", "13800000007");
		set(p, "zaoyx_sdk_et_mNewPwd", "newpass12");
		set(p, "zaoyx_sdk_et_mNewPwdTwo", "newpass12");
		// With no code the submit is refused; findFields then sends a type-3 code and fills the
		// fields again.
		tap(view(p, "zaoyx_sdk_tv_mSubmit"), "请先输入验证码");
		findFields(p, "13800000007", "newpass12", "newpass12");
		rotate(a);
		assertEquals("59秒", text(p, "zaoyx_sdk_tv_mSendVerifyCode"));
		tap(view(p, "zaoyx_sdk_tv_mSubmit"), "修改成功，请重新登陆");
		// Success finishes the activity, so the login screen is opened anew for the password
		// check.
		assertTrue(a.isFinishing());
		passwordChanged(shown(openLogin(), LoginFragment.class), "finder02", "oldpass12", "newpass12");
	}

	/** The username checks in their order, each refused with its toast; leaves valid fields and the box unticked. */
	private void registerChecks(View r, String accountRule) throws Exception {
		View submit = view(r, "zaoyx_sdk_tv_uRegisterSubmit");
		regFields(r, "13800000003", "good1234", "good1234");
		tap(submit, "账号只能由字母加数字组合");
		regFields(r, "ab_12", "good1234", "good1234");
		tap(submit, accountRule);
		regFields(r, "newuser01", "12345678", "12345678");
		tap(submit, "亲，密码太简单，请重新输入");
		regFields(r, "newuser01", "good1234", "good1235");
		tap(submit, "两次输入密码不一致，请重新输入");
		regFields(r, "newuser01", "good1234", "good1234");
		tap(submit, "请同意服务与隐私协议");
	}

	private void regFields(View r, String account, String pwd, String pwdTwo) {
		set(r, "zaoyx_sdk_et_uRegisterAccount", account);
		set(r, "zaoyx_sdk_et_uRegisterPwd", pwd);
		set(r, "zaoyx_sdk_et_uRegisterPwdTwo", pwdTwo);
	}

	/** Sends the type-3 code and fills mobile, code and the new password twice. */
	private void findFields(final View p, String mobile, String pwd, String pwdTwo) throws Exception {
		set(p, "zaoyx_sdk_et_mAccount", mobile);
		// Waiting for 60秒 after the click makes sure the server has stored the code before it is
		// read.
		view(p, "zaoyx_sdk_tv_mSendVerifyCode").performClick();
		waitFor(() -> "60秒".equals(text(p, "zaoyx_sdk_tv_mSendVerifyCode")));
		set(p, "zaoyx_sdk_et_mVerifyCode", server.smsCode(mobile, "3"));
		set(p, "zaoyx_sdk_et_mNewPwd", pwd);
		set(p, "zaoyx_sdk_et_mNewPwdTwo", pwdTwo);
	}

	/**
	 * Logs in with the old password and expects a refusal, then with the new one and expects
	 * account selection for this user.
	 */
	private void passwordChanged(View f, String user, String oldPwd, String newPwd) throws Exception {
		set(f, "zaoyx_sdk_et_loginAccount", user);
		set(f, "zaoyx_sdk_et_loginPwd", oldPwd);
		tap(view(f, "zaoyx_sdk_tv_login"), "密码错误");
		set(f, "zaoyx_sdk_et_loginPwd", newPwd);
		view(f, "zaoyx_sdk_tv_login").performClick();
		assertEquals(user, started(ZaoyxSelectAccountActivity.class).getStringExtra("userName"));
	}

	/** The configuration change the screen handles itself (layout rebound), then one countdown second. */
	private void rotate(Activity a) {
		// Passes the current configuration back to the activity; the views captured before the
		// call are still the ones read afterwards.
		a.onConfigurationChanged(a.getResources().getConfiguration());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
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
}
