/*
 * Converts Android display units using the screen's DisplayMetrics.
 */
package com.video.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class DensityUtil {

	// 屏幕的宽和高（像素）
	public static Point getScreenWH(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	// dp 转为 px
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 7 dp at density 1.5 is 10.5, plus 0.5
		// gives 11.
		return (int) (dpValue * scale + 0.5f);
	}
}
