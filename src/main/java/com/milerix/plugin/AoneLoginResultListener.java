package com.milerix.plugin;

/**
 * Receives a user plugin's results. Codes: 0 success, 1 failure, 2 cancelled, 3 logged out, 4
 * request sent, 5 init.
 */
public interface AoneLoginResultListener {
	public void onResult(int ret, String msg);
}
