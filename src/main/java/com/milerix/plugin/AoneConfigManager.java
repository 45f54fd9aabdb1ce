package com.milerix.plugin;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the plugin config read from the asset aone_plugins.json: for each category (user, iap,
 * analytics, share) the plugin names in order, and for each name its class (relative to
 * com.milerix.plugin), its type and its pay flags. Until init the name lists are empty.
 */
public class AoneConfigManager {
	private static final String TAG = "AoneConfigManager";
	private static final String CONFIG_FILE = "aone_plugins.json";

	private static ArrayList<String> mUserSdkNames = new ArrayList<String>();
	private static ArrayList<String> mIapSdkNames = new ArrayList<String>();
	private static ArrayList<String> mAnalyticsSdkNames = new ArrayList<String>();
	private static ArrayList<String> mShareSdkNames = new ArrayList<String>();

	// 名字 -> 插件配置。share 插件可与 user 插件同名（如 facebook），所以单独存放
	private static HashMap<String, JSONObject> mSdkConfigs = new HashMap<String, JSONObject>();
	private static HashMap<String, JSONObject> mShareSdkConfigs = new HashMap<String, JSONObject>();

	private static boolean mNotNeedLogo;
	private static boolean mIsSmartspace;

	public static void init(Context context) {
		try {
			InputStream is = context.getAssets().open(CONFIG_FILE);
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			JSONObject json = new JSONObject(new String(buffer, "utf-8"));
			loadSdks(json.optJSONArray("user"), mUserSdkNames, mSdkConfigs);
			loadSdks(json.optJSONArray("iap"), mIapSdkNames, mSdkConfigs);
			loadSdks(json.optJSONArray("analytics"), mAnalyticsSdkNames, mSdkConfigs);
			loadSdks(json.optJSONArray("share"), mShareSdkNames, mShareSdkConfigs);
			mNotNeedLogo = json.optBoolean("notNeedLogo");
			mIsSmartspace = json.optBoolean("isSmartspace");
		} catch (IOException e) {
			Log.e(TAG, "Error! can not read " + CONFIG_FILE, e);
		} catch (JSONException e) {
			Log.e(TAG, "Error! bad " + CONFIG_FILE, e);
		}
	}

	private static void loadSdks(JSONArray sdks, ArrayList<String> names, HashMap<String, JSONObject> configs)
			throws JSONException {
		names.clear();
		for (int i = 0; sdks != null && i < sdks.length(); i++) {
			JSONObject sdk = sdks.getJSONObject(i);
			names.add(sdk.getString("name"));
			configs.put(sdk.getString("name"), sdk);
		}
	}

	/** The config of a user, iap or analytics plugin; empty for an unknown name. */
	private static JSONObject getConfig(String name) {
		JSONObject config = mSdkConfigs.get(name);
		return config != null ? config : new JSONObject();
	}

	public static ArrayList<String> getUserSdkNames() {
		return mUserSdkNames;
	}

	public static ArrayList<String> getIapSdkNames() {
		return mIapSdkNames;
	}

	public static ArrayList<String> getAnalyticsSdkNames() {
		return mAnalyticsSdkNames;
	}

	public static ArrayList<String> getShareSdkNames() {
		return mShareSdkNames;
	}

	/** Class of a user, iap or analytics plugin; null for an unknown name. */
	public static String getClassName(String name) {
		return getConfig(name).optString("class", null);
	}

	/** Class of a share plugin; null for an unknown name. */
	public static String getShareClassName(String name) {
		JSONObject config = mShareSdkConfigs.get(name);
		return config != null ? config.optString("class", null) : null;
	}

	public static String getTypeByName(String name) {
		return getConfig(name).optString("type", null);
	}

	public static boolean isDefaultPaySdk(String name) {
		return getConfig(name).optBoolean("defaultPay");
	}

	/** The first iap plugin marked default; null when none is. */
	public static String getDefaultPaySdkName() {
		for (String name : mIapSdkNames) {
			if (isDefaultPaySdk(name)) {
				return name;
			}
		}
		return null;
	}

	public static boolean notNeedProductId(String name) {
		return getConfig(name).optBoolean("notNeedProductId");
	}

	/** true: the order is committed after the channel's payment; false: before it. */
	public static boolean commitAfterPay(String name) {
		return getConfig(name).optBoolean("commitAfterPay");
	}

	public static boolean getNotNeedLogo() {
		return mNotNeedLogo;
	}

	public static boolean getIsSmartspace() {
		return mIsSmartspace;
	}
}
