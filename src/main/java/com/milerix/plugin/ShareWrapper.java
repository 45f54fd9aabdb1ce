package com.milerix.plugin;

import android.util.Log;

/**
 * Hands a share plugin's result to that plugin's onResult on the main thread.
 */
public class ShareWrapper {
	private static final String TAG = "ShareWrapper";

	public static void onShareResult(final AoneInterfaceShare plugin, final int ret, final String msg) {
		Log.d(TAG, "onShareResult " + ret + " " + msg);
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				plugin.onResult(ret, msg);
			}
		});
	}
}
