/*
 * Pairs each event with the integer stored for it; a new constant needs a code not already used,
 * because rows keep only the number.
 */
package com.game.sdk.domain;

/**
 * 媒体数据的事件类型，存入 mediaData 表的 event_type 列。
 */
public enum MediaDataDbEventType {
	LOGIN(1),
	REGISTER(2);

	private final int eventType;

	MediaDataDbEventType(int eventType) {
		this.eventType = eventType;
	}

	public int getEventType() {
		return eventType;
	}
}
