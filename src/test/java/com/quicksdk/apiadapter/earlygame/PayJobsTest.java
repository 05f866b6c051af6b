/*
 * Robolectric tests that drive the adapter's pay flow end to end. Each test logs in, calls
 * PayAdapter.pay and idles the main looper so the pay page dialog fragment is shown. It then reads
 * the URL that page's WebView loaded and fetches that HTML from the test server to pull out the
 * gamepay button's json. Finally it hands that json to the page's JavaScript bridge and checks the
 * last pay event the game received. The json field is shared state: pay() and userCentrePay
 * overwrite it, so a test must call pay() before it passes json to a bridge.
 */
package com.quicksdk.apiadapter.earlygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.game.sdk.SdkTestBase;
import com.game.sdk.db.LoginControl;
import com.game.sdk.pay.CommonJsForWeb;
import com.game.sdk.plugin.heepay.HeepayImpl;
import com.game.sdk.ui.FloatWebDialogFragment;
import com.game.sdk.ui.WebPayDialogFragment;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every test starts from loginAdult, because the pay page and the server orders are tied to the
 * logged-in user's token.
 */
public class PayJobsTest extends SdkTestBase {

	/** The json of the pay page's button for the last fetched order. */
	private String json;

	// Job 1: a null order fails; a non-numeric balance, as games without one send, still opens the pay page.
	@Test
	public void badOrderFails() throws Exception {
		loginAdult("payer1", "pass1234");
		// The assertion below runs before the looper is idled, so a null order must be reported
		// synchronously inside pay.
		PayAdapter.getInstance().pay(game, "QS1", null, null, role("100"));
		assertEquals("pay.onFailed:没有订单信息", events.get(events.size() - 1));
		events.clear();
		// A non-numeric balance must not raise any pay event and must still open the page.
		PayAdapter.getInstance().pay(game, "QS2", null, order("cp-1"), role("很多"));
		// Idling commits the posted fragment transaction; without it payPage() would still be
		// null.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(events.toString(), events.isEmpty());
		assertNotNull(payPage());
	}

