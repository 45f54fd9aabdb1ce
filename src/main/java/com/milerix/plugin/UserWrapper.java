package com.milerix.plugin;

import android.util.Log;

/**
 * Hands a user plugin's result to that plugin's onResult on the main thread.
 */
public class UserWrapper {
	private static final String TAG = "UserWrapper";

	public static void onActionResult(final AoneInterfaceUser plugin, final int ret, final String msg) {
		Log.d(TAG, "onActionResult " + ret + " " + msg);
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				plugin.onResult(ret, msg);
			}
		});
	}
}
