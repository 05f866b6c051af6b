/*
 * Builds each endpoint address by joining SdkConstant.BASE_URL and a path through getUrl. The base
 * is read on every call, so a base changed at runtime applies to the next address built.
 */
package com.game.sdk.http;

import com.game.sdk.SdkConstant;

/**
 * 平台接口地址，每次调用时由 SdkConstant.BASE_URL 拼出。
 */
public class SdkApi {

	public static String getUrl(String path) {
		// A null base becomes an empty string, which then gets a slash, so "user/login" yields
		// "/user/login".
		String base = SdkConstant.BASE_URL == null ? "" : SdkConstant.BASE_URL;
		if (!base.endsWith("/")) {
			base = base + "/";
		}
		// Exactly one slash joins the parts: base "a/api" or "a/api/" with path "user/login" or
		// "/user/login" all give "a/api/user/login".
		return base + (path.startsWith("/") ? path.substring(1) : path);
	}

	public static String getLogin() {
		return getUrl("user/login");
	}

	/** 按 token 登录（云手机、官方 App 授权） */
	public static String getAutoLogin() {
		return getUrl("user/tokenlogin");
	}

	public static String getRegister() {
		return getUrl("user/register");
	}

	public static String getRegisterMobile() {
		return getUrl("user/register/mobile");
	}

	public static String getSmsSend() {
		return getUrl("sms/send");
	}

	/**
	 * Returns the same sms/send address as getSmsSend.
	 */
	public static String getVcode() {
		return getUrl("sms/send");
	}

	public static String getVcodelogin() {
		return getUrl("user/login/sms");
	}

	public static String getSetmgid() {
		return getUrl("user/setmgid");
	}

	public static String getAddmgid() {
		return getUrl("user/addmgid");
	}

	public static String change_name() {
		return getUrl("user/changename");
	}

	public static String getQueryorder() {
		return getUrl("pay/queryorder");
	}

	public static String getWebSdkPay() {
		return getUrl("sdk/pay/index");
	}

	public static String getUserPage() {
		return getUrl("sdk/user/index");
	}

	public static String getIdentfyUrl() {
		return getUrl("sdk/identify");
	}

	/**
	 * 广告页地址，后面可直接接上查询参数。
	 */
	public static String getAdUrl(String path) {
		// A path starting with http, which also covers https, is used whole; any other path is
		// joined onto the base.
		String url = path.startsWith("http") ? path : getUrl(path);
		// Appends ? or & so parameters can follow directly; for example, "a/ad" becomes "a/ad?"
		// and "a/ad?x=1" becomes "a/ad?x=1&".
		return url + (url.contains("?") ? "&" : "?");
	}
}
