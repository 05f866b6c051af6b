/*
 * Defines the payment channel contract: subclasses must implement startPay, while the resume,
 * activity-result and destroy hooks default to doing nothing.
 */
package com.game.sdk.plugin;

import android.app.Activity;
import android.content.Intent;

import com.game.sdk.domain.NotProguard;
import com.game.sdk.domain.PayResultBean;
import com.game.sdk.pay.IPayListener;

@NotProguard
public abstract class IHuoPay {
	

	public abstract void startPay(Activity act, IPayListener iPayListener, float money,
			PayResultBean payResultBean);



	public void onResume() {
	}

	/**
	 * Subclasses that read a launched screen's result override this.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onDestory() {

	}



}
