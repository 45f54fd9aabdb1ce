/*
 * Stand-in for the cocos2d-x engine's plugin-x protocol: not the real engine, only what the
 * plug-ins of org.cocos2dx.plugin use.
 */
package org.cocos2dx.plugin;

import java.util.ArrayList;
import java.util.List;

public class ActivityEventListener {

	/** The plug-ins' listeners; only the shared one (PluginWrapper.getActivityEventListener()) holds any. */
	private final List<ActivityEventListener> mListeners = new ArrayList<ActivityEventListener>();

	public void addListener(ActivityEventListener listener) {
		mListeners.add(listener);
	}

	/** The shared listener hands the event to every added listener; a plug-in's one overrides it. */
	public void onActivityResume() {
		for (ActivityEventListener listener : mListeners) {
			listener.onActivityResume();
		}
	}

	public void onActivityPause() {
		for (ActivityEventListener listener : mListeners) {
			listener.onActivityPause();
		}
	}
}
