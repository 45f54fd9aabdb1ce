/*
 * Stand-in for the "googleplay" channel's billing service: not the real billing library. A payment
 * answers unpaid (code 1) unless test code has set the private field mPaid (by reflection); then it
 * answers paid (code 0) with the bought product and a receipt. The order is committed after pay.
 */
package com.milerix.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Hashtable;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPGooglePlay extends AoneInterfaceIAP {

	private static final String TAG = "IAPGooglePlay";
	private static boolean mPaid = false;

	private String mProductId = "";
	private String mReceipt = "";

	public IAPGooglePlay(Context context) {
		mContext = context;
		mIconName = "aone_pay_icon_googleplay";
	}

	@Override
	public void payForProduct(final Hashtable<String, String> payInfo) {
		mProductId = "";
		mReceipt = "";
		Log.d(TAG, "payForProduct id:" + payInfo.get("id") + " cp_ext:" + payInfo.get("cp_ext"));
		// 结果异步返回，如同计费服务的界面关闭后
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!mPaid) {
					onResult(1, "not paid");
					return;
				}
				try {
					JSONObject purchase = new JSONObject();
					purchase.put("orderId", orderId(payInfo));
					purchase.put("productId", payInfo.get("id"));
					purchase.put("purchaseTime", System.currentTimeMillis());
					purchase.put("developerPayload", payInfo.get("cp_ext"));
					mReceipt = new JSONObject().put("purchase", purchase).toString();
					mProductId = payInfo.get("id");
				} catch (JSONException e) {
					onResult(1, e.getMessage());
					return;
				}
				onResult(0, "paid");
			}
		});
	}

	/** The channel's own order id: committed after pay, the channel makes it. */
	protected String orderId(Hashtable<String, String> payInfo) {
		return "GPA." + UUID.randomUUID();
	}

	@Override
	public String getProductId() {
		return mProductId;
	}

	@Override
	public String getRecipt() {
		return mReceipt;
	}
}
