/*
 * Resolves resource ids from names in the context's own package, and loads float icons from two
 * fixed image paths on external storage. getResources().getIdentifier returns 0 for a name that is
 * not found.
 */
package com.game.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;

/**
 * 按名字查找资源 id
 */
public class MResource {
	/**
	 * Built once at class load from the external storage directory.
	 */
	private static final String DIR_FLOAT_ICON = Environment.getExternalStorageDirectory().getPath() + File.separator + "system_hs" + File.separator;
	public static final String PATH_FILE_ICON_FLOAT_LEFT = DIR_FLOAT_ICON + "float_icon_left.png";
	public static final String PATH_FILE_ICON_FLOAT_RIGHT = DIR_FLOAT_ICON + "float_icon_right.png";

	/**
	 * @param rName 形如 "R.layout.xxx"（末尾多余的点不影响）
	 */
	public static int getIdByName(Context context, String rName) {
		// "R.layout.foo" splits into R, layout and foo; the second part is the type and the third
		// the name.
		String[] parts = rName.split("\\.");
		return getIdByName(context, parts[1], parts[2]);
	}

	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * 从存储卡读取图片，文件不存在时不改变原图
	 */
	public static void loadImgFromSDCard(ImageView imageView, String path) {
		// When the file is missing, or decodeFile returns null because it cannot read it, the
		// ImageView keeps its current image.
		if (!new File(path).exists()) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
