// Aggregator framework stand-in: only what the adapter and the example call.
package com.quicksdk.notifier;

public interface PayNotifier {
	void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams);

	void onCancel(String cpOrderId);

	void onFailed(String cpOrderId, String message, String trace);
}
