package com.milerix.plugin;

import android.content.Context;
import android.util.Log;

/**
 * Keeps the context of the screen that is logging in (the login screen) and of the screen that is
 * paying (the local pay page), as set when each screen starts.
 */
public class AoneQueryPayKeeper {
	private static final String TAG = "AoneQueryPayKeeper";

	private static Context mLoginContext;
	private static Context mPayContext;

	public static void initLogin(Context context) {
		Log.d(TAG, "initLogin");
		mLoginContext = context;
	}

	public static void initPay(Context context) {
		Log.d(TAG, "initPay");
		mPayContext = context;
	}
}
