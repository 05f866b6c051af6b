/*
 * Success details for OnPaymentListener.paymentSuccess: a message and the amount.
 */
package com.game.sdk.domain;

public class PaymentCallbackInfo {
	public String msg;
	public float money;

	public PaymentCallbackInfo(String msg, float money) {
		this.msg = msg;
		this.money = money;
	}
}
