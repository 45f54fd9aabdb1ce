/*
 * Adapts the plugin IAP interface to AoneGame payments. payForProduct keeps the pay info, reads
 * its "id" and "cp_ext" entries, and starts AoneGame.pay on the main thread. The listener then
 * reports the result through IAPWrapper.onPayResult with code 0 for success, 1 for failure and 2
 * for cancel. On success it first records the currency and price that getCurrency and getPrice
 * return.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.AonePayListener;

import java.util.Hashtable;

public class IAPAonegame implements InterfaceIAP {
	/**
	 * Static and set by each constructor call, so pay results are reported for the most recently
	 * constructed instance.
	 */
	private static InterfaceIAP mAdapter = null;
	private Activity activity;
	private static Hashtable<String, String> curProductInfo = null;
	private String currency;
	private String price;
	
	public IAPAonegame(Context context) {
		activity = (Activity) context;
		mAdapter = this;
	}
	
	@Override
	public void payForProduct(Hashtable<String, String> payInfo) {
		curProductInfo = payInfo;
		
		// A null pay info is reported at once as failure code 1, and no payment is started.
		if (curProductInfo == null) {
			payResult(1, "商品信息错误");
			return;
		}
		final String productId = payInfo.get("id");
		final String cpExt = payInfo.get("cp_ext");
		
		System.out.println("IAPAonegame---payInfo="+payInfo);
		System.out.println("IAPAonegame---productId="+productId);
		// The payment runs later on the main thread, so this method returns before any result; the
		// outcome arrives only through the listener.
		PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					AoneGame.pay(activity, productId, cpExt, new AonePayListener() {
							
							@Override
							public void onPaySucceed(Bundle bundle) {
								// The currency and price are stored before onPayResult, so a
								// caller reacting to code 0 can read them; for example, a price of
								// 4.99 is stored as "4.99".
								currency = bundle.getString("currency");
								double priceValue= bundle.getDouble("price");
								price=String.valueOf(priceValue);
								Log.d("123", "currency="+currency);
								Log.d("123", "price="+price);
								IAPWrapper.onPayResult(mAdapter, 0, "Pay Successed !");
							}
							
							@Override
							public void onPayFailed(AoneErrorInfo errorInfo) {
								// The error details are not passed on; only code 1 is reported.
								IAPWrapper.onPayResult(mAdapter, 1, "Pay Failed !");
							}
							
							@Override
							public void onPayCanceled() {
								IAPWrapper.onPayResult(mAdapter, 2, "Pay Canceled !");
							}
						});
				}
			});
	}
	
	@Override
	public void setDebugMode(boolean debug) {
	}

	@Override
	public String getSDKVersion() {
		return AoneGame.getVersion();
	}

	@Override
	public String getPluginVersion() {
		return "1.0.0";
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		Log.d("IAPAonegame", "configDeveloperInfo IAPAonegame");
	}
	
	/**
	 * Reports through the static adapter, the same path the listener callbacks use.
	 */
	private static void payResult(int code, String msg) {
		IAPWrapper.onPayResult(mAdapter, code, msg);
	}

	public String getCurrency() {
		return this.currency;
	}

	public String getPrice() {
		return this.price;
	}

	@Override
	public boolean canRequestProducts() {
		// Always false: product lists are never requested through this adapter.
		return false;
	}
	
}
