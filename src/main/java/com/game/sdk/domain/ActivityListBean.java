/*
 * Read-only carousel entry with getters only, so its fields are filled by deserializing a reply
 * such as RegisterResultBean.activityList.
 */
package com.game.sdk.domain;

import java.io.Serializable;

/**
 * 广告轮播的一项：图片地址、目标地址及其类型（1 直接打开，2 拼接 SDK 参数）。
 */
public class ActivityListBean implements Serializable {
	private String image;
	private String target_url;
	private int target_url_type;

	public String getImage() {
		return image;
	}

	public String getTarget_url() {
		return target_url;
	}

	public int getTarget_url_type() {
		return target_url_type;
	}
}
