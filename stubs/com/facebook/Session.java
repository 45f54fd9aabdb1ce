/*
 * Stand-in for Facebook's sign-in and share service (Facebook Android SDK 3.x): not the real
 * library. Sign-in with a still-valid token completes at once; otherwise a sign-in screen is
 * started for an activity result, which signs in with a token made from the app id or cancels.
 * Graph requests and dialogs are answered here from that token and the requests the user sent.
 */
package com.facebook;

/** A signed-in session: open while its token is valid and it has not been closed. */
public class Session {

	private static volatile Session sActiveSession;

	private final String mAccessToken;
	private final long mExpires;
	private volatile boolean mClosed;

	/** expires: epoch millis, 0 for a token that does not expire. */
	public Session(String accessToken, long expires) {
		mAccessToken = accessToken;
		mExpires = expires;
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	public static void setActiveSession(Session session) {
		sActiveSession = session;
	}

	public boolean isOpened() {
		return !mClosed && mAccessToken != null && (mExpires == 0 || System.currentTimeMillis() < mExpires);
	}

	public boolean isClosed() {
		return !isOpened();
	}

	public void close() {
		mClosed = true;
	}

	public String getAccessToken() {
		return mAccessToken;
	}
}
