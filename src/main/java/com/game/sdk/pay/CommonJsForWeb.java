/*
 * Exposes closeWeb, pay and switchAccount to page scripts, each posting its work to a main-thread
 * Handler. pay checks the payment type, loads the matching plug-in class by reflection, parses the
 * order and starts it. It first releases any plug-in this bridge started earlier. The static
 * payIml lets the host forward Activity results to the live plug-in, and onDestory must run when
 * the page closes so that plug-in is released.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.game.sdk.domain.PayResultBean;
import com.game.sdk.log.L;
import com.game.sdk.plugin.IHuoPay;
import com.game.sdk.ui.WebPayDialogFragment;
import com.game.sdk.util.ChangeAccountTipDialogUtil;
import com.game.sdk.util.GsonUtil;

/**
 * The JavaScript bridge of the SDK's pages. Pages call it on a background thread, so each
 * call runs on the main thread.
 */
public class CommonJsForWeb {
	private static final String TAG = CommonJsForWeb.class.getSimpleName();
	/**
	 * The pay plug-in in progress; it gets the Activity results.
	 */
	private static IHuoPay payIml;
	/**
	 * Static and used only for logging, so a name set for one payment stays until it is replaced.
	 */
	private static String product_name;

	private Activity activity;
	private String authKey;
	private IPayListener iPayListener;
	private float chargeMoney;
	private WebPayDialogFragment webPayDialog;
	private OnDismissClickListener onDismissClickListener;
	private IHuoPay myPay;
	/**
	 * Bound to the main looper so posted work can touch views and start Activities.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public CommonJsForWeb(Activity activity, String authKey, IPayListener iPayListener) {
		this.activity = activity;
		this.authKey = authKey;
		this.iPayListener = iPayListener;
	}

	public static IHuoPay getPayIml() {
		return payIml;
	}

	public static void setProduct_name(String name) {
		product_name = name;
	}

	public void setChargeMoney(float chargeMoney) {
		this.chargeMoney = chargeMoney;
	}

	public void setWebPayDialog(WebPayDialogFragment webPayDialog) {
		this.webPayDialog = webPayDialog;
	}

	public void setOnDismissClickListener(OnDismissClickListener onDismissClickListener) {
		this.onDismissClickListener = onDismissClickListener;
	}

	@JavascriptInterface
	public void closeWeb() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// closeWeb does nothing until a dismiss listener has been set.
				if (onDismissClickListener != null) {
					onDismissClickListener.onDismissClick();
				}
			}
		});
	}

	/**
	 * @param payType the plug-in's package under com.game.sdk.plugin, e.g. "gamepay"
	 * @param payJson a PayResultBean
	 */
	@JavascriptInterface
	public void pay(final String payType, final String payJson) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				L.e(TAG, "pay " + payType + " " + product_name + " " + payJson);
				IHuoPay pay;
				PayResultBean bean;
				try {
					// Only lowercase letters are accepted, so the type cannot contain dots that
					// would name a class outside its own package under com.game.sdk.plugin.
					if (payType == null || !payType.matches("[a-z]+")) {
						throw new IllegalArgumentException("pay type " + payType);
					}
					// The class name is the type with its first letter capitalized, plus Impl; for
					// example, "gamepay" loads com.game.sdk.plugin.gamepay.GamepayImpl.
					String name = Character.toUpperCase(payType.charAt(0)) + payType.substring(1);
					// asSubclass fails if the class is not an IHuoPay, and newInstance needs an
					// accessible no-argument constructor; either failure lands in the catch.
					pay = Class.forName("com.game.sdk.plugin." + payType + "." + name + "Impl").asSubclass(IHuoPay.class).newInstance();
					bean = GsonUtil.getGson().fromJson(payJson, PayResultBean.class);
					// Gson returns null for empty JSON, which is rejected here.
					if (bean == null) {
						throw new IllegalArgumentException("no order");
					}
				} catch (Exception e) {
					L.e(TAG, "pay error " + e);
					if (iPayListener != null) {
						// Any failure before the plug-in starts is reported with an empty order id
						// and the current charge amount.
						iPayListener.payFail("", chargeMoney, false, "支付失败");
					}
					return;
				}
				// The previous plug-in is released only after the new one is ready, so a rejected
				// request leaves a running payment untouched.
				releasePay();
				myPay = pay;
				// myPay drives this bridge's cleanup, while payIml gives static access for
				// forwarding Activity results.
				payIml = pay;
				pay.startPay(activity, iPayListener, chargeMoney, bean);
			}
		});
	}

	@JavascriptInterface
	public void switchAccount() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Shows the account-switch confirmation over this bridge's Activity.
				ChangeAccountTipDialogUtil.getInstance().showDialog(activity);
			}
		});
	}

	/**
	 * Call when the page closes; it releases the plug-in this bridge started.
	 */
	public void onDestory() {
		releasePay();
	}

	private void releasePay() {
		if (myPay != null) {
			myPay.onDestory();
			// payIml is cleared only while it still points at this bridge's plug-in, so a payment
			// started by another bridge stays reachable.
			if (payIml == myPay) {
				payIml = null;
			}
			myPay = null;
		}
	}

	public interface OnDismissClickListener {
		void onDismissClick();
	}
}
