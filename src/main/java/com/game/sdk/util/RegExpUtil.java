/*
 * Checks user input against fixed patterns and scans text for emoji code points. Each check
 * returns false on null.
 */
package com.game.sdk.util;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class RegExpUtil {
	/**
	 * matches() tests the whole string, so an 11-digit number with extra characters fails.
	 */
	private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
	private static final Pattern ACCOUNT = Pattern.compile("[a-zA-Z0-9]{6,16}");
	private static final Pattern ACCOUNT_TWO = Pattern.compile("[a-zA-Z0-9]{6,15}");
	private static final Pattern PASSWORD = Pattern.compile("[a-zA-Z0-9]{6,18}");

	/**
	 * 手机号：1 开头的 11 位数字
	 */
	public static boolean ismobileMumber(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * 登录账号：6 至 16 位英文或数字
	 */
	public static boolean isMatchAccount(String account) {
		return account != null && ACCOUNT.matcher(account).matches();
	}

	/**
	 * 注册账号：6 至 15 位英文或数字
	 */
	public static boolean isMatchAccountTwo(String account) {
		return account != null && ACCOUNT_TWO.matcher(account).matches();
	}

	/**
	 * 密码：6 至 18 位英文或数字
	 */
	public static boolean isMatchPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	/**
	 * 是否含有表情符号
	 */
	public static boolean findEmoji(String text) {
		if (text == null) {
			return false;
		}
		// Steps by code point, so a character outside the BMP made of two chars is tested as one
		// value.
		for (int i = 0; i < text.length(); ) {
			int cp = text.codePointAt(i);
			// Besides the listed blocks, lone U+FE0F (variation selector), U+200D (zero-width
			// joiner) and U+20E3 (combining keycap) also count: "a😀" is true at its second code
			// point, U+1F600.
			if ((cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF)
					|| (cp >= 0x2300 && cp <= 0x23FF) || (cp >= 0x2B00 && cp <= 0x2BFF)
					|| cp == 0xFE0F || cp == 0x200D || cp == 0x20E3) {
				return true;
			}
			i += Character.charCount(cp);
		}
		return false;
	}
}
