/*
 * Stand-in for Facebook's sign-in and share service (Facebook Android SDK 3.x): not the real
 * library. Sign-in with a still-valid token completes at once; otherwise a sign-in screen is
 * started for an activity result, which signs in with a token made from the app id or cancels.
 * Graph requests and dialogs are answered here from that token and the requests the user sent.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A graph request, answered from the session's token: "me" gives the token's user (an id made from
 * the token and a name), "me/friends" the ids that this user sent app requests to through the
 * requests dialog, a sent request's id gives that request (its id and sender) and DELETE removes
 * it; other paths, and any request without an open session, give an error.
 */
public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	/** By user id: the ids that the user sent app requests to, in the order first sent. */
	private static final Map<String, Set<String>> sRequestedIds = new HashMap<String, Set<String>>();
	/** By request id: the user id of its sender, until the request is deleted. */
	private static final Map<String, String> sSentRequests = new HashMap<String, String>();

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

	/** The requests dialog sent the session user's request, of this id, to these ids. */
	public static void requestsSent(Session session, String requestId, String[] ids) {
		synchronized (sRequestedIds) {
			sRequestedIds.computeIfAbsent(userId(session), key -> new LinkedHashSet<String>()).addAll(Arrays.asList(ids));
			sSentRequests.put(requestId, userId(session));
		}
	}

	private static String userId(Session session) {
		return Long.toString(session.getAccessToken().hashCode() & 0xffffffffL);
	}

	private Response answer() {
		if (mSession == null || !mSession.isOpened()) {
			return new Response(null, new FacebookRequestError(190, "Error validating access token"));
		}
		String path = mGraphPath.startsWith("/") ? mGraphPath.substring(1) : mGraphPath;
		try {
			if (mHttpMethod == HttpMethod.GET && path.equals("me")) {
				String userId = userId(mSession);
				return new Response(new GraphObject(new JSONObject().put("id", userId)
						.put("name", "Facebook User " + userId)), null);
			}
			if (mHttpMethod == HttpMethod.GET && path.equals("me/friends")) {
				JSONArray friends = new JSONArray();
				synchronized (sRequestedIds) {
					for (String id : sRequestedIds.getOrDefault(userId(mSession), Collections.<String>emptySet())) {
						friends.put(new JSONObject().put("id", id));
					}
				}
				return new Response(new GraphObject(new JSONObject().put("data", friends)), null);
			}
			synchronized (sRequestedIds) {
				String sender = sSentRequests.get(path);
				if (sender != null && mHttpMethod == HttpMethod.GET) {
					return new Response(new GraphObject(new JSONObject().put("id", path).put("from",
							new JSONObject().put("id", sender).put("name", "Facebook User " + sender))), null);
				}
				if (sender != null && mHttpMethod == HttpMethod.DELETE) {
					sSentRequests.remove(path);
					return new Response(new GraphObject(new JSONObject().put("success", true)), null);
				}
			}
		} catch (JSONException e) {
			return new Response(null, new FacebookRequestError(-1, e.getMessage()));
		}
		return new Response(null, new FacebookRequestError(803, "Unknown path: " + path));
	}
}
