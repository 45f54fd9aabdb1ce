/*
 * Stand-in for the AppsFlyer SDK (an ad-attribution service): not the real library. It sends
 * nothing; it keeps the key and currency it was given and logs what it would send.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {

	private static final String TAG = "AppsFlyerLib";
	private static String sKey;
	private static String sCurrency;

	public static void setAppsFlyerKey(String key) {
		sKey = key;
		Log.i(TAG, "key " + key);
	}

	public static void setCurrencyCode(String currency) {
		sCurrency = currency;
		Log.i(TAG, "currency " + currency);
	}

	public static void setUseHTTPFalback(boolean useHttpFallback) {
		Log.i(TAG, "http fallback " + useHttpFallback);
	}

	/** The session start (install / launch) of this app. */
	public static void sendTracking(Context context) {
		Log.i(TAG, "send launch app=" + context.getPackageName() + " key=" + sKey);
	}

	public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
		Log.i(TAG, "send event " + eventName + " value=" + eventValue + " currency=" + sCurrency
				+ " app=" + context.getPackageName() + " key=" + sKey);
	}
}
