/*
 * Forwards each activity lifecycle callback to the one ActivityEventListener that PluginWrapper
 * holds, passing bundles, intents and result codes on as received. That listener is created when
 * PluginWrapper's class loads, so these calls work even before PluginWrapper.init.
 */
package com.milerix.plugin;

import android.content.Intent;
import android.os.Bundle;

/**
 * AoneGame's lifecycle calls, handed to the plugins' activity listeners.
 */
public class AoneProxy {

	public static void onCreate(Bundle savedInstanceState) {
		PluginWrapper.getActivityEventListener().onActivityCreate(savedInstanceState);
	}

	public static void onStart() {
		PluginWrapper.getActivityEventListener().onActivityStart();
	}

	public static void onResume() {
		PluginWrapper.getActivityEventListener().onActivityResume();
	}

	public static void onRestart() {
		PluginWrapper.getActivityEventListener().onActivityRestart();
	}

	public static void onPause() {
		PluginWrapper.getActivityEventListener().onActivityPause();
	}

	public static void onStop() {
		PluginWrapper.getActivityEventListener().onActivityStop();
	}

	public static void onDestroy() {
		PluginWrapper.getActivityEventListener().onActivityDestroy();
	}

	public static void onSaveInstanceState(Bundle outState) {
		PluginWrapper.getActivityEventListener().onActivitySaveInstanceState(outState);
	}

	/**
	 * All three values go on together, so a plugin that started an activity for a result can pick
	 * out its own request code.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		PluginWrapper.getActivityEventListener().onActivityResult(requestCode, resultCode, data);
	}

	public static void onNewIntent(Intent intent) {
		PluginWrapper.getActivityEventListener().onActivityNewIntent(intent);
	}
}
