/*
 * Stand-in for the HTTP client library's callback (no registry serves the library).
 * onPreStart runs on the calling thread; the others on the main looper.
 */
package com.kymjs.rxvolley.client;

public abstract class HttpCallback {
	public void onPreStart() {
	}

	public void onSuccess(String t) {
	}

	/** errorNo: the HTTP status, or -1 when no reply came. */
	public void onFailure(int errorNo, String strMsg) {
	}

	public void onFinish() {
	}
}
