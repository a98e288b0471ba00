/*
 * Scales a bitmap to an exact size with filtering, ignoring its aspect ratio.
 */
package com.video.utils;

import android.graphics.Bitmap;

public class ImageUtils {

	// 将图片缩放到指定大小
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
