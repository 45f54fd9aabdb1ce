/*
 * Stand-in for the "fortumo" channel's billing service: not the real billing library. It answers as
 * the "googleplay" stand-in does (unpaid unless test code has set IAPGooglePlay's mPaid); the order
 * is committed before pay, so the payment carries the server's order.
 */
package com.milerix.plugin;

import android.content.Context;

import java.util.Hashtable;

public class IAPFortumo extends IAPGooglePlay {

	public IAPFortumo(Context context) {
		super(context);
		mIconName = "aone_pay_icon_fortumo";
	}

	@Override
	protected String orderId(Hashtable<String, String> payInfo) {
		return payInfo.get("order");
	}
}
