package com.craw;

import com.appdiy.system.pojo.AdApp;
import com.video.store.DataStore;
import com.video.utils.IOUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Requests to the ad server: each sends its arguments as GET parameters and reads a JSON answer in
 * the given charset; a request that fails gives null.
 */
public class Finder {

	/**
	 * Fetches the ad apps (a JSON array of name, packageName and url) and keeps them in DataStore.
	 */
	public static List<AdApp> findAdAppList(String url, String page,
			String charset, String areaId, String kind, String type,
			String visibleFlag) {
		// Parameters whose value is null are left out of the query, so callers may pass null for
		// any of them.
		try {
			String text = request(url, charset, "page", page, "areaId", areaId,
					"kind", kind, "type", type, "visibleFlag", visibleFlag);
			JSONArray json = new JSONArray(text);
			List<AdApp> list = new ArrayList<AdApp>();
			for (int i = 0; i < json.length(); i++) {
				JSONObject app = json.getJSONObject(i);
				// A missing name, packageName or url key throws, so one bad entry makes the whole
				// call give null.
				list.add(new AdApp(app.getString("name"), app
						.getString("packageName"), app.getString("url")));
			}
			// Stored only after every entry has parsed, so a failed call leaves DataStore as it
			// was. An empty array stores an empty list, not null.
			DataStore.getInstance().setAdAppList(list);
			return list;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	// 是否显示广告: "open" 为 "1" 时显示
	public static Map<String, String> findShowad(String url, String page,
			String charset, String clientVersion, String areaId, String r) {
		return requestMap(url, page, charset, clientVersion, areaId, r);
	}

	// 保存安装数: 计数后 "flag" 不为 0
	public static Map<String, String> saveAppInstallNum(String url,
			String page, String charset, String clientVersion, String areaId,
			String r) {
		return requestMap(url, page, charset, clientVersion, areaId, r);
	}

	private static Map<String, String> requestMap(String url, String page,
			String charset, String clientVersion, String areaId, String r) {
		// Any failure, including an answer that is not a JSON object, gives null rather than an
		// empty map.
		try {
			JSONObject json = new JSONObject(request(url, charset, "page",
					page, "clientVersion", clientVersion, "areaId", areaId,
					"r", r));
			Map<String, String> map = new HashMap<String, String>();
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, json.getString(key));
			}
			return map;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * GETs url with the given name and value pairs, those with a null value left out.
	 */
	private static String request(String url, String charset,
			String... params) throws Exception {
		StringBuilder address = new StringBuilder(url);
		char separator = '?';
		// params alternate name and value, so an odd count throws at the last name. For example,
		// ("page", "2", "r", null) gives url?page=2.
		for (int i = 0; i < params.length; i += 2) {
			if (params[i + 1] != null) {
				// Only values are encoded, in the same charset used to read the answer.
				address.append(separator).append(params[i]).append('=')
						.append(URLEncoder.encode(params[i + 1], charset));
				separator = '&';
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(
				address.toString()).openConnection();
		// A silent server fails the call after 5 s without a connection or 5 s without data, so
		// the caller gets null.
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		try {
			return IOUtils.readText(connection.getInputStream(), charset);
		} finally {
			// Runs even when reading throws.
			connection.disconnect();
		}
	}
}
