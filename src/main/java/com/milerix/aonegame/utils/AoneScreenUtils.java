package com.milerix.aonegame.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * Keeps the size of the screen of the activity that shows the SDK's screens.
 */
public class AoneScreenUtils {
	private static final String TAG = "AoneScreenUtils";
	private static int sWidth;
	private static int sHeight;

	public static void init(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		sWidth = metrics.widthPixels;
		sHeight = metrics.heightPixels;
		Log.d(TAG, "screen:" + sWidth + "x" + sHeight);
	}
}
