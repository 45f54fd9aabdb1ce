/*
 * Stand-in for the cocos2d-x engine's plugin-x protocol: not the real engine, only what the
 * plug-ins of org.cocos2dx.plugin use.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfacePush {
	void configDeveloperInfo(Hashtable<String, String> cpInfo);

	void startPush();

	void closePush();

	void setAlias(String param);

	void delAlias(String param);

	void setTags(String param);

	void delTags(String param);

	void setDebugMode(boolean debug);

	String getSdkVersion();

	String getPluginVersion();
}
