/*
 * Each method reports one verification state; only underage takes extra arguments.
 */
package com.game.sdk.listener;

/**
 * 实名状态：未实名、审核中、未成年（时间限制开关和服务器时间，秒）、成年。
 */
public interface AddictionInfoCallBack {
	void notVerify();

	void validationing();

	void underage(int isOpenLimitTime, long serviceTime);

	void matured();
}
