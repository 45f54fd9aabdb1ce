package com.milerix.plugin;

/**
 * Receives the result of a purchase query made through a user plugin.
 */
public interface AoneIapQueryResultListener {
	public void onQueryResult(int ret, String msg);
}
