/*
 * Lazily created singleton that, once init is called, keeps the given Context in mContext.
 */
package com.milerix.aonegame;

import android.content.Context;
import android.util.Log;

/** 查询支付结果，init时保存应用的Context */
public class AoneQueryPayResult {

	private static final String TAG = "AoneQueryPayResult";
	private static AoneQueryPayResult sInstance;

	private Context mContext;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized AoneQueryPayResult getInstance() {
		if (sInstance == null) {
			sInstance = new AoneQueryPayResult();
		}
		return sInstance;
	}

	public void init(Context context) {
		Log.d(TAG, "init");
		mContext = context;
	}
}
