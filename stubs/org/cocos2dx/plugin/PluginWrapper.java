/*
 * Stand-in for the cocos2d-x engine's plugin-x protocol: not the real engine, only what the
 * plug-ins of org.cocos2dx.plugin use.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PluginWrapper {

	private static final String TAG = "PluginWrapper";
	private static final ActivityEventListener sActivityEventListener = new ActivityEventListener();

	/** Called by the game's activity before the engine creates its plug-ins with that activity. */
	public static void init(Context context) {
		Log.d(TAG, "init with " + context.getClass().getName());
	}

	/** Posts the runnable to the main thread, as the engine does from its GL thread. */
	public static void runOnMainThread(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/** The shared listener the plug-ins add theirs to. */
	public static ActivityEventListener getActivityEventListener() {
		return sActivityEventListener;
	}
}
