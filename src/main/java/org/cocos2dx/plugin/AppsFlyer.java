/*
 * Adapts the plugin analytics interface onto static AppsFlyerLib calls. configDeveloperInfo reads
 * the "AppsFlyer_Key" entry and passes it to startSession, which sets the key and sends the first
 * tracking call. Plain and timed events are sent under their id with an empty value. Events with
 * parameters are turned into JSON and routed through RegisterTrackEvent, which requires an
 * "eventValue" entry. Many interface methods only write a debug log, and only while debug mode is
 * on.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyer implements InterfaceAnalytics {

	protected static String 		TAG			= "AppsFlyer";
	/**
	 * Static, so setDebugMode on any instance turns debug logging on or off for every instance.
	 */
	private static boolean			isDebug		= false;
	private Context                               mContext		= null;
	
	/**
	 * Logs whether or not debug mode is on, unlike LogD.
	 */
	protected static void LogE(String msg, Exception e) {
		Log.e(TAG, msg, e);
		e.printStackTrace();
	}
	protected static void LogD(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}
	
	public AppsFlyer(Context context) {
		mContext = context;
	}

	@Override
	public void stopSession() {
		LogD("stopSession invoked!");
	}

	@Override
	public void setSessionContinueMillis(int millis) {
		LogD("setSessionContinueMillis invoked!");
	}

	@Override
	public void setCaptureUncaughtException(boolean isEnabled) {
		LogD("setCaptureUncaughtException invoked!");
	}

	@Override
	public void setDebugMode(boolean isDebugMode) {
		isDebug = isDebugMode;
	}

	@Override
	public String getSDKVersion() {
		return "2.3.1.18";
	}

	@Override
	public String getPluginVersion() {
		return "1.0.0";
	}

	@Override
	public void logError(String errorId, String message) {
		LogD("logError invoked!");
	}

	@Override
	public void logEvent(String eventId) {
		AppsFlyerLib.sendTrackingWithEvent(mContext, eventId, "");
	}

	@Override
	public void logEvent(String eventId, Hashtable<String, String> paramMap) {
		LogD("logEvent(eventId, paramMap) invoked!");
		// Each map entry becomes a string-valued JSON field, so the lookups in RegisterTrackEvent
		// read the map's own keys.
		JSONObject jsonObject = new JSONObject(paramMap);
		RegisterTrackEvent(eventId, jsonObject);
		
	}
	
	/**
	 * For example, a "purchase" event with {"eventValue":"9.99","eventCurrency":"USD"} sets the
	 * currency code to USD and then sends the event with value "9.99". Any other name skips the
	 * currency step.
	 */
	public void RegisterTrackEvent(String eventName, JSONObject jsonParams) {
		try {
			// If "eventValue" is missing, getString throws JSONException, and the catch below
			// means no event is sent at all. For "purchase", a missing "eventCurrency" has the
			// same result.
			String eventValue = jsonParams.getString("eventValue");
			if(eventName.equals("purchase")) {
				String eventCurrency = jsonParams.getString("eventCurrency");
				System.out.println(eventCurrency);
				// The currency is set before the event is sent in the next step.
				AppsFlyerLib.setCurrencyCode(eventCurrency);
			}
			AppsFlyerLib.sendTrackingWithEvent(mContext, eventName, eventValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void logTimedEventBegin(String eventId) {
		AppsFlyerLib.sendTrackingWithEvent(mContext, eventId, "");
	}

	@Override
	public void logTimedKVEventBegin(String eventId, Hashtable<String, String> paramMap) {
	}

	@Override
	public void logTimedEventEnd(String eventId) {
		AppsFlyerLib.sendTrackingWithEvent(mContext, eventId, "");
	}

	@Override
	public void logTimedKVEventEnd(String eventId) {
	}

	@Override
	public void logPageStart(String pageName) {
	}

	@Override
	public void logPageEnd(String pageName) {
	}
	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		// If the entry is absent, null is passed on as the key.
		startSession(cpInfo.get("AppsFlyer_Key"));
		
	}

	@Override
	public void startSession(String appKey) {
		LogD("startSession invoked!");
		try{
			// The key is set before sendTracking is called. Any exception from either call is
			// printed and then swallowed.
			AppsFlyerLib.setAppsFlyerKey(appKey);
			AppsFlyerLib.sendTracking(mContext);
			System.out.println("Init AppsFlyer SDK");
			}
		
		catch(Exception e){
			
			e.printStackTrace();
		
		}
	}

	protected void logTimedEventBeginWithParams(JSONObject info) {
		LogD("logTimedEventBegin invoked!");
		// The whole JSON text is used as the event name.
		AppsFlyerLib.sendTrackingWithEvent(mContext, info.toString(), "");
	}

	protected void setReportLocation(boolean enabled) {
		LogD("setReportLocation invoked!");
	}

	protected void logPageView() {
		LogD("logPageView invoked!");
	}

	protected void setVersionName(String versionName) {
		LogD("setVersionName invoked!");
	}

	protected void setAge(int age) {
		LogD("setAge invoked!");
	}

	protected void setGender(int gender) {
		LogD("setGender invoked!");
	}

	protected void setUserId(String userId) {
		LogD("setUserId invoked!");
	}


	protected void setUseHttps(boolean enabled) {
		// The flag is inverted, so enabling HTTPS passes false to the fallback setting.
		AppsFlyerLib.setUseHTTPFalback(!enabled);
	}
	@Override
	public String getConfigParams(String key) {
		// Returns null for every key.
		return null;
	}
}
