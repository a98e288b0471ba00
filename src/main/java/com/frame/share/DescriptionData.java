package com.frame.share;

import android.content.res.AssetManager;

/**
 * The app's description, HTML from assets/description.html.
 */
public class DescriptionData {
	private static final DescriptionData instance = new DescriptionData();
	private String description;

	public static DescriptionData getInstance() {
		return instance;
	}

	public void read(AssetManager assets) {
		try {
			description = OtherData.readText(assets, "description.html");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getDescription() {
		return description;
	}
}
