/*
 * Process-wide static holder for channel parameters. setChannelParams stores the given table
 * reference, and getChannelParams returns that same table, or null before any set.
 */
package com.milerix.aonegame.model;

import java.util.Hashtable;

/** 渠道配置参数(QueryChannelConfig的channel_params) */
public class AoneChannelManager {

	private static Hashtable<String, String> mChannelParams;

	public static void setChannelParams(Hashtable<String, String> params) {
		mChannelParams = params;
	}

	public static Hashtable<String, String> getChannelParams() {
		return mChannelParams;
	}
}
