/*
 * Reports whether a Context's current configuration is landscape; initSDK accepts its arguments
 * and does nothing.
 */
package com.milerix.plugin;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Hashtable;

public class FacebookWrapper {

	public static void initSDK(Context ctx, Hashtable<String, String> cpInfo, boolean isTest) {

	}

	public static boolean isLandscape(Context ctx) {
		Configuration cfg = ctx.getResources().getConfiguration();
		int orientation = cfg.orientation;

		// Undefined or square orientations count as portrait, so only a true landscape value
		// returns true.
		if (orientation != Configuration.ORIENTATION_LANDSCAPE && orientation != Configuration.ORIENTATION_PORTRAIT) {
			orientation = Configuration.ORIENTATION_PORTRAIT;
		}
		if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
			return false;
		}
		return true;
	}
}
