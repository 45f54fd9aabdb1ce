package com.milerix.aonegame.pay;

import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Keeps what the game hands over for the local pay page: the pay parameters of
 * AoneGame.pay(context, payInfo, listener) and the pay channels it allows.
 */
public class AonePayManager {

	private static final String TAG = "AonePayManager";

	private static Hashtable<String, String> mPayParams;
	// null表示所有支付渠道都可用
	private static ArrayList<String> mEnabledPayChannels;

	public static void setPayParams(Hashtable<String, String> params) {
		mPayParams = params;
	}

	/**
	 * @param payChannels 逗号分隔的支付渠道名，null表示全部启用
	 */
	public static void setEnabledPayChannels(String payChannels) {
		Log.d(TAG, "enabled pay channels:" + payChannels);
		if (payChannels == null) {
			mEnabledPayChannels = null;
			return;
		}
		mEnabledPayChannels = new ArrayList<String>();
		for (String name : payChannels.split(",")) {
			if (name.trim().length() > 0) {
				mEnabledPayChannels.add(name.trim());
			}
		}
	}

	public static boolean isEnabledPayChannel(String name) {
		if (mEnabledPayChannels == null) {
			return true;
		}
		return mEnabledPayChannels.contains(name);
	}
}
