// Aggregator framework stand-in: only what the adapter and the example call.
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public interface IPayAdapter {
	void pay(Activity activity, String sdkOrderId, String json, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);

	void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);

	String getPayParams();
}
