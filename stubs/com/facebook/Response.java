/*
 * Stand-in for Facebook's sign-in and share service (Facebook Android SDK 3.x): not the real
 * library. Sign-in with a still-valid token completes at once; otherwise a sign-in screen is
 * started for an activity result, which signs in with a token made from the app id or cancels.
 * Graph requests and dialogs are answered here from that token and the requests the user sent.
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {

	private final GraphObject mGraphObject;
	private final FacebookRequestError mError;

	Response(GraphObject graphObject, FacebookRequestError error) {
		mGraphObject = graphObject;
		mError = error;
	}

	/** null when the request failed. */
	public GraphObject getGraphObject() {
		return mGraphObject;
	}

	/** null when the request succeeded. */
	public FacebookRequestError getError() {
		return mError;
	}

	@Override
	public String toString() {
		return "{Response: graphObject: " + (mGraphObject == null ? null : mGraphObject.getInnerJSONObject())
				+ ", error: " + mError + "}";
	}
}
