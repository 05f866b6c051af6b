/*
 * Callback for a tap on a banner page, given the page's index in the images list.
 */
package com.game.sdk.banner.listener;

public interface OnBannerListener {
	void OnBannerClick(int position);
}