	// Job 2: the pay page loads the order (the sdk order id, else the game's), which the platform holds unpaid.
	@Test
	public void payOpensPage() throws Exception {
		loginAdult("payer2", "pass1234");
		WebView wv = pay("cp-2", null);
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, wv.getSettings().getMixedContentMode());
		String url = shadowOf(wv).getLastLoadedUrl();
		// The trailing "&" pins the whole value, so a cp_order_id such as "QS-cp-2b" would not
		// match.
		assertTrue(url, url.contains("cp_order_id=QS-cp-2&"));
		String id = server.lastOrderId();
		// The order is stored unpaid ("1"), with the amount 6 from order() and the role name from
		// role().
		assertEquals("1", server.order(id).get("status"));
		assertEquals("6.0", server.order(id).get("amount"));
		assertEquals("战士", server.order(id).get("role_name"));
		assertTrue(json, json.contains(id) && json.contains("\"status\":\"1\""));
		// The sdk order id is empty here, so the page falls back to the game's own id, cp-2b.
		PayAdapter.getInstance().pay(game, "", null, order("cp-2b"), role("100"));
		shadowOf(Looper.getMainLooper()).idle();
		// This is a new page, so its WebView is looked up again rather than reused.
		wv = view(payPage().getView(), "huo_sdk_pay_webview");
		assertTrue(shadowOf(wv).getLastLoadedUrl().contains("cp_order_id=cp-2b&"));
	}

	// Job 3: gamepay on an unpaid, a paid and a failed order.
	@Test
	public void gamepayResults() throws Exception {
		loginAdult("payer3", "pass1234");
		// Each case maps a server status to the expected event. For example, "2" gives
		// pay("cp-3-2", "2"), and success echoes the sdk id QS-cp-3-2, the cp id and extra-cp-3-2.
		String[][] cases = { { "1", "pay.onFailed:未支付" }, { "2", "pay.onSuccess:QS-cp-3-2:cp-3-2:extra-cp-3-2" },
				{ "3", "pay.onFailed:支付失败" } };
		for (String[] c : cases) {
			events.clear();
			bridge(pay("cp-3-" + c[0], c[0])).pay("gamepay", json);
			assertEquals(c[1], waitForEvent("pay."));
			// Waiting for the page to close keeps the next pay() from finding the old fragment
			// under the same tag.
			waitFor(() -> payPage() == null);
		}
	}

	// Job 4: heepay hands the token to the plug-in; its activity results end through queryOrder.
	@Test
	public void heepayResults() throws Exception {
		loginAdult("payer4", "pass1234");
		// The columns are the respCode put into the activity result (null means none), the status
		// set on the server, and the expected event. For example, respCode "01" with status "1" is
		// still a failure, because the server holds the order unpaid.
		String[][] cases = { { "01", "2", "pay.onSuccess:QS-cp-4-0:cp-4-0:extra-cp-4-0" },
				{ "01", "1", "pay.onFailed:支付成功，等待处理" }, { "02", "1", "pay.onFailed:支付处理中" },
				{ "-1", "1", "pay.onFailed:支付失败" }, { null, "1", "pay.onFailed:支付处理中" } };
		for (int i = 0; i < cases.length; i++) {
			events.clear();
			bridge(pay("cp-4-" + i, null)).pay("heepay", json);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(CommonJsForWeb.getPayIml() instanceof HeepayImpl);
			String token = server.order(server.lastOrderId()).get("token");
			// Log entries build up across the loop, so entry i belongs to case i, and each case
			// must add exactly one plug-in log.
			assertTrue(ShadowLog.getLogsForTag("HeepayPlugin").get(i).msg.contains(token));
			// The status is set after the plug-in call and before the result, so the order query
			// sees it.
			server.setOrderStatus(server.lastOrderId(), cases[i][1]);
			// The extras bundle is always present; respCode is added only when the case gives one.
			Intent data = new Intent().putExtras(new Bundle());
			if (cases[i][0] != null) {
				data.putExtra("respCode", cases[i][0]);
			}
			ActivityAdapter.onActivityResult(game, 1, 4128, data);
			assertEquals(cases[i][2], waitForEvent("pay."));
			waitFor(() -> payPage() == null);
		}
	}

	// Job 5: back asks first; continue keeps the page, close ends it as a cancelled pay.
	@Test
	public void backAsksThenCancels() throws Exception {
		loginAdult("payer5", "pass1234");
		pay("cp-5", null);
		Dialog page = payPage().getDialog();
		// Back on the pay dialog must open a second, asking dialog rather than close the page.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask != page && ask.isShowing());
		view(ask.getWindow().getDecorView(), "tv_continue_pay").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!ask.isShowing() && page.isShowing() && payPage() != null);
		view(payPage().getView(), "iv_back").performClick();
		ask = ShadowDialog.getLatestDialog();
		view(ask.getWindow().getDecorView(), "tv_close").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(payPage());
		// Closing from the asking dialog is reported as a failed pay with the cancel message.
		assertEquals("pay.onFailed:用户取消支付", waitForEvent("pay."));
	}

	// Job 6: a pay from the user centre toasts its result and reloads the page.
	@Test
	public void userCentrePay() throws Exception {
		loginAdult("payer6", "pass1234");
		View icon = null;
		// The float icon sits in a window added through the WindowManager, so every view there is
		// searched; the last match wins.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
			View found = v.findViewById(com.game.sdk.util.MResource.getIdByName(app, "id", "huo_sdk_iv_float"));
			icon = found != null ? found : icon;
		}
		assertNotNull(icon);
		icon.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		FloatWebDialogFragment centre = null;
		for (Fragment f : game.getFragmentManager().getFragments()) {
			centre = f instanceof FloatWebDialogFragment ? (FloatWebDialogFragment) f : centre;
		}
		assertNotNull(centre);
		// The user centre's WebView is the first child of its container.
		WebView wv = (WebView) ((ViewGroup) view(centre.getView(), "fl_wv_container")).getChildAt(0);
		// The pay URL is built by hand, with price 6 and the logged-in user's token, since no page
		// here was loaded through the adapter.
		String base = server.baseUrl() + "sdk/pay/index?product_price=6&user_token=" + LoginControl.getUserToken();
		json = button(get(base + "&cp_order_id=cp-6a"));
		bridge(wv).pay("gamepay", json);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("未支付", lastToast());
		// An unpaid result toasts and reloads the user centre once.
		assertEquals(1, shadowOf(wv).getReloadInvocations());
		get(base + "&cp_order_id=cp-6b");
		// The first fetch registers the order, it is marked paid, and a second fetch yields json
		// carrying status 2.
		server.setOrderStatus(server.lastOrderId(), "2");
		bridge(wv).pay("gamepay", button(get(base + "&cp_order_id=cp-6b")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("支付成功", lastToast());
		assertEquals(2, shadowOf(wv).getReloadInvocations());
		// Pays started from the user centre reach the game only as toasts, never as a pay event.
		assertTrue(events.toString(), find("pay.") == null);
	}

	/**
	 * The extras are "extra-" plus the cp id, so a success event can be traced back to its case.
	 */
	private OrderInfo order(String cp) {
		OrderInfo o = new OrderInfo();
		o.setCpOrderID(cp);
		o.setAmount(6);
		o.setCount(60);
		o.setGoodsID("g60");
		o.setGoodsName("元宝");
		o.setGoodsDesc("60元宝");
		o.setExtrasParams("extra-" + cp);
		return o;
	}

	private GameRoleInfo role(String balance) {
		GameRoleInfo r = new GameRoleInfo();
		r.setGameRoleID("r1");
		r.setGameRoleName("战士");
		r.setGameRoleLevel("10");
		r.setVipLevel("1");
		r.setGameBalance(balance);
		r.setServerID("s1");
		r.setServerName("一区");
		return r;
	}

	/** Pays through the adapter, fetches the page as the WebView would (optionally marking the order first) and keeps its json. */
	private WebView pay(String cp, String status) throws Exception {
		// The sdk order id is "QS-" plus the cp id, which success events echo first.
		PayAdapter.getInstance().pay(game, "QS-" + cp, null, order(cp), role("100"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull("no pay page", payPage());
		WebView wv = view(payPage().getView(), "huo_sdk_pay_webview");
		String url = shadowOf(wv).getLastLoadedUrl();
		json = button(get(url));
		// The page is fetched again after the status change, so json reflects the new status.
		if (status != null) {
			server.setOrderStatus(server.lastOrderId(), status);
			json = button(get(url));
		}
		return wv;
	}

	private DialogFragment payPage() {
		// This returns null once the page is closed, which the waitFor loops rely on.
		return (DialogFragment) game.getFragmentManager().findFragmentByTag("WebPayDialogFragment");
	}

	private CommonJsForWeb bridge(WebView wv) {
		// The page's bridge is registered under the name "huosdk".
		return (CommonJsForWeb) shadowOf(wv).getJavascriptInterface("huosdk");
	}

	private static String button(String html) {
		// The lazy group captures the second argument of the first gamepay call in the HTML.
		Matcher m = Pattern.compile("huosdk\\.pay\\('gamepay','(.*?)'\\)").matcher(html);
		assertTrue(html, m.find());
		// Escaped quotes and backslashes are undone, so a captured {"n":"a\'b"} becomes
		// {"n":"a'b"}.
		return m.group(1).replace("\\'", "'").replace("\\\\", "\\");
	}
}
