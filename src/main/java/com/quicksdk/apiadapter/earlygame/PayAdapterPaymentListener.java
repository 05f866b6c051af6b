/*
 * Receives the Huosdk payment result for the shared PayAdapter and forwards it as a success or a
 * failure.
 */
package com.quicksdk.apiadapter.earlygame;

import android.util.Log;

import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.listener.OnPaymentListener;

class PayAdapterPaymentListener implements OnPaymentListener {

	final PayAdapter outer;

	PayAdapterPaymentListener(PayAdapter outer) {
		this.outer = outer;
	}

	@Override
	public void paymentError(PaymentErrorMsg errorMsg) {

		int code = errorMsg.code; // 返回码
		double money = errorMsg.money; // 交易金额
		String msg = errorMsg.msg; // 返回描述
		Log.d(this.outer.tag, "paymentError()$$$code=" + code);
		Log.d(this.outer.tag, "paymentError()$$$money=" + money);
		Log.d(this.outer.tag, "paymentSuccess()$$$msg=" + msg);

		// Only the message is forwarded; the code and the amount are just logged.
		this.outer.payFailed(msg);
	}

	@Override
	public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {

		double money = paymentCallbackInfo.money; // 交易金额
		String msg = paymentCallbackInfo.msg; // 返回描述
		Log.d(this.outer.tag, "paymentSuccess()$$$money=" + money);
		Log.d(this.outer.tag, "paymentSuccess()$$$msg=" + msg);
		// The amount and message are logged only; the success notice uses the order and ids stored
		// by pay.
		this.outer.paySuccessed();
	}
}
