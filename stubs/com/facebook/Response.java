/*
 * Stand-in for Facebook's sign-in and share service (Facebook Android SDK 3.x): not the real
 * library. Sign-in succeeds at once with a token made from the app id; graph requests and dialogs
 * are answered here from that token.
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
