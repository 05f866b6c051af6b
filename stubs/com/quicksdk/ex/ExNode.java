// Aggregator framework stand-in: only what the adapter and the example call.
package com.quicksdk.ex;

/**
 * The entry point where a reported error happened.
 */
public enum ExNode {
	INIT, LOGIN, LOGOUT, PAY, EXIT
}
