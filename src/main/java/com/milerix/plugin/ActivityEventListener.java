/*
 * Each instance is both a listener and a list of listeners. The base methods forward a call to
 * every added listener in insertion order, and plugin subclasses override the calls they care
 * about. An instance with no listeners added does nothing for any call it does not override.
 */
package com.milerix.plugin;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * The host activity's lifecycle as plugins see it. Plugins override the calls they need. The shared
 * instance from PluginWrapper.getActivityEventListener() holds the plugins' listeners and hands
 * each call on to all of them, in the order they were added.
 */
public class ActivityEventListener {

	/**
	 * Each instance has its own list; a plugin's list stays empty unless something is added to it.
	 */
	private ArrayList<ActivityEventListener> mListeners = new ArrayList<ActivityEventListener>();

	public void addListener(ActivityEventListener listener) {
		// Duplicates are allowed, so a listener added twice gets each call twice.
		mListeners.add(listener);
	}

	public void removeListener(ActivityEventListener listener) {
		// Removes only the first occurrence.
		mListeners.remove(listener);
	}

	public void removeAll() {
		mListeners.clear();
	}

	public void onActivityCreate(Bundle savedInstanceState) {
		// A listener that adds to or removes from this same list during a call makes the loop
		// throw ConcurrentModificationException.
		for (ActivityEventListener listener : mListeners) {
			listener.onActivityCreate(savedInstanceState);
		}
	}

	public void onActivityStart() {
		for (ActivityEventListener listener : mListeners) {
			listener.onActivityStart();
		}
	}

	public void onActivityResume() {
		for (ActivityEventListener listener : mListeners) {
			listener.onActivityResume();
		}
	}

	public void onActivityRestart() {
		for (ActivityEventListener listener : mListeners) {
			listener.onActivityRestart();
		}
	}

	public void onActivityPause() {
		for (ActivityEventListener listener : mListeners) {
			listener.onActivityPause();
		}
	}

	public void onActivityStop() {
		for (ActivityEventListener listener : mListeners) {
			listener.onActivityStop();
		}
	}

	public void onActivityDestroy() {
		for (ActivityEventListener listener : mListeners) {
			listener.onActivityDestroy();
		}
	}

	public void onActivitySaveInstanceState(Bundle outState) {
		for (ActivityEventListener listener : mListeners) {
			listener.onActivitySaveInstanceState(outState);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (ActivityEventListener listener : mListeners) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onActivityNewIntent(Intent intent) {
		for (ActivityEventListener listener : mListeners) {
			listener.onActivityNewIntent(intent);
		}
	}
}
