package com.milerix.aonegame.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.MediaStore;
import android.util.Log;

/**
 * Holds the guest account made by a quick register (index 0 the account, index 1 the password)
 * and saves it as a picture in the photo album, so that the player can find it again.
 */
public class AoneQuickRegisterUtils {
	private static final String TAG = "AoneQuickRegisterUtils";
	private static Context sContext;
	private static String[] sAccount;

	public static void init(Context context) {
		sContext = context;
	}

	public static void setAccount(String[] accountAndPassword) {
		sAccount = accountAndPassword;
	}

	public static String[] getAccount() {
		return sAccount;
	}

	/**
	 * Draws the account and the password on a small bitmap and inserts it into the images media
	 * store. Returns the picture's uri as text, or null when it could not be saved.
	 */
	public static String saveStrsToPhotoAlbum(String account, String password) {
		Bitmap bitmap = Bitmap.createBitmap(480, 160, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(32);
		canvas.drawText(sContext.getString(AoneUiUtils.getResourceId(sContext, "string", "aone_account")) + account, 20, 60, paint);
		canvas.drawText(sContext.getString(AoneUiUtils.getResourceId(sContext, "string", "aone_quickregisterpassword")) + password, 20, 120, paint);
		String uri = null;
		try {
			uri = MediaStore.Images.Media.insertImage(sContext.getContentResolver(), bitmap, account, account);
		} catch (Exception e) {
			Log.e(TAG, "save to photo album failed: " + e);
		}
		Log.d(TAG, "saved to photo album: " + uri);
		return uri;
	}
}
