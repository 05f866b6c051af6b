/*
 * Hands a payment to the Heepay plugin and later turns the activity result into a listener
 * callback. startPay stores the order id, amount and listener in fields, then launches the plugin
 * with the bean's token. onActivityResult reads those fields, so it relies on startPay having run
 * first on the same instance.
 */
package com.game.sdk.plugin.heepay;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.game.sdk.domain.NotProguard;
import com.game.sdk.domain.PayResultBean;
import com.game.sdk.log.L;
import com.game.sdk.pay.IPayListener;
import com.game.sdk.plugin.IHuoPay;
import com.heepay.plugin.api.HeepayPlugin;

public class HeepayImpl extends IHuoPay {

	private String orderId;
	private Activity mActivity;
	private float money;
	private IPayListener iPayListener;
	/**
	 * Passed as the third payFail argument in every branch; nothing here changes it.
	 */
	private boolean queryOrder = true;
	AsyncTask<String, Integer, String> payTask;

	@Override
	@NotProguard
	public void startPay(Activity act, final IPayListener iPayListener,
			float money, PayResultBean bean) {
		this.mActivity = act;
		this.money = money;
		this.iPayListener = iPayListener;
		this.orderId = bean.getOrder_id();
		HeepayPlugin.pay(mActivity, bean.getToken());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		L.e("TAG = ", "resultCode=" + resultCode + " data=" + data);
		// Only result code 4128 is checked for a respCode; any other code is reported through
		// payFail with the processing message.
		if (resultCode == 4128) {
			// 微信支付完成返回结果，根据返回值respCode进行后期处理
			L.e("TAG = ", "微信支付结果码:" + data.getExtras().getString("respCode"));
			String resultStr = data.getExtras().getString("respCode");
			if (resultStr != null) {
				if (resultStr.equals("01")) {
					iPayListener.paySuccess(orderId, money);
				} else if (resultStr.equals("02")) {
					iPayListener.payFail(orderId, money, queryOrder, "支付处理中");
				} else if (resultStr.equals("-1")) {
					iPayListener.payFail(orderId, money, queryOrder, "支付失败");
				} else {
					iPayListener.payFail(orderId, money, queryOrder, "支付失败");
				}
			} else {
				iPayListener.payFail(orderId, money, queryOrder, "支付处理中");
			}
		} else {
			iPayListener.payFail(orderId, money, queryOrder, "支付处理中");
		}

	}

}
