package com.milerix.plugin;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.Hashtable;

/**
 * Analytics plugin that hands the session start and the events to AppsFlyer.
 */
public class AnalyticsAppsFlyer extends AoneInterfaceAnalytics {

	public AnalyticsAppsFlyer(Context context) {
		mContext = context;
	}

	/**
	 * Reads only "AppsFlyer_Key" and starts the session with it.
	 */
	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		startSession(cpInfo.get("AppsFlyer_Key"));
	}

	@Override
	public void startSession(String appKey) {
		AppsFlyerLib.setAppsFlyerKey(appKey);
		AppsFlyerLib.sendTracking(mContext);
	}

	/**
	 * The event's value is the "eventValue" parameter, empty without parameters.
	 */
	@Override
	public void logEvent(String eventId, Hashtable<String, Object> paramMap) {
		Object eventValue = paramMap == null ? null : paramMap.get("eventValue");
		AppsFlyerLib.sendTrackingWithEvent(mContext, eventId, eventValue == null ? "" : eventValue.toString());
	}
}
