/*
 * Stand-in for Facebook's sign-in and share service (Facebook Android SDK 3.x): not the real
 * library. Sign-in with a still-valid token completes at once; otherwise a sign-in screen is
 * started for an activity result, which signs in with a token made from the app id or cancels.
 * Graph requests and dialogs are answered here from that token and the requests the user sent.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;

/** The app's Facebook handle: its access token, its expiry and the dialogs. */
public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	/** How long a token from authorize stays valid: 60 days. */
	private static final long TOKEN_LIFETIME = 60L * 24 * 60 * 60 * 1000;
	/** The sign-in screen that authorize starts for a result, standing in for Facebook's. */
	private static final String SIGN_IN_ACTION = "com.facebook.android.SIGN_IN";
	private static final int SIGN_IN_REQUEST_CODE = 0xFB01;
	private static long sNextPostId = 1;

	private final String mAppId;
	private String mAccessToken;
	private long mAccessExpires;
	private Session mSession;
	private DialogListener mSignInListener;

	public Facebook(String appId) {
		mAppId = appId;
	}

	/**
	 * With a still-valid token it signs in at once; otherwise it starts the sign-in screen for a
	 * result from the activity and keeps the listener until authorizeCallback.
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		if (isSessionValid()) {
			signIn(listener);
			return;
		}
		synchronized (this) {
			mSignInListener = listener;
		}
		activity.startActivityForResult(new Intent(SIGN_IN_ACTION), SIGN_IN_REQUEST_CODE);
	}

	/**
	 * The sign-in screen's result: RESULT_OK signs in, RESULT_CANCELED cancels; any other result, or
	 * one with no sign-in waiting, is ignored.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		DialogListener listener;
		synchronized (this) {
			listener = mSignInListener;
			if (requestCode != SIGN_IN_REQUEST_CODE || listener == null
					|| (resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED)) {
				return;
			}
			mSignInListener = null;
		}
		if (resultCode == Activity.RESULT_OK) {
			signIn(listener);
		} else {
			listener.onCancel();
		}
	}

	/** Signs in with a token made from the app id, and makes its session the active one. */
	private void signIn(DialogListener listener) {
		Bundle values = new Bundle();
		synchronized (this) {
			mAccessToken = "stub-token-" + mAppId;
			mAccessExpires = System.currentTimeMillis() + TOKEN_LIFETIME;
			mSession = null;
			Session.setActiveSession(getSession());
			values.putString("access_token", mAccessToken);
		}
		values.putString("expires_in", String.valueOf(TOKEN_LIFETIME / 1000));
		listener.onComplete(values);
	}

	/** A token is valid until its expiry; an expiry of 0 never ends. */
	public synchronized boolean isSessionValid() {
		return mAccessToken != null && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
	}

	/** The session of the current token, or null without a valid token. */
	public synchronized Session getSession() {
		if (!isSessionValid()) {
			return null;
		}
		if (mSession == null) {
			mSession = new Session(mAccessToken, mAccessExpires);
		}
		return mSession;
	}

	public synchronized String getAccessToken() {
		return mAccessToken;
	}

	public synchronized long getAccessExpires() {
		return mAccessExpires;
	}

	public synchronized void setAccessToken(String token) {
		mAccessToken = token;
		mSession = null;
	}

	public synchronized void setAccessExpires(long time) {
		mAccessExpires = time;
		mSession = null;
	}

	/** Drops the token and closes its session. */
	public synchronized void logout(Context context) {
		if (mSession != null) {
			mSession.close();
		}
		mAccessToken = null;
		mAccessExpires = 0;
		mSession = null;
	}

	/** The dialog (the feed) posts at once and completes with the post's id; it needs a valid token. */
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		if (getSession() == null) {
			listener.onFacebookError(new FacebookError("An active access token must be used", 2500));
			return;
		}
		Bundle values = new Bundle();
		synchronized (Facebook.class) {
			values.putString("post_id", mAppId + "_" + sNextPostId++);
		}
		listener.onComplete(values);
	}
}
