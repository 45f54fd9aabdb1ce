/*
 * Stand-in for Facebook's sign-in and share service (Facebook Android SDK 3.x): not the real
 * library. Sign-in succeeds at once with a token made from the app id; graph requests and dialogs
 * are answered here from that token.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A graph request, answered from the session's token: "me" gives the token's user (an id made from
 * the token and a name), "me/friends" an empty "data" list; other paths, and any request without an
 * open session, give an error.
 */
public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session mSession;
	private final String mGraphPath;
	private final HttpMethod mHttpMethod;
	private final Callback mCallback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		mSession = session;
		mGraphPath = graphPath;
		mHttpMethod = httpMethod;
		mCallback = callback;
	}

	public static Request newGraphPathRequest(Session session, String graphPath, Callback callback) {
		return new Request(session, graphPath, null, HttpMethod.GET, callback);
	}

	/** Answers on the calling thread. */
	public static Response executeAndWait(Request request) {
		Response response = request.answer();
		if (request.mCallback != null) {
			request.mCallback.onCompleted(response);
		}
		return response;
	}

	/** The callback comes on the main thread, as the SDK delivers it. */
	public void executeAsync() {
		executeBatchAsync(this);
	}

	public static void executeBatchAsync(Request... requests) {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		for (final Request request : requests) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					executeAndWait(request);
				}
			});
		}
	}

	private Response answer() {
		if (mSession == null || !mSession.isOpened()) {
			return new Response(null, new FacebookRequestError(190, "Error validating access token"));
		}
		String path = mGraphPath.startsWith("/") ? mGraphPath.substring(1) : mGraphPath;
		try {
			if (mHttpMethod == HttpMethod.GET && path.equals("me")) {
				String userId = Long.toString(mSession.getAccessToken().hashCode() & 0xffffffffL);
				return new Response(new GraphObject(new JSONObject().put("id", userId)
						.put("name", "Facebook User " + userId)), null);
			}
			if (mHttpMethod == HttpMethod.GET && path.equals("me/friends")) {
				return new Response(new GraphObject(new JSONObject().put("data", new JSONArray())), null);
			}
		} catch (JSONException e) {
			return new Response(null, new FacebookRequestError(-1, e.getMessage()));
		}
		return new Response(null, new FacebookRequestError(803, "Unknown path: " + path));
	}
}
