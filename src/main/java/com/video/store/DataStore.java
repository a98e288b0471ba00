package com.video.store;

import android.app.Activity;
import android.os.Environment;

import com.appdiy.system.pojo.AdApp;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared by the screens: the running screens, the catalogue's pages and video addresses, and
 * the ad apps fetched from the ad server.
 */
public class DataStore {
	private static final DataStore instance = new DataStore();
	/**
	 * Only exit empties this list.
	 */
	private final List<Activity> runningList = new ArrayList<Activity>();
	private final List<String> videoList = new ArrayList<String>();
	/**
	 * Pages are numbered from 1.
	 */
	private long currentPage = 1;
	private int totalPages;
	private List<AdApp> adAppList;

	public static DataStore getInstance() {
		return instance;
	}

	public synchronized void addToRunningList(Activity activity) {
		runningList.add(activity);
	}

	// 关闭所有运行中的界面
	public synchronized void exit() {
		for (Activity activity : runningList) {
			activity.finish();
		}
		runningList.clear();
	}

	public long getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(long currentPage) {
		this.currentPage = currentPage;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public List<String> getVideoList() {
		return videoList;
	}

	/**
	 * Synchronized with setAdAppList. Null means no list has been fetched or set.
	 */
	public synchronized List<AdApp> getAdAppList() {
		return adAppList;
	}

	public synchronized void setAdAppList(List<AdApp> adAppList) {
		this.adAppList = adAppList;
	}

	/**
	 * The ad server's host and port: the system property adserver.host, by default this machine.
	 */
	public String getHost() {
		// Read on every call, so changing the property redirects the next request. The tests point
		// the app at their server this way.
		return System.getProperty("adserver.host", "localhost:8080");
	}

	public String getAdAppListFilename() {
		return Environment.getExternalStorageDirectory() + "/appdiy-video/adapp/adapplist.dat";
	}
}
