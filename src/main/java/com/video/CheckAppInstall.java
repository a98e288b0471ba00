package com.video;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.appdiy.system.pojo.AdApp;
import com.video.store.DataStore;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Checks whether one of the ad apps that DataStore lists is installed, and whether this is the
 * app's first run.
 */
public class CheckAppInstall {
	private static final CheckAppInstall instance = new CheckAppInstall();
	private Context context;
	/**
	 * volatile, so a result written by one thread is seen by readers on other threads.
	 */
	private volatile boolean installedOne;

	public static CheckAppInstall getInstance() {
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	// 检测广告App是否已安装
	public void checkInstall() {
		// This stays false when no list or context is set, and either way it overwrites the result
		// of an earlier check.
		boolean found = false;
		List<AdApp> list = DataStore.getInstance().getAdAppList();
		if (list != null && context != null) {
			PackageManager packageManager = context.getPackageManager();
			for (AdApp app : list) {
				try {
					// Throws NameNotFoundException when the package is not installed. The first
					// installed app found ends the loop.
					packageManager.getPackageInfo(app.getPackageName(), 0);
					found = true;
					break;
				} catch (PackageManager.NameNotFoundException ex) {
				}
			}
		}
		installedOne = found;
	}

	public boolean isInstalledOne() {
		return installedOne;
	}

	/**
	 * True on the first call only: the first call leaves a mark file in appdiy-video on external
	 * storage, beside the adapp folder that the cover removes.
	 */
	public boolean isFirstRun() {
		File mark = new File(Environment.getExternalStorageDirectory(),
				"appdiy-video/.firstRun");
		if (mark.exists()) {
			return false;
		}
		// Failures of mkdirs and createNewFile are ignored. True is still returned, and since no
		// mark exists the next call answers true again.
		mark.getParentFile().mkdirs();
		try {
			mark.createNewFile();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return true;
	}
}
