/*
 * Wraps one Facebook session made from an app id. login opens the SDK's authorize flow with the
 * stored permissions, and its listener turns each outcome into a SessionEvents call. logout
 * reports begin and finish around the SDK's logout. Saving, restoring and clearing the session are
 * handed to SessionStore with the same context.
 */
package com.milerix.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/**
 * One Facebook app (by its app id) with its sign-in and sign-out. Their outcomes go to
 * SessionEvents; the saved session is kept by SessionStore.
 */
public class FacebookConnector {
	private static final String TAG = "FacebookConnector";

	private Facebook	facebook;
	private Activity	activity;
	private Context		context;
	private String[]	permissions;

	public FacebookConnector(String appId, Activity activity, Context context, String[] permissions) {
		this.facebook = new Facebook(appId);
		this.activity = activity;
		this.context = context;
		this.permissions = permissions;
	}

	public Facebook getFacebook() {
		return facebook;
	}

	public void login() {
		// Returns before the player answers; success, error or cancel arrives later through
		// LoginDialogListener.
		facebook.authorize(activity, permissions, new LoginDialogListener());
	}

	public void logout() {
		// Begin fires before the SDK's logout and finish after it, so listeners are told on both
		// sides of that call.
		SessionEvents.onLogoutBegin();
		facebook.logout(context);
		SessionEvents.onLogoutFinish();
	}

	/**
	 * The validity result of SessionStore.restore is not passed on; getFacebook().isSessionValid()
	 * can answer it afterwards.
	 */
	public void restoreSession() {
		SessionStore.restore(facebook, context);
	}

	public void storeSession() {
		SessionStore.save(facebook, context);
	}

	public void clearSession() {
		SessionStore.clear(context);
	}

	private final class LoginDialogListener implements Facebook.DialogListener {
		@Override
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess();
		}

		@Override
		public void onFacebookError(FacebookError error) {
			Log.e(TAG, "login error " + error.getErrorCode() + " " + error.getMessage());
			SessionEvents.onLoginError(error.getMessage());
		}

		@Override
		public void onError(DialogError error) {
			Log.e(TAG, "login error " + error.getErrorCode() + " " + error.getMessage());
			SessionEvents.onLoginError(error.getMessage());
		}

		@Override
		public void onCancel() {
			SessionEvents.onLoginCancel();
		}
	}
}
