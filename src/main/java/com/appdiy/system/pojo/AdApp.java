package com.appdiy.system.pojo;

import java.io.Serializable;

/**
 * One app that the ad server lists: its name, its package name and its download link.
 */
public class AdApp implements Serializable {
	/**
	 * Changing this makes AdApp objects serialized earlier fail to read back with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private final String name;
	private final String packageName;
	private final String url;

	public AdApp(String name, String packageName, String url) {
		this.name = name;
		this.packageName = packageName;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getUrl() {
		return url;
	}
}
