/*
 * Failure details for OnPaymentListener.paymentError; the no-argument constructor leaves code at
 * 0, msg null and money 0.
 */
package com.game.sdk.domain;

/**
 * code：-1 支付失败，-2 取消支付。
 */
public class PaymentErrorMsg {
	public int code;
	public String msg;
	public float money;

	public PaymentErrorMsg() {
	}

	public PaymentErrorMsg(int code, String msg, float money) {
		this.code = code;
		this.msg = msg;
		this.money = money;
	}
}
