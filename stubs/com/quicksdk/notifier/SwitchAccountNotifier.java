// Aggregator framework stand-in: only what the adapter and the example call.
package com.quicksdk.notifier;

/**
 * A switch ends in a login of the new account, so it is checked like one (Connect.login).
 */
public interface SwitchAccountNotifier extends LoginNotifier {
}
