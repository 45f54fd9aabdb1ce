/*
 * Stand-in for Facebook's sign-in and share service (Facebook Android SDK 3.x): not the real
 * library. Sign-in succeeds at once with a token made from the app id; graph requests and dialogs
 * are answered here from that token.
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
