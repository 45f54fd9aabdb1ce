/*
 * Supplies a do-nothing analytics plugin base: every method is empty or returns an empty string,
 * so calls have no effect unless a subclass overrides them.
 */
package com.milerix.plugin;

import android.content.Context;

import java.util.Hashtable;

public class AoneInterfaceAnalytics {
	/**
	 * Fixed type tag 2 on each instance; the share plugin base uses 4.
	 */
	public final int PluginType = 2;
	protected Context mContext;
	
	public void configDeveloperInfo(Hashtable<String, String> cpInfo){}
	public void startSession(String appKey){}
	public void stopSession(){}
	 /**
	  * @param sessionContinueMillis:毫秒（milliseconds）
	  */
	public void setSessionContinueMillis(int sessionContinueMillis){}
	public void setCaptureUncaughtException(boolean set){}
	public void setDebugMode(boolean debug){}
	public void logError(String errorId, String message){}
	public void logEvent(String eventId){}
	public void logEvent(String eventId, Hashtable<String, Object> paramMap){}
	public void logTimedEventBegin(String eventId){}
	public void logTimedEventEnd(String eventId){}
	public void logTimedKVEventBegin(String eventId,Hashtable<String, String> paramMap){}
	public void logTimedKVEventEnd(String eventId){}
	/**
	 * The version getters return an empty string rather than null, so callers can use the result
	 * without a null check.
	 */
	public String getSDKVersion(){return "";}
	public String getPluginVersion(){return "";}
	public void logPageStart(String pageName) {}
	public void logPageEnd(String pageName) {}
	public String getConfigParams(String key){return "";};

}
