/*
 * Returns a new list on each call, so callers may change it freely.
 */
package com.game.sdk.util;

import com.game.sdk.domain.WebLoadAssert;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 在 assets 中自带、网页加载时改由本地提供的文件
 */
public class WebLoadByAssertUtil {
	public static List<WebLoadAssert> getWebLoadAssertList() {
		List<WebLoadAssert> list = new ArrayList<WebLoadAssert>();
		// Its only entry is huosdk.js, served with the application/javascript MIME type.
		list.add(new WebLoadAssert("huosdk.js", "application/javascript"));
		return list;
	}
}
