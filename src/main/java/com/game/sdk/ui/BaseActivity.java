/*
 * Base for SDK screens: onCreate sets mContext and TAG, initialises SP with this Activity, then
 * calls the overridable setStatusBarStyle, so subclasses can use all three right after
 * super.onCreate.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.game.sdk.log.SP;

/**
 * SDK 界面的基类
 */
public abstract class BaseActivity extends Activity {
	protected Context mContext;
	protected String TAG;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		TAG = getClass().getSimpleName();
		SP.init(this);
		setStatusBarStyle();
	}

	/**
	 * 状态栏样式，子类按需重写
	 */
	protected void setStatusBarStyle() {
	}

	public abstract void setTitle(String title);
}
