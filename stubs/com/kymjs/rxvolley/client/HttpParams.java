/*
 * Stand-in for the HTTP client library's request parameters (no registry serves the library):
 * form fields kept in insertion order; a later put of the same key replaces the value.
 */
package com.kymjs.rxvolley.client;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
	private final Map<String, String> urlParams = new LinkedHashMap<>();

	public void put(String key, String value) {
		urlParams.put(key, value);
	}

	/** The fields URL-encoded as k1=v1&k2=v2 (the POST body, or a page's query string). */
	public StringBuilder getUrlParams() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : urlParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb;
	}
}
