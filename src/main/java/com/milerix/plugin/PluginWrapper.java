package com.milerix.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * What the plugins share: the main thread and the one activity listener they add theirs to.
 */
public class PluginWrapper {

	private static Handler					sMainThreadHandler;
	private static ActivityEventListener	sActivityEventListener	= new ActivityEventListener();

	public static void init(Context context) {
		sMainThreadHandler = new Handler(context.getMainLooper());
	}

	/**
	 * Posts the runnable to the main thread, also before init.
	 */
	public static void runOnMainThread(Runnable runnable) {
		if (sMainThreadHandler == null) {
			sMainThreadHandler = new Handler(Looper.getMainLooper());
		}
		sMainThreadHandler.post(runnable);
	}

	public static ActivityEventListener getActivityEventListener() {
		return sActivityEventListener;
	}
}
