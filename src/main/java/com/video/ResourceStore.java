package com.video;

public class ResourceStore {
	
	
	/**
	 * The app name's string resource.
	 */
	public final static int APP_NAME = R.string.app_name;
	
}
