/*
 * Wraps the carousel entries in one serializable object; the list stays null until set, since no
 * default is assigned.
 */
package com.game.sdk.domain;

import java.io.Serializable;
import java.util.List;

public class Banner_bean implements Serializable {
	private List<ActivityListBean> activityList;

	public List<ActivityListBean> getActivityList() {
		return activityList;
	}

	public void setActivityList(List<ActivityListBean> activityList) {
		this.activityList = activityList;
	}
}
