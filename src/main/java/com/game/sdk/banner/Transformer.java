/*
 * Page transformers offered to Banner.setBannerAnimation as classes, which Banner instantiates by
 * reflection.
 */
package com.game.sdk.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 轮播切换动画
 */
public class Transformer {
	public static Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

	/**
	 * 普通平移，不加效果
	 */
	public static class DefaultTransformer implements ViewPager.PageTransformer {
		@Override
		public void transformPage(View page, float position) {
		}
	}
}
