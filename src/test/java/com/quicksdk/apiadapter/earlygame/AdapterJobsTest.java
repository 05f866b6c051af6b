/*
 * Tests the adapter layer the game calls (init, login, switch, logout, role info, exit and pay
 * results) plus the HTTP callback's failure paths, against the base class's platform server.
 * Game-facing callbacks are recorded as strings in events, such as login.onSuccess:uid:token,
 * which tests read through events, waitForEvent and find. The @Before step clears the adapter
 * singletons' user, switching flag and age channel so a login left by one test cannot turn the
 * next test's login into a switch. The private helpers drive the login and select screens, find
 * the float window and build role and token-check URLs.
 */
package com.quicksdk.apiadapter.earlygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.game.sdk.SdkTestBase;
import com.game.sdk.db.LoginControl;
import com.game.sdk.domain.LoginResultBean;
import com.game.sdk.http.HttpCallbackDecode;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.http.SdkApi;
import com.game.sdk.pay.CommonJsForWeb;
import com.game.sdk.plugin.heepay.HeepayImpl;
import com.game.sdk.ui.activity.ZaoyxFastLoginActivity;
import com.game.sdk.ui.activity.ZaoyxLoginActivity;
import com.game.sdk.ui.activity.ZaoyxSelectAccountActivity;
import com.game.sdk.util.MResource;
import com.kymjs.rxvolley.RxVolley;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import platform.PlatformServer;

public class AdapterJobsTest extends SdkTestBase {

	@Before
	public void resetAdapter() {
		UserAdapter.getInstance().userInfo = null;
		SdkAdapter.getInstance().switchingAccount = false;
		ExtendAdapter.getInstance().setAdultChannel(false);
		ExtendAdapter.getInstance().setAgeChannel(0);
	}

	// Job 1: init succeeds; a wrong client key fails with the platform's message.
	@Test
	public void initSucceedsAndWrongKeyFails() throws Exception {
		// Init has already reported success before the test body runs.
		assertEquals("[init.onSuccess]", events.toString());
		events.clear();
		// Overwrites HS_CLIENTKEY in the installed package's meta-data so the next init sends a
		// key the server refuses.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("HS_CLIENTKEY", "wrong-key");
		SdkAdapter.getInstance().init(game);
		assertEquals("init.onFailed:客户端密钥错误", waitForEvent("init."));
	}

	// Job 2: an adult's login reaches the game with the sub-account, token and age; the float shows; a bad token fails.
	@Test
	public void loginAdultShowsFloat() throws Exception {
		// loginAdult returns the chosen sub-account id, which the game sees as the UID.
		String subId = loginAdult("player01", "pass1234");
		assertEquals("login.onSuccess:" + subId + ":" + LoginControl.getUserToken(), events.get(events.size() - 1));
		assertEquals(subId, UserAdapter.getInstance().getUserInfo(game).getUID());
		assertEquals("18", UserAdapter.getInstance().getUserInfo(game).getAge());
		assertTrue(ExtendAdapter.getInstance().isAdultChannel());
		assertEquals(30, ExtendAdapter.getInstance().getAgeChannel());
		assertNotNull(floatIcon());
		events.clear();
		// Reporting success with a token the server does not know ends in a login failure event.
		UserAdapter.getInstance().loginSuccessed(game, subId, subId, "bad-token");
		assertEquals("login.onFailed:登录账号失败", waitForEvent("login."));
	}

