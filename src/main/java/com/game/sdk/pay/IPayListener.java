package com.game.sdk.pay;

/**
 * A pay plug-in's result.
 */
public interface IPayListener {

	void paySuccess(String orderId, float money);

	/**
	 * @param queryOrder true: ask the platform for the order's state before reporting
	 */
	void payFail(String orderId, float money, boolean queryOrder, String msg);
}
