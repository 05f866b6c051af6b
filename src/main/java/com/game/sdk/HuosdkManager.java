/*
 * Entry point the game or channel adapter calls. Each method passes its arguments unchanged to the
 * HuosdkInnerManager singleton, so all state, listeners and the init requirement live there.
 * initSdk must come before showLogin or showPay, which throw without it.
 */
package com.game.sdk;

import android.app.Activity;

import com.game.sdk.domain.CustomPayParam;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.SubmitRoleInfoCallBack;
import com.game.sdk.listener.OnInitSdkListener;
import com.game.sdk.listener.OnLoginListener;
import com.game.sdk.listener.OnLogoutListener;
import com.game.sdk.listener.OnPaymentListener;

/**
 * 游戏（渠道适配层）调用 SDK 的入口，交给 HuosdkInnerManager 处理。
 */
public class HuosdkManager {
	private static HuosdkManager instance;

	private HuosdkManager() {
	}

	/**
	 * Lazily created and holds no state of its own; everything it does goes through
	 * HuosdkInnerManager.getInstance().
	 */
	public static synchronized HuosdkManager getInstance() {
		if (instance == null) {
			instance = new HuosdkManager();
		}
		return instance;
	}

	public void setDirectLogin(boolean directLogin) {
		HuosdkInnerManager.getInstance().setDirectLogin(directLogin);
	}

	public void initSdk(Activity activity, OnInitSdkListener listener) {
		HuosdkInnerManager.getInstance().initSdk(activity, listener);
	}

	public void addLoginListener(OnLoginListener listener) {
		HuosdkInnerManager.getInstance().addLoginListener(listener);
	}

	public void addLogoutListener(OnLogoutListener listener) {
		HuosdkInnerManager.getInstance().addLogoutListener(listener);
	}

	public void showLogin(boolean isShow) {
		HuosdkInnerManager.getInstance().showLogin(isShow);
	}

	public void logout() {
		HuosdkInnerManager.getInstance().logout();
	}

	public void showPay(CustomPayParam payParam, OnPaymentListener listener) {
		HuosdkInnerManager.getInstance().showPay(payParam, listener);
	}

	public void setRoleInfo(RoleInfo roleInfo, SubmitRoleInfoCallBack callBack) {
		HuosdkInnerManager.getInstance().setRoleInfo(roleInfo, callBack);
	}
}
