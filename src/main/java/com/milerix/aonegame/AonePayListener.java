/*
 * Callbacks for a payment's three outcomes: success with a Bundle, failure, cancel.
 */
package com.milerix.aonegame;

import android.os.Bundle;

/** 支付监听器 */
public interface AonePayListener {

	public void onPaySucceed(Bundle bundle);

	public void onPayFailed(AoneErrorInfo errorInfo);

	public void onPayCanceled();
}
