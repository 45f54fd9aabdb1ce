/*
 * Callbacks for a login's three outcomes: success with a Bundle, failure, cancel.
 */
package com.milerix.aonegame;

import android.os.Bundle;

/** 登录监听器 */
public interface AoneLoginListener {

	public void onLoginSucceed(Bundle bundle);

	public void onLoginFailed(AoneErrorInfo errorInfo);

	public void onLoginCanceled();
}
