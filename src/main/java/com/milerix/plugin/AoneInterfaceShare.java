/*
 * Provides a share plugin base with type tag 4 whose share method does nothing.
 */
package com.milerix.plugin;

import android.content.Context;

import java.util.Hashtable;

public class AoneInterfaceShare {
	public final int PluginType = 4;
	
	public void configDeveloperInfo(Hashtable<String, String> cpInfo){}
	public void share(Hashtable<String, String> info, AoneShareResultListener listener){}
	public void setDebugMode(boolean debug){}
	public String getSDKVersion(){return "";};
	public String getPluginVersion(){return "";};
	
	protected AoneShareResultListener mResultListener;
	protected Context mContext;

	public void setResultListener(AoneShareResultListener resultListener) {
		this.mResultListener = resultListener;
	}

	public AoneShareResultListener getResultListener() {
		return this.mResultListener;
	}

	/**
	 * Forwards to the listener stored by setResultListener, not the one passed to share. With none
	 * stored, the result is ignored.
	 */
	public void onResult(int ret, String msg) {
		if (mResultListener != null)
			mResultListener.onResult(ret, msg);
	}
}
