/*
 * Caller-supplied strategy that Banner.start() calls once per image to fill each page's ImageView.
 */
package com.game.sdk.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * 轮播图片的加载方式，由使用者实现
 */
public abstract class ImageLoader {
	public abstract void displayImage(Context context, Object path, ImageView imageView);
}
