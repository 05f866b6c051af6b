/*
 * Read-only counts filled from a reply; a count missing from the JSON stays 0 because the fields
 * are primitive ints.
 */
package com.game.sdk.domain;

import java.io.Serializable;

/**
 * 用户的未读数量：优惠券、礼包、活动、消息。
 */
public class MessageCountBean implements Serializable {
	private int couponCount;
	private int giftCount;
	private int activityCount;
	private int msgCount;

	public int getCouponCount() {
		return couponCount;
	}

	public int getGiftCount() {
		return giftCount;
	}

	public int getActivityCount() {
		return activityCount;
	}

	public int getMsgCount() {
		return msgCount;
	}
}
