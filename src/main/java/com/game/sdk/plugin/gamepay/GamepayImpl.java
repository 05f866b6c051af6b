/*
 * Reports a payment outcome straight from the status already held in the pay result bean, without
 * opening any payment screen.
 */
package com.game.sdk.plugin.gamepay;

import android.app.Activity;

import com.game.sdk.domain.NotProguard;
import com.game.sdk.domain.PayResultBean;
import com.game.sdk.pay.IPayListener;
import com.game.sdk.plugin.IHuoPay;

public class GamepayImpl extends IHuoPay {

	@Override
	@NotProguard
	public void startPay(Activity act, IPayListener iPayListener, float money,
			PayResultBean payResultBean) {
		// With no listener there is nobody to notify, so nothing else runs.
		if (iPayListener == null)
			return;

		// Any status other than "1", "2" or "3" produces no callback at all.
		if ("1".equals(payResultBean.getStatus())) {
			iPayListener.payFail(payResultBean.getOrder_id(), money, false, "未支付");
		} else if ("2".equals(payResultBean.getStatus())) {
			iPayListener.paySuccess(payResultBean.getOrder_id(), money);
		} else if ("3".equals(payResultBean.getStatus())) {
			iPayListener.payFail(payResultBean.getOrder_id(), money, false, "支付失败");
		}

	}

}
