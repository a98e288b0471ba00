/*
 * Holds the app's settings in one shared instance that read fills from assets/other.json; every
 * getter gives null until a read has set its field. The fields are assigned one by one in the
 * order below, and getString throws on a missing key. A read that fails there therefore keeps the
 * values already set from that read. The fields from the missing key on keep what they held
 * before.
 */
package com.frame.share;

import android.content.res.AssetManager;

import org.json.JSONObject;

import com.video.utils.IOUtils;

/**
 * The app's settings from assets/other.json: colours (#rrggbb), button texts and the ids sent to the
 * ad server.
 */
public class OtherData {
	/**
	 * Created eagerly, so getInstance never returns null; each screen that calls read overwrites
	 * the same fields in this one object.
	 */
	private static final OtherData instance = new OtherData();
	private String btnTextColor;
	private String foregroundColor;
	private String backgroundColor;
	private String coverBtnTxt;
	private String descriptionBtnTxt;
	private String appId;
	private String appMarketId;

	public static OtherData getInstance() {
		return instance;
	}

	public void read(AssetManager assets) {
		try {
			JSONObject json = new JSONObject(IOUtils.readText(assets.open("other.json"), "UTF-8"));
			btnTextColor = json.getString("btnTextColor");
			foregroundColor = json.getString("foregroundColor");
			backgroundColor = json.getString("backgroundColor");
			coverBtnTxt = json.getString("coverBtnTxt");
			descriptionBtnTxt = json.getString("descriptionBtnTxt");
			appId = json.getString("appId");
			appMarketId = json.getString("appMarketId");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getBtnTextColor() {
		return btnTextColor;
	}

	public String getForegroundColor() {
		return foregroundColor;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public String getCoverBtnTxt() {
		return coverBtnTxt;
	}

	public String getDescriptionBtnTxt() {
		return descriptionBtnTxt;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppMarketId() {
		return appMarketId;
	}
}
