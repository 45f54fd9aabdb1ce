/*
 * Stand-in for the cocos2d-x engine's plugin-x protocol: not the real engine, only what the
 * plug-ins of org.cocos2dx.plugin use.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

/**
 * Declares no PluginType constant, unlike cocos2d-x plugin-x, whose InterfaceAnalytics sets
 * PluginType to 2.
 */
public interface InterfaceAnalytics {
	void configDeveloperInfo(Hashtable<String, String> cpInfo);

	void startSession(String appKey);

	void stopSession();

	void setSessionContinueMillis(int millis);

	void setCaptureUncaughtException(boolean isEnabled);

	void logError(String errorId, String message);

	void logEvent(String eventId);

	void logEvent(String eventId, Hashtable<String, String> paramMap);

	void logTimedEventBegin(String eventId);

	void logTimedKVEventBegin(String eventId, Hashtable<String, String> paramMap);

	void logTimedEventEnd(String eventId);

	void logTimedKVEventEnd(String eventId);

	void logPageStart(String pageName);

	void logPageEnd(String pageName);

	String getConfigParams(String key);

	void setDebugMode(boolean isDebugMode);

	String getSDKVersion();

	String getPluginVersion();
}
