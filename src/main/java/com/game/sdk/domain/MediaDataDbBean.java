/*
 * Carries one media-reporting event to the database. It is built from an event type and a user
 * type, can also be given a pay channel and an amount, and is turned into ContentValues for an
 * insert.
 */
package com.game.sdk.domain;

import android.content.ContentValues;

/**
 * mediaData 表的一行。
 */
public class MediaDataDbBean {
	private int id;
	private int eventType;
	private String userType;
	private String payChannel;
	private float money;

	public MediaDataDbBean() {
	}

	/**
	 * eventType holds the codes of MediaDataDbEventType, for example 1 for LOGIN.
	 */
	public MediaDataDbBean(int eventType, String userType) {
		this.eventType = eventType;
		this.userType = userType;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	/**
	 * id 由数据库自增，不放入。
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("event_type", eventType);
		// These column names must match the mediaData table; a null userType or payChannel is
		// stored as SQL NULL.
		values.put("user_type", userType);
		values.put("pay_channel", payChannel);
		// money is a primitive, so an unset amount is stored as 0.0.
		values.put("money", money);
		return values;
	}

	@Override
	public String toString() {
		return "MediaDataDbBean{id=" + id + ", event_type=" + eventType + ", user_type=" + userType
				+ ", pay_channel=" + payChannel + ", money=" + money + "}";
	}
}
