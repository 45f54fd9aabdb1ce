/*
 * Stand-in for the cocos2d-x engine's plugin-x protocol: not the real engine, only what the
 * plug-ins of org.cocos2dx.plugin use.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceShare {
	void configDeveloperInfo(Hashtable<String, String> cpInfo);

	void share(Hashtable<String, String> cpInfo);

	void setDebugMode(boolean debug);

	String getSDKVersion();

	String getPluginVersion();
}
