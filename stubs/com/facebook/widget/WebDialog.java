/*
 * Stand-in for Facebook's sign-in and share service (Facebook Android SDK 3.x): not the real
 * library. Sign-in with a still-valid token completes at once; otherwise a sign-in screen is
 * started for an activity result, which signs in with a token made from the app id or cancels.
 * Graph requests and dialogs are answered here from that token and the requests the user sent.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Session;

/** The app requests dialog: it sends at once to the ids of its "to" parameter. */
public class WebDialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class RequestsDialogBuilder {

		private final Session mSession;
		private final Bundle mParameters;
		private OnCompleteListener mListener;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			mSession = session;
			mParameters = parameters;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			mListener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(mSession, mParameters, mListener);
		}
	}

	private static long sNextRequestId = 1;

	private final Session mSession;
	private final Bundle mParameters;
	private final OnCompleteListener mListener;

	private WebDialog(Session session, Bundle parameters, OnCompleteListener listener) {
		mSession = session;
		mParameters = parameters;
		mListener = listener;
	}

	/**
	 * Completes with the request id and one "to[i]" per id of "to" (comma separated), which become
	 * the user's friends in "me/friends"; the request can be fetched and deleted by its id. Without
	 * "to" no one is chosen: cancelled. Without an open session: an error.
	 */
	public void show() {
		if (mSession == null || !mSession.isOpened()) {
			mListener.onComplete(null, new FacebookException("An open session is needed"));
			return;
		}
		String to = mParameters.getString("to");
		if (to == null) {
			mListener.onComplete(null, new FacebookOperationCanceledException("No one was chosen"));
			return;
		}
		Bundle values = new Bundle();
		String requestId;
		synchronized (WebDialog.class) {
			requestId = String.valueOf(sNextRequestId++);
		}
		values.putString("request", requestId);
		String[] ids = to.split(",");
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ids[i].trim();
			values.putString("to[" + i + "]", ids[i]);
		}
		Request.requestsSent(mSession, requestId, ids);
		mListener.onComplete(values, null);
	}
}
