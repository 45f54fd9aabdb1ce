/*
 * Collects device and environment details as strings, returning "" whenever a value cannot be
 * obtained. init must run first: it keeps the context that the IMEI, MAC, network type and
 * operator lookups use, and settles a persistent device id in private SharedPreferences. Before
 * init, those context-based lookups fail on the null context, log a warning and return "".
 */
package com.milerix.aonegame.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/** 设备信息。设备拿不到的值(无权限、无SIM卡、无网络等)都返回"" */
public class AoneDevice {

	private static final String TAG = "AoneDevice";
	private static final String PREFS = "aone_device";
	private static final String KEY_DEVICE_ID = "device_id";

	private static Context sContext;
	private static String sDeviceId;

	public static void init(Context context) {
		// The application context is kept when available, so the static field does not hold on to
		// the passed context itself.
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		SharedPreferences sp = sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// 设备ID只生成一次并保存；setDeviceId设置过的优先
		if (sDeviceId == null) {
			// An id set earlier through setDeviceId takes priority over the stored one.
			sDeviceId = sp.getString(KEY_DEVICE_ID, null);
		}
		if (sDeviceId == null || sDeviceId.length() == 0) {
			// The fallback is a random UUID with its dashes removed, giving a 32-character hex
			// string; an id of "" is replaced the same way.
			sDeviceId = UUID.randomUUID().toString().replace("-", "");
		}
		// commit writes synchronously, so the id is stored when init returns. It is written even
		// when it was just loaded from the same preferences.
		sp.edit().putString(KEY_DEVICE_ID, sDeviceId).commit();
	}

	public static void setDeviceId(String deviceId) {
		sDeviceId = deviceId;
		// Before init, sContext is null and only the in-memory id changes; the next init then
		// persists it.
		if (sContext != null) {
			sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
					.putString(KEY_DEVICE_ID, deviceId).commit();
		}
	}

	public static String getDeviceId() {
		return orEmpty(sDeviceId);
	}

	public static String getCountry() {
		return orEmpty(Locale.getDefault().getCountry());
	}

	public static String getLanguage() {
		return orEmpty(Locale.getDefault().getLanguage());
	}

	public static String getModel() {
		return orEmpty(Build.MODEL);
	}

	public static String getOS() {
		// This yields something like "Android 13", or "Android " when the release is null.
		return "Android " + orEmpty(Build.VERSION.RELEASE);
	}

	public static String getIMEI() {
		try {
			TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
			return orEmpty(tm.getDeviceId());
		} catch (Exception e) {
			Log.w(TAG, "no imei: " + e);
			return "";
		}
	}

	public static String getIp() {
		try {
			// The method returns the first non-loopback IPv4 address in enumeration order and
			// skips IPv6 addresses; any exception falls through to "".
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return orEmpty(address.getHostAddress());
					}
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "no ip: " + e);
		}
		return "";
	}

	public static String getMac() {
		try {
			WifiManager wm = (WifiManager) sContext.getSystemService(Context.WIFI_SERVICE);
			return orEmpty(wm.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			Log.w(TAG, "no mac: " + e);
			return "";
		}
	}

	/** Android上没有IDFA */
	public static String getIdfa() {
		return "";
	}

	/** "wifi"、"mobile"等；没有网络时为"" */
	public static String getNetworkType() {
		try {
			ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return "";
			}
			// Wi-Fi maps to the fixed "wifi". Other types use the system type name lowercased with
			// Locale.US, so "MOBILE" becomes "mobile".
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "wifi";
			}
			return orEmpty(info.getTypeName()).toLowerCase(Locale.US);
		} catch (Exception e) {
			Log.w(TAG, "no network type: " + e);
			return "";
		}
	}

	/** 运营商代码(MCC+MNC) */
	public static String getOpertorCode() {
		try {
			TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
			return orEmpty(tm.getSimOperator());
		} catch (Exception e) {
			Log.w(TAG, "no operator: " + e);
			return "";
		}
	}

	/**
	 * The getters that read system values use this to turn null into "".
	 */
	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}
}
