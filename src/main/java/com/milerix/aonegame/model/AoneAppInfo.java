/*
 * Plain holder for an app id and an app key, accessed only through its getters and setters.
 */
package com.milerix.aonegame.model;

public class AoneAppInfo {

	private String appId;
	private String appKey;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
