// Aggregator framework stand-in: only what the adapter and the example call.
package com.quicksdk.notifier;

public interface InitNotifier {
	void onSuccess();

	void onFailed(String message, String trace);
}
