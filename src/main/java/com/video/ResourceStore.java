package com.video;

public class ResourceStore {
	
	
	/**
	 * Fixed numeric id that must match the generated R value for the app name.
	 */
	public final static int APP_NAME = 2131099648;
	
}
