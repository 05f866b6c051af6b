/*
 * Immutable pair, set only in the constructor, naming a local asset and the MIME type to serve it
 * with.
 */
package com.game.sdk.domain;

/**
 * 网页里改由本地 assets 提供的文件：文件名及其 MIME 类型。
 */
public class WebLoadAssert {
	private String name;
	private String mimeType;

	public WebLoadAssert(String name, String mimeType) {
		this.name = name;
		this.mimeType = mimeType;
	}

	public String getName() {
		return name;
	}

	public String getMimeType() {
		return mimeType;
	}
}
