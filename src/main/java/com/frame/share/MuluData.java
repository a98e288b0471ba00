package com.frame.share;

import android.content.res.AssetManager;

import com.video.utils.IOUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalogue from assets/mulu.json: the holder (getInstance) keeps the entries in the data's
 * order, each entry a name and the address of its page.
 */
public class MuluData {
	/**
	 * The holder is itself a MuluData with null name and value, and only its list is used.
	 */
	private static final MuluData instance = new MuluData(null, null);
	/**
	 * Null until a read succeeds.
	 */
	private List<MuluData> list;
	private final String name;
	private final String value;

	private MuluData(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public static MuluData getInstance() {
		return instance;
	}

	public void read(AssetManager assets) {
		try {
			JSONArray json = new JSONArray(IOUtils.readText(assets.open("mulu.json"), "UTF-8"));
			List<MuluData> entries = new ArrayList<MuluData>();
			for (int i = 0; i < json.length(); i++) {
				JSONObject entry = json.getJSONObject(i);
				entries.add(new MuluData(entry.getString("name"), entry.getString("value")));
			}
			// Assigned only once every entry has parsed, so a bad file keeps the earlier list (or
			// null). A second read replaces the list and does not append to it.
			list = entries;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public List<MuluData> getList() {
		return list;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
