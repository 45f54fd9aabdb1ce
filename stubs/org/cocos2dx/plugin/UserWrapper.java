/*
 * Stand-in for the cocos2d-x engine's plugin-x protocol: not the real engine, only what the
 * plug-ins of org.cocos2dx.plugin use.
 */
package org.cocos2dx.plugin;

import android.util.Log;

public class UserWrapper {

	/** Delivers the plug-in's result to the engine: here the "PluginX" log, as "<plug-in> <code> <message>". */
	public static void onActionResult(InterfaceUser adapter, int code, String msg) {
		Log.i("PluginX", adapter.getClass().getSimpleName() + " " + code + " " + msg);
	}
}
