/*
 * Drives login, logout, account switching and role submission through the Huosdk manager and
 * reports the results to QuickSDK's notifiers. login and logout only open the channel's flows; the
 * outcomes come back through SdkLoginListener and SdkLogoutListener, which call loginSuccessed,
 * switchAccountSuccessed, logoutSuccessed or the failure methods here. A successful login or
 * switch stores a new userInfo and hands it to Connect for a server check, whose result
 * UserLoginNotifier delivers to the game. setGameRoleInfo copies the game's role data into a
 * RoleInfo and submits it.
 */
package com.quicksdk.apiadapter.earlygame;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.HuosdkManager;
import com.game.sdk.domain.RoleInfo;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;

public class UserAdapter implements IUserAdapter {

	/**
	 * Current user: null before the first login and after logout, and replaced on each login or
	 * switch.
	 */
	UserInfo userInfo = null;
	String tag = ActivityAdapter.TAG;

	public static UserAdapter getInstance() {
		return UserAdapterHolder.instance;
	}

	@Override
	public UserInfo getUserInfo(Activity activity) {
		return this.userInfo;

	}

	/**
	 * 本地实现登陆
	 */
	@Override
	public void login(Activity activity) {
		Log.d(tag, "login");
		try {
			// Only opens the login screen; the result arrives through SdkLoginListener.
			HuosdkManager.getInstance().showLogin(true);
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGIN);
			this.loginFailed(e);
		}
	}

	public void loginCanceled() {
		Log.d(tag, "login canceled");
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onCancel();
		}
	}

	public void loginFailed(String s) {
		Log.e(tag, "login failed content：" + s);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onFailed(s == null ? "" : s, "");
		}
	}

	/**
	 * Passes the throwable's message, which may be null, unlike the String overload.
	 */
	public void loginFailed(Throwable t) {
		Log.e(tag, "login failed");
		SdkAdapter.printThrowableInfo(t);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onFailed(t.getMessage(), "");
		}
	}

	public void loginSuccessed(Activity activity, String uid, String userName, String token) {
		Log.d(tag, "login successed");
		Log.d(tag, "login successed======uid==" + uid + "&&userName==" + userName);
		// The new user is stored before the server check because UserLoginNotifier writes the age
		// and real name onto this field.
		this.userInfo = new UserInfo();
		this.userInfo.setUID(uid);
		this.userInfo.setUserName(userName);
		this.userInfo.setToken(token);

		// The game's login notifier is not called here; UserLoginNotifier reports the outcome of
		// the check.
		Connect.getInstance().login(activity, this.userInfo, new UserLoginNotifier(this));
	}

	/**
	 * 注销 <br>
	 * 本地实现注销
	 * 
	 */
	@Override
	public void logout(Activity activity) {
		Log.d(tag, "logout");
		try {
			// The result arrives through SdkLogoutListener, which decides between a logout and an
			// account switch.
			HuosdkManager.getInstance().logout();
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGOUT);
			this.logoutFailed(e);
		}
	}

	public void logoutFailed(String s) {
		Log.e(tag, "logout failed content：" + s);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onFailed(s == null ? "" : s, "");
		}
	}

	public void logoutFailed(Throwable t) {
		Log.e(tag, "logout failed");
		SdkAdapter.printThrowableInfo(t);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onFailed(t.getMessage(), "");
		}
	}

	public void logoutSuccessed() {
		Log.d(tag, "logout successed");
		// Cleared before notifying, so getUserInfo returns null from here on.
		this.userInfo = null;
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onSuccess();
		}
	}

	/**
	 * 设置用户数据
	 * 
	 * @param gameRole
	 * @param upgrade
	 */
	@Override
	public void setGameRoleInfo(Activity activity, GameRoleInfo gameRole, boolean upgrade) {
		Log.d(tag, "setGameRoleInfo");

		// 游戏角色登陆
		CheckGameRoleInfo.setGameRoleInfo(gameRole);

		// 角色信息提交录入
		RoleInfo roleInfo = new RoleInfo();

		// The creation time comes from the game here, while pay uses the current time; the change
		// time is the current time in seconds.
		roleInfo.setRolelevel_ctime(gameRole.getRoleCreateTime());
		roleInfo.setRolelevel_mtime("" + System.currentTimeMillis() / 1000);
		roleInfo.setParty_name(gameRole.getPartyName());
		
		Log.d(tag, "roleInfo.getPartyName()======" + gameRole.getPartyName());
		Log.d(tag, "roleInfo.getGameBalance()======" + gameRole.getGameBalance());
		Log.d(tag, "roleInfo.getGameRoleLevel()======" + gameRole.getGameRoleLevel());
		Log.d(tag, "roleInfo.getVipLevel()======" + gameRole.getVipLevel());
		Log.d(tag, "roleInfo.getRoleCreateTime()======" + gameRole.getRoleCreateTime());
		
		try{
			// Missing or non-numeric balance, level and VIP values are skipped, so their setters
			// are not called; no other step in this method is guarded.
			roleInfo.setRole_balence(Float.valueOf(gameRole.getGameBalance()));
		}catch(Exception e){
		}
		roleInfo.setRole_id(gameRole.getGameRoleID());
		try{
			roleInfo.setRole_level(Integer.valueOf(gameRole.getGameRoleLevel()));
		}catch(Exception e){
		}
		roleInfo.setRole_name(gameRole.getGameRoleName());

		try{
			roleInfo.setRole_vip(Integer.valueOf(gameRole.getVipLevel()));
		}catch(Exception e){	
		}
		roleInfo.setServer_id(gameRole.getServerID());
		roleInfo.setServer_name(gameRole.getServerName());
		// An empty or null power value is sent as -1.
		roleInfo.setFight_value(TextUtils.isEmpty(gameRole.getGameRolePower())?"-1":gameRole.getGameRolePower());
		// The submission result is only logged by UserRoleSubmitCallback.
		HuosdkManager.getInstance().setRoleInfo(roleInfo, new UserRoleSubmitCallback(this));
	}

	public void switchAccountCanceled() {
		Log.d(tag, "switchAccount canceled");
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
		}
	}

	public void switchAccountFailed(String s) {
		Log.e(tag, "switchAccount failed content：" + s);
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(s == null ? "" : s, "");
		}
	}

	public void switchAccountSuccessed(Activity activity, String uid, String userName, String token) {
		Log.d(tag, "switchAccount successed");
		this.userInfo = new UserInfo();
		this.userInfo.setUID(uid);
		this.userInfo.setUserName(userName);
		this.userInfo.setToken(token);
		// UserLoginNotifier fills in the new account's age and real name and tells the game's
		// switch-account notifier.
		UserLoginNotifier notifier = new UserLoginNotifier(this);
		// The flag routes the check's result to the switch-account notifier and keeps the incoming
		// failure message unchanged.
		notifier.switching = true;
		Connect.getInstance().login(activity, this.userInfo, notifier);
	}
}
