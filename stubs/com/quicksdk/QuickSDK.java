// Aggregator framework stand-in: only what the adapter and the example call.
package com.quicksdk;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

/**
 * Holds the game's notifiers; the adapter reports every result through them.
 */
public class QuickSDK {

	private static final QuickSDK instance = new QuickSDK();

	private InitNotifier initNotifier;
	private LoginNotifier loginNotifier;
	private LogoutNotifier logoutNotifier;
	private SwitchAccountNotifier switchAccountNotifier;
	private PayNotifier payNotifier;
	private ExitNotifier exitNotifier;

	private QuickSDK() {
	}

	public static QuickSDK getInstance() {
		return instance;
	}

	public QuickSDK setInitNotifier(InitNotifier notifier) {
		this.initNotifier = notifier;
		return this;
	}

	public QuickSDK setLoginNotifier(LoginNotifier notifier) {
		this.loginNotifier = notifier;
		return this;
	}

	public QuickSDK setLogoutNotifier(LogoutNotifier notifier) {
		this.logoutNotifier = notifier;
		return this;
	}

	public QuickSDK setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
		this.switchAccountNotifier = notifier;
		return this;
	}

	public QuickSDK setPayNotifier(PayNotifier notifier) {
		this.payNotifier = notifier;
		return this;
	}

	public QuickSDK setExitNotifier(ExitNotifier notifier) {
		this.exitNotifier = notifier;
		return this;
	}

	public InitNotifier getInitNotifier() {
		return initNotifier;
	}

	public LoginNotifier getLoginNotifier() {
		return loginNotifier;
	}

	public LogoutNotifier getLogoutNotifier() {
		return logoutNotifier;
	}

	public SwitchAccountNotifier getSwitchAccountNotifier() {
		return switchAccountNotifier;
	}

	public PayNotifier getPayNotifier() {
		return payNotifier;
	}

	public ExitNotifier getExitNotifier() {
		return exitNotifier;
	}
}
