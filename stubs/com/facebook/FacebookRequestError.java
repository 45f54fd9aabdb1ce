/*
 * Stand-in for Facebook's sign-in and share service (Facebook Android SDK 3.x): not the real
 * library. Sign-in with a still-valid token completes at once; otherwise a sign-in screen is
 * started for an activity result, which signs in with a token made from the app id or cancels.
 * Graph requests and dialogs are answered here from that token and the requests the user sent.
 */
package com.facebook;

public class FacebookRequestError {

	private final int mErrorCode;
	private final String mErrorMessage;

	FacebookRequestError(int errorCode, String errorMessage) {
		mErrorCode = errorCode;
		mErrorMessage = errorMessage;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	@Override
	public String toString() {
		return "{FacebookRequestError: errorCode: " + mErrorCode + ", errorMessage: " + mErrorMessage + "}";
	}
}