	// Job 3: the select screen's logout, then another account's login is a switch, not a login.
	@Test
	public void switchAccountFromSelectScreen() throws Exception {
		loginAdult("alice01", "pass1234");
		String bob = server.addUser("bob0001", "pass5678", null);
		server.setRealName(bob, 2, 25);
		UserAdapter.getInstance().login(game);
		shadowOf(Looper.getMainLooper()).idle();
		// The remembered account opens the fast screen; the loop advances looper time a second at
		// a time until its delayed login starts the select screen.
		next(ZaoyxFastLoginActivity.class);
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return shadowOf(app).peekNextStartedActivity() != null;
		});
		Activity select = next(ZaoyxSelectAccountActivity.class);
		view(select, "huo_sdk_tv_logout").performClick();
		// Logging out on the select screen removes the float at once.
		assertNull(floatIcon());
		choose(next(ZaoyxLoginActivity.class), "bob0001", "pass5678");
		String subB = server.subAccounts(bob).get(0);
		// The game was already logged in, so the second account arrives as a switch and the events
		// hold exactly one login overall.
		assertEquals("switch.onSuccess:" + subB, waitForEvent("switch."));
		assertEquals(subB, UserAdapter.getInstance().getUserInfo(game).getUID());
		assertEquals(25, ExtendAdapter.getInstance().getAgeChannel());
		int logins = 0;
		for (String e : events) {
			logins += e.startsWith("login.") ? 1 : 0;
		}
		assertEquals(events.toString(), 1, logins);
	}

	// Job 3: the select screen's logout during the game's first login, then another account: a login, not a switch.
	@Test
	public void switchBeforeFirstLoginIsALogin() throws Exception {
		server.addUser("carol01", "pass1234", null);
		String dave = server.addUser("dave001", "pass5678", null);
		server.setRealName(dave, 2, 25);
		UserAdapter.getInstance().login(game);
		shadowOf(Looper.getMainLooper()).idle();
		// This logout comes before any sub-account was chosen, so the game never got a login; the
		// next account must therefore arrive as a login, with no switch event.
		view(toSelect(next(ZaoyxLoginActivity.class), "carol01", "pass1234"), "huo_sdk_tv_logout").performClick();
		choose(next(ZaoyxLoginActivity.class), "dave001", "pass5678");
		assertEquals("login.onSuccess:" + server.subAccounts(dave).get(0) + ":" + LoginControl.getUserToken(), waitForEvent("login."));
		assertNull(events.toString(), find("switch."));
	}

		// Job 4: logout reaches the game, clears the user and the float, and the platform drops the token.
	@Test
	public void logoutClearsUserAndFloat() throws Exception {
		String subId = loginAdult("player04", "pass1234");
		String token = LoginControl.getUserToken();
		// The token is checked directly against the server before logout and polled after it,
		// since the server drops it only once the logout request arrives.
		assertTrue(get(checkToken(subId, token)).contains("\"valid\":true"));
		UserAdapter.getInstance().logout(game);
		assertEquals("logout.onSuccess", waitForEvent("logout."));
		assertNull(UserAdapter.getInstance().getUserInfo(game));
		assertNull(floatIcon());
		waitFor(() -> get(checkToken(subId, token)).contains("\"valid\":false"));
	}

	// Job 5: the platform holds the role, power "-1" when empty; a non-numeric level is left out.
	@Test
	public void roleInfoReachesPlatform() throws Exception {
		loginAdult("player05", "pass1234");
		String memId = server.memId("player05");
		// An empty power is sent as -1 and the numeric level 12 is kept.
		UserAdapter.getInstance().setGameRoleInfo(game, role("战士", "12", ""), false);
		waitFor(() -> server.role(memId) != null);
		Map<String, String> r = server.role(memId);
		assertEquals("12", r.get("role_level"));
		assertEquals("s1", r.get("server_id"));
		assertEquals("一区", r.get("server_name"));
		assertEquals("青龙帮", r.get("party_name"));
		assertEquals("-1", r.get("fight_value"));
		UserAdapter.getInstance().setGameRoleInfo(game, role("法师", "高级", "5000"), true);
		waitFor(() -> "法师".equals(server.role(memId).get("role_name")));
		// The second role's level is not numeric, so role_level is absent from the stored role.
		assertNull(server.role(memId).get("role_level"));
		assertEquals("5000", server.role(memId).get("fight_value"));
	}

	// Job 6: exit reaches the game.
	@Test
	public void exitSucceeds() throws Exception {
		SdkAdapter.getInstance().exit(game);
		// exit reports without waiting, so its event is already the latest.
		assertEquals("exit.onSuccess", events.get(events.size() - 1));
	}

	// Job 7: an activity result reaches the pay plug-in in progress; none after the pay ended.
	@Test
	public void activityResultReachesPayPlugin() throws Exception {
		loginAdult("player07", "pass1234");
		OrderInfo o = new OrderInfo();
		o.setCpOrderID("cp-7");
		o.setAmount(6);
		o.setCount(1);
		o.setGoodsName("元宝");
		GameRoleInfo r = role("战士", "12", "");
		r.setGameBalance("0");
		PayAdapter.getInstance().pay(game, "QS-7", null, o, r);
		shadowOf(Looper.getMainLooper()).idle();
		// The pay opens a web dialog fragment; the test fetches the page it loaded, extracts the
		// argument of its huosdk.pay('heepay', ...) call and calls the JavaScript interface
		// directly, as the page would.
		DialogFragment page = (DialogFragment) game.getFragmentManager().findFragmentByTag("WebPayDialogFragment");
		WebView wv = view(page.getView(), "huo_sdk_pay_webview");
		Matcher m = Pattern.compile("huosdk\\.pay\\('heepay','(.*?)'\\)").matcher(get(shadowOf(wv).getLastLoadedUrl()));
		assertTrue(m.find());
		((CommonJsForWeb) shadowOf(wv).getJavascriptInterface("huosdk")).pay("heepay", m.group(1));
		shadowOf(Looper.getMainLooper()).idle();
		// HeepayImpl is now the current pay implementation, the one the activity result has to
		// reach.
		assertTrue(CommonJsForWeb.getPayIml() instanceof HeepayImpl);
		events.clear();
		ActivityAdapter.onActivityResult(game, 1, Activity.RESULT_CANCELED, new Intent());
		// A cancelled result while the plug-in is active gives one pay failure, after which the
		// plug-in is cleared.
		assertEquals("pay.onFailed:支付处理中", waitForEvent("pay."));
		waitFor(() -> CommonJsForWeb.getPayIml() == null);
		// A second result after the plug-in is gone must add no event, so only the earlier one
		// remains.
		ActivityAdapter.onActivityResult(game, 1, Activity.RESULT_CANCELED, new Intent());
		settle();
		assertEquals(1, events.size());
	}

	// HTTP layer: a platform error reaches onFailure with its code and toasts; an unreadable reply and a dead server fail, no crash.
	@Test
	public void httpErrorPaths() throws Exception {
		List<String> got = new CopyOnWriteArrayList<>();
		// An unknown user gets the platform's code 1011 with its message, and with showTs on the
		// message is also toasted.
		post(SdkApi.getLogin(), "{\"username\":\"nobody\",\"password\":\"x1234567\"}", true, got);
		waitFor(() -> got.size() == 1);
		assertEquals("1011:账号不存在", got.get(0));
		assertEquals("账号不存在", lastToast());
		// This endpoint's reply cannot be decoded as a login result, which gives code -1.
		post(SdkApi.getUrl("agreement/regagreement"), "{}", true, got);
		waitFor(() -> got.size() == 2);
		assertEquals("-1:数据解析失败", got.get(1));
		// A server started on port 0 and stopped at once leaves a URL nobody answers; with showTs
		// off no toast is added, so the last toast is still the parse failure's.
		PlatformServer dead = PlatformServer.start(0);
		dead.stop();
		post(dead.baseUrl() + "user/login", "{}", false, got);
		waitFor(() -> got.size() == 3);
		assertEquals("-1:网络连接失败，请稍后重试", got.get(2));
		assertEquals("数据解析失败", lastToast());
	}

	/**
	 * Posts json through the SDK's HTTP stack and records each outcome as ok or code:msg;
	 * onFailure calls super first so the SDK's own failure handling, toast included, still runs.
	 */
	private void post(String url, String json, boolean showTs, final List<String> got) {
		HttpParamsBuild build = new HttpParamsBuild(json);
		HttpCallbackDecode<LoginResultBean> cb = new HttpCallbackDecode<LoginResultBean>(game, build.getAuthkey()) {
			@Override
			public void onDataSuccess(LoginResultBean data) {
				got.add("ok");
			}

			@Override
			public void onFailure(String code, String msg) {
				super.onFailure(code, msg);
				got.add(code + ":" + msg);
			}
		};
		cb.setShowTs(showTs);
		RxVolley.post(url, build.getHttpParams(), cb);
	}

	private Activity toSelect(Activity login, String user, String pwd) throws Exception {
		type(login, "zaoyx_sdk_et_loginAccount", user);
		type(login, "zaoyx_sdk_et_loginPwd", pwd);
		view(login, "zaoyx_sdk_tv_login").performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return next(ZaoyxSelectAccountActivity.class);
	}

	private void choose(Activity login, String user, String pwd) throws Exception {
		// Tapping the first sub-account row ends the login for that account.
		tapRow((ListView) view(toSelect(login, user, pwd), "huo_sdk_lv_account_list"), 0);
	}

	private View floatIcon() {
		int id = MResource.getIdByName(app, "id", "huo_sdk_iv_float");
		// The float is a view added through the game's window manager; the one containing
		// huo_sdk_iv_float is returned, or null when no such view is attached.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
			if (v.findViewById(id) != null) {
				return v;
			}
		}
		return null;
	}

	/**
	 * Fixed role fields with the caller's name, level and power; the server id, server name and
	 * party are what roleInfoReachesPlatform checks on the server.
	 */
	private static GameRoleInfo role(String name, String level, String power) {
		GameRoleInfo r = new GameRoleInfo();
		r.setGameRoleID("r1");
		r.setGameRoleName(name);
		r.setGameRoleLevel(level);
		r.setServerID("s1");
		r.setServerName("一区");
		r.setPartyName("青龙帮");
		r.setGameRolePower(power);
		r.setRoleCreateTime("1700000000");
		return r;
	}

	/**
	 * The token-check URL, whose reply holds a valid flag that logoutClearsUserAndFloat reads.
	 */
	private String checkToken(String uid, String token) {
		return server.baseUrl() + "user/checktoken?uid=" + uid + "&token=" + token;
	}
}
