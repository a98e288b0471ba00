/*
 * Holds the app's HTML description in one shared instance that read fills from assets;
 * getDescription gives null until a read succeeds, and a failed read keeps the earlier text.
 */
package com.frame.share;

import android.content.res.AssetManager;

import com.video.utils.IOUtils;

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
			description = IOUtils.readText(assets.open("description.html"), "UTF-8");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getDescription() {
		return description;
	}
}
