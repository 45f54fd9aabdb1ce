/*
 * Helpers for account screens and requests: switching the resource locale, hashing text to hex
 * MD5, and checking account and password lengths. Each failed check shows a toast whose text comes
 * from a string resource found by name, and returns false.
 */
package com.milerix.aonegame.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import java.security.MessageDigest;
import java.util.Locale;

public class AoneUtils {

	private static final String TAG = "AoneUtils";

	/** 账号长度 */
	private static final int USER_MIN_LENGTH = 4;
	private static final int USER_MAX_LENGTH = 20;
	/** 密码长度 */
	private static final int PASSWORD_MIN_LENGTH = 6;
	private static final int PASSWORD_MAX_LENGTH = 20;

	/**
	 * 设置资源的语言，lang如"zh-cn"、"en"；为null时不变
	 */
	public static void setLang(Context context, String lang) {
		if (lang == null) {
			return;
		}
		// "zh-cn" splits into ["zh","cn"] and becomes Locale("zh","CN"), while "en" becomes
		// Locale("en"); any part after the second is ignored.
		String[] tags = lang.split("-");
		Locale locale = tags.length > 1 ? new Locale(tags[0], tags[1].toUpperCase(Locale.US))
				: new Locale(tags[0]);
		Resources resources = context.getResources();
		// Works on a copy, so the live configuration changes only through updateConfiguration.
		Configuration config = new Configuration(resources.getConfiguration());
		config.locale = locale;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
		Log.d(TAG, "set lang:" + locale);
	}

	/**
	 * 请求的authkey：文本的MD5(小写十六进制)
	 */
	public static String make_authkeyA(String text) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff makes each byte 0 to 255, so a negative byte such as -1 prints as "ff",
				// always two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Returns "" when hashing fails.
			return "";
		}
	}

	/** 账号不能为空，长度为4-20 */
	public static boolean checkUserValid(Context context, String user) {
		if (user == null || user.length() == 0) {
			showCheckToast(context, "aone_check_user_empty");
			return false;
		}
		// Bounds are inclusive: lengths 4 and 20 pass, while 3 and 21 fail.
		if (user.length() < USER_MIN_LENGTH || user.length() > USER_MAX_LENGTH) {
			showCheckToast(context, "aone_check_user_length");
			return false;
		}
		return true;
	}

	/** 密码不能为空，长度为6-20 */
	public static boolean checkPasswordValid(Context context, String password) {
		if (password == null || password.length() == 0) {
			showCheckToast(context, "aone_check_password_empty");
			return false;
		}
		// Inclusive as well: lengths 6 and 20 pass, while 5 and 21 fail.
		if (password.length() < PASSWORD_MIN_LENGTH || password.length() > PASSWORD_MAX_LENGTH) {
			showCheckToast(context, "aone_check_password_length");
			return false;
		}
		return true;
	}

	private static void showCheckToast(Context context, String name) {
		AoneUiUtils.showToast(context, context.getString(AoneUiUtils.getResourceId(context, "string", name)));
	}
}
