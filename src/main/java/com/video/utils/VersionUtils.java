/*
 * Reports the device's Android API level, such as 21 for Android 5.0.
 */
package com.video.utils;

import android.os.Build;

public class VersionUtils {

	// android系统版本号
	public static int getSysVersion() {
		return Build.VERSION.SDK_INT;
	}
}
