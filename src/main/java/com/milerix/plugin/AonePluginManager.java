/*
 * Loads SDK plugins of four kinds (user login, in-app purchase, analytics, share) by reflection
 * from names held in AoneConfigManager, keeps each kind in a static list plus a name-to-plugin
 * map, and routes calls such as login, pay, logEvent and share to them. init sets up PluginWrapper
 * and the config and then loads analytics plugins; the other kinds load only when their own load
 * method is called, and each load rebuilds its list and map from scratch. Calls that take an SDK
 * name look it up in the map, so they reach nothing until that kind has been loaded.
 */
package com.milerix.plugin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class AonePluginManager {
	private static AoneInterfaceUser	mLoginingSdk;	// 当前正在登录的user插件
	private static String				TAG				= "AonePluginManager";

	/**
	 * Each list holds loaded plugins in config-name order, and the matching map below holds the
	 * same objects by name; a name listed twice gives two list entries but one map entry, the
	 * later one.
	 */
	private static ArrayList<AoneInterfaceUser>			mUserSdks		= new ArrayList<AoneInterfaceUser>();
	private static ArrayList<AoneInterfaceAnalytics>	mAnalyticsSdks	= new ArrayList<AoneInterfaceAnalytics>();
	private static ArrayList<AoneInterfaceShare>		mShareSdks		= new ArrayList<AoneInterfaceShare>();
	private static ArrayList<AoneInterfaceIAP>			mIapSdks		= new ArrayList<AoneInterfaceIAP>();

	private static Context	sContext;
	/**
	 * Developer info stored by setConfingInfo and handed to user plugins by initUserSdksParams; it
	 * stays null until set.
	 */
	private static Hashtable<String, String> mCpInfo;

	// 保存名字与对象的对应关系
	// User login sdk maps
	private static HashMap<String, Object>	mUserSdkMaps		= new HashMap<String, Object>();
	private static HashMap<String, Object>	mIapSdkMaps			= new HashMap<String, Object>();
	private static HashMap<String, Object>	mAnalyticsSdkMaps	= new HashMap<String, Object>();
	private static HashMap<String, Object>	mShareSdkMaps		= new HashMap<String, Object>();

	public static interface AonePluginManagerListener {
		public void onLoadUserPluginFinished();
	}

	/**
	 * Analytics is the only plugin kind loaded here; the listener is called synchronously before
	 * returning, so a null listener throws NullPointerException after loading has already
	 * finished.
	 */
	public static void init(Context context, final AonePluginManagerListener listener) {
		Log.d(TAG, "init begin");
		sContext = context;
		PluginWrapper.init(context); // PluginWrapper初始化
		AoneConfigManager.init(context); // 配置文件初始化
		AoneAonesdkManager.init(context);
		// 加载分析插件
		loadAnalyticsPlugins(context);
		listener.onLoadUserPluginFinished();

		Log.d(TAG, "init end");
	}

	public static void loadUserPlugins(Context context) {
		Log.d(TAG, "loadUserPlugins begin");

		// Old plugins' activity event listeners are detached from PluginWrapper before the list is
		// cleared, since once cleared those plugins can no longer be reached to detach them.
		for (AoneInterfaceUser sdk : mUserSdks) {
			PluginWrapper.getActivityEventListener().removeListener(sdk.getActivityEventListener());
		}

		mUserSdks.clear();
		mUserSdkMaps.clear();

		AoneInterfaceUser plugin;
		// Names are fetched again on each pass. A plugin that cannot be created is left out of both
		// the list and the map.
		for (int i = 0; i < getUserSdkNames().size(); i++) {
			String name = getUserSdkNames().get(i);
			Log.d(TAG, "sdk name:" + name);
			String className = AoneConfigManager.getClassName(name);
			plugin = (AoneInterfaceUser) initPlugin(context, className);
			if (plugin == null) continue;
			mUserSdks.add(plugin);
			mUserSdkMaps.put(name, plugin);
		}

		Log.d(TAG, "loadUserPlugins end");
	}

	public static void loadIapPlugins(Context context) {
		Log.d(TAG, "loadIapPlugins begin");

		for (AoneInterfaceIAP sdk : mIapSdks) {
			PluginWrapper.getActivityEventListener().removeListener(sdk.getActivityEventListener());
		}

		mIapSdks.clear();
		mIapSdkMaps.clear();

		AoneInterfaceIAP plugin;
		for (int i = 0; i < getIapSdkNames().size(); i++) {
			String name = getIapSdkNames().get(i);
			Log.d(TAG, "sdk name:" + name);
			String className = AoneConfigManager.getClassName(name);
			plugin = (AoneInterfaceIAP) initPlugin(context, className);
			if (plugin == null) continue;
			mIapSdks.add(plugin);
			mIapSdkMaps.put(name, plugin);
		}

		Log.d(TAG, "loadIapPlugins end");
	}

	public static void loadAnalyticsPlugins(Context context) {
		Log.d(TAG, "loadAnalyticsPlugins begin");

		// Unlike the user and IAP loaders, no activity event listeners are removed before
		// clearing.
		mAnalyticsSdks.clear();
		mAnalyticsSdkMaps.clear();

		AoneInterfaceAnalytics plugin;
		for (int i = 0; i < getAnalyticsSdkNames().size(); i++) {
			String name = getAnalyticsSdkNames().get(i);
			Log.d(TAG, "analytics sdk name:" + name);
			String className = AoneConfigManager.getClassName(name);
			plugin = (AoneInterfaceAnalytics) initPlugin(context, className);
			if (plugin == null) continue;
			mAnalyticsSdks.add(plugin);
			mAnalyticsSdkMaps.put(name, plugin);
		}

		Log.d(TAG, "loadAnalyticsPlugins end");
	}

	public static void loadSharePlugins(Context context) {
		Log.d(TAG, "loadSharePlugins begin");
		mShareSdks.clear();
		mShareSdkMaps.clear();

		AoneInterfaceShare plugin;
		for (int i = 0; i < getShareSdkNames().size(); i++) {
			String name = getShareSdkNames().get(i);
			Log.d(TAG, "sdk name:" + name);
			// Share plugins resolve their class through getShareClassName, not getClassName as the
			// other kinds do.
			String className = AoneConfigManager.getShareClassName(name);
			plugin = (AoneInterfaceShare) initPlugin(context, className);
			if (plugin == null) continue;
			mShareSdks.add(plugin);
			mShareSdkMaps.put(name, plugin);
		}

		Log.d(TAG, "loadSharePlugins end");
	}

	/**
	 * Returns null when the class is missing, when context is null, or when the class has no
	 * constructor taking a Context or construction throws; callers then skip that name. A class
	 * that loads but does not implement the caller's interface is not caught here and makes the
	 * caller's cast throw ClassCastException.
	 */
	protected static Object initPlugin(Context context, String name) {
		Object plugin = null;
		Class<?> cls;

		Log.d(TAG, "class name : ----" + name + "----");
		try {
			// Config class names are relative to this package, so "Foo" loads
			// com.milerix.plugin.Foo.
			String fullName = "com.milerix.plugin." + name;
			cls = Class.forName(fullName);
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "Class " + name + " not found."); // 未找到类，输出堆栈信息
			e.printStackTrace();
			return plugin;
		}

		try {
			if (context != null) {
				plugin = cls.getDeclaredConstructor(Context.class).newInstance(context); // 创建类实例
			} else {
				Log.e(TAG, "Plugin " + name + " wasn't initialized.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return plugin;
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		PluginWrapper.getActivityEventListener().onActivityResult(requestCode, resultCode, data);
	}

	public static ArrayList<String> getUserSdkNames() {
		return AoneConfigManager.getUserSdkNames();
	}

	public static ArrayList<String> getIapSdkNames() {
		return AoneConfigManager.getIapSdkNames();
	}

	public static ArrayList<String> getAnalyticsSdkNames() {
		return AoneConfigManager.getAnalyticsSdkNames();
	}

	public static ArrayList<String> getShareSdkNames() {
		return AoneConfigManager.getShareSdkNames();
	}

	/**
	 * Counts configured names, not loaded plugins, so it exceeds getUserSdks().length when a
	 * plugin failed to load; three names with one missing class give 3 here and 2 there.
	 */
	public static int getUserSdkCount() {
		return getUserSdkNames().size();
	}

	public static int getIapSdkCount() {
		return getIapSdkNames().size();
	}

	public static AoneInterfaceUser[] getUserSdks() {

		// The result is a new array, so changing it leaves mUserSdks untouched.
		AoneInterfaceUser[] sdks = new AoneInterfaceUser[mUserSdks.size()];
		for (int i = 0; i < sdks.length; i++) {
			sdks[i] = mUserSdks.get(i);
		}
		return sdks;
	}

	/**
	 * Returns the live list itself, so callers that change it change the manager's IAP plugins.
	 */
	public static ArrayList<AoneInterfaceIAP> getIapSdks() {
		return mIapSdks;
	}

	/** 单独的接口，初始化User参数 **/
	public static void initUserSdksParams(AoneLoginResultListener nListener) {
		// Uses the cpInfo stored by setConfingInfo rather than a parameter, so setConfingInfo must
		// run first or each plugin receives null.
		for (int i = 0; i < mUserSdks.size(); i++) {
			mUserSdks.get(i).setResultListener(nListener);
			mUserSdks.get(i).configDeveloperInfo(mCpInfo);
		}
	}

	/** 单独的接口，初始化Iap参数 **/
	public static void initIapSdksParams(Hashtable<String, String> cpInfo) {
		// IAP, analytics and share plugins get the cpInfo passed in, unlike user plugins, which
		// use the stored one.
		for (int i = 0; i < mIapSdks.size(); i++) {
			mIapSdks.get(i).configDeveloperInfo(cpInfo);
		}
	}

	/** 单独的接口，初始化Analytics参数 **/
	public static void initAnalyticsSdksParams(Hashtable<String, String> cpInfo) {
		for (int i = 0; i < mAnalyticsSdks.size(); i++) {
			mAnalyticsSdks.get(i).configDeveloperInfo(cpInfo);
		}
	}

	/** 单独的接口，初始化share参数 **/
	public static void initShareSdksParams(Hashtable<String, String> cpInfo) {
		for (int i = 0; i < mShareSdks.size(); i++) {
			mShareSdks.get(i).configDeveloperInfo(cpInfo);
		}
	}

	/** 获取所有user sdk的图标id **/
	public static int[] getUserIconIds() {
		// Icon ids come back in the same order as getUserSdks, so index i here can be passed to
		// login(i); a missing icon (id 0 or less) is logged but still stored.
		int[] userIconIds = new int[mUserSdks.size()];
		for (int i = 0; i < mUserSdks.size(); i++) {
			int iconId = mUserSdks.get(i).getIconId();
			if (iconId <= 0) {
				Log.e(TAG, "Error! not find sdk icon!");
			}
			userIconIds[i] = iconId;
		}
		return userIconIds;
	}

	/** 获取所有iap sdk的图标id **/
	public static int[] getIapIconIds() {
		int[] iapIconIds = new int[mIapSdks.size()];
		for (int i = 0; i < mIapSdks.size(); i++) {
			int iconId = mIapSdks.get(i).getIconId();
			if (iconId <= 0) {
				Log.e(TAG, "Error! not find sdk icon!");
			}
			iapIconIds[i] = iconId;
		}
		return iapIconIds;
	}

	/** 获取 iap sdk的图标id **/
	public static int getIapIconIdByName(String SdkName) {
		// Unknown or not-yet-loaded names yield 0 instead of throwing.
		int iconId;
		// 找到名字相对的对象
		AoneInterfaceIAP plugin = (AoneInterfaceIAP) mIapSdkMaps.get(SdkName);
		if (plugin == null) {
			Log.e(TAG, "Error! no sdk for:" + SdkName);
			iconId = 0;
		} else {
			iconId = plugin.getIconId();
		}
		return iconId;
	}

	/** 根据下标登录sdk **/
	public static void login(int index) {
		// The index follows the order of getUserSdkNames, less the plugins that could not be
		// created. An index out of range throws
		// IndexOutOfBoundsException. The chosen plugin serves getUId and the other getters below.
		mLoginingSdk = mUserSdks.get(index);
		mLoginingSdk.login();
	}

	public static String getUId() {
		// Reads from the plugin chosen by the last login call; before any login mLoginingSdk is
		// null, so this and the three getters below throw NullPointerException.
		return mLoginingSdk.getUId();
	}

	public static String getSessionID() {
		return mLoginingSdk.getSessionID();
	}

	public static Object getAccessToken() {
		return mLoginingSdk.getAccessToken();
	}

	public static Object getFacebookObj() {
		return mLoginingSdk.getFacebookObj();
	}

	public static String getSdkTypeByIconId(int id) {
		String shortName = null;
		// Scans the user map, whose iteration order HashMap leaves unspecified, so if two plugins
		// report the same icon id either name may be chosen; returns null when no plugin matches.
		Iterator iter = mUserSdkMaps.entrySet().iterator();
		AoneInterfaceUser sdkUser;
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			sdkUser = (AoneInterfaceUser) entry.getValue();
			if (sdkUser.getIconId() == id) {
				String name = (String) entry.getKey();
				shortName = AoneConfigManager.getTypeByName(name);
				break;
			}
		}
		return shortName;
	}

	/** 根据Iap sdk名字调用支付 **/
	public static void pay(String SdkName, Hashtable<String, String> info) {
		// 找到名字相对应的对象
		AoneInterfaceIAP plugin = (AoneInterfaceIAP) mIapSdkMaps.get(SdkName);
		// An unknown name is only logged, with nothing thrown or returned to the caller;
		// analystics and share below behave the same way.
		if (plugin == null) {
			Log.e(TAG, "Error! no pay sdk for:" + SdkName);
		} else {
			plugin.payForProduct(info);
		}
	}

	/** 统计数据 **/
	public static void analystics(String SdkName, String tag, Hashtable<String, Object> cpInfo) {
		// 找到名字相对应的对象
		AoneInterfaceAnalytics plugin = (AoneInterfaceAnalytics) mAnalyticsSdkMaps.get(SdkName);
		if (plugin == null) {
			Log.e(TAG, "Error! no analystics sdk for:" + SdkName);
		} else {
			plugin.logEvent(tag, cpInfo);
		}
	}

	public static void share(String SdkName, Hashtable<String, String> info, AoneShareResultListener listener) {
		// 找到名字相对应的对象
		AoneInterfaceShare plugin = (AoneInterfaceShare) mShareSdkMaps.get(SdkName);
		if (plugin == null) {
			Log.e(TAG, "Error! no share sdk for:" + SdkName);
		} else {
			plugin.share(info, listener);
		}
	}

	public static boolean isDefaultPaySdk(String sdkName) {
		return AoneConfigManager.isDefaultPaySdk(sdkName);
	}

	public static String getDefaultPaySdkName() {
		return AoneConfigManager.getDefaultPaySdkName();
	}

	public static String getSdkTypeByName(String SdkName) {
		return AoneConfigManager.getTypeByName(SdkName);
	}

	public static boolean notNeedProductId(String sdkName) {
		return AoneConfigManager.notNeedProductId(sdkName);
	}

	public static boolean commitAfterPay(String sdkName) {
		return AoneConfigManager.commitAfterPay(sdkName);
	}

	/** 获取iap sdk中的productId **/
	public static String getProductId(String sdkName) {
		AoneInterfaceIAP plugin = (AoneInterfaceIAP) mIapSdkMaps.get(sdkName);
		// Unknown names give an empty string rather than null; getReceipt below does the same.
		if (plugin == null) {
			return "";
		}
		return plugin.getProductId();
	}

	/** 获取pay sdk中的receipt **/
	public static String getReceipt(String sdkName) {
		AoneInterfaceIAP plugin = (AoneInterfaceIAP) mIapSdkMaps.get(sdkName);
		if (plugin == null) {
			return "";
		}
		return plugin.getRecipt();
	}

	public static void setIapSdksContext(Context context) {
		for (int i = 0; i < mIapSdks.size(); i++) {
			// The context must also implement AoneIapResultListener, or this cast throws
			// ClassCastException on the first plugin; with no IAP plugins loaded, no cast happens.
			mIapSdks.get(i).setResultListener((AoneIapResultListener) context);
			mIapSdks.get(i).setContext(context);
		}
	}

	public static void setConfingInfo(Hashtable<String, String> cpInfo) {
		// Stores the reference, not a copy; initUserSdksParams reads it later.
		mCpInfo = cpInfo;
	}

}
