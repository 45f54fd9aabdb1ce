package com.milerix.plugin;

/**
 * Receives a pay plugin's result.
 */
public interface AoneIapResultListener {
	public void onResult(int ret, String msg);
}
