/*
 * Keeps two static listener lists and fans each sign-in or sign-out event out to every listener in
 * one of them, in the order they were added. FacebookConnector calls the on methods, and other
 * code registers through the add methods.
 */
package com.milerix.plugin;

import java.util.LinkedList;

/**
 * Facebook sign-in and sign-out events, fired by FacebookConnector to every listener added here.
 */
public class SessionEvents {

	/**
	 * Both lists are shared by all callers, and the class has no way to remove a listener. A
	 * listener added twice is called twice.
	 */
	private static LinkedList<AuthListener>		mAuthListeners		= new LinkedList<AuthListener>();
	private static LinkedList<LogoutListener>	mLogoutListeners	= new LinkedList<LogoutListener>();

	public static interface AuthListener {
		public void onAuthSucceed();

		public void onAuthFail(String error);

		public void onAuthCancel();
	}

	public static interface LogoutListener {
		public void onLogoutBegin();

		public void onLogoutFinish();
	}

	public static void addAuthListener(AuthListener listener) {
		mAuthListeners.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		mLogoutListeners.add(listener);
	}

	public static void onLoginSuccess() {
		// Listeners run one after another on the caller's thread, so one that throws keeps the
		// later ones from being called.
		for (AuthListener listener : mAuthListeners) {
			listener.onAuthSucceed();
		}
	}

	public static void onLoginError(String error) {
		for (AuthListener listener : mAuthListeners) {
			listener.onAuthFail(error);
		}
	}

	public static void onLoginCancel() {
		for (AuthListener listener : mAuthListeners) {
			listener.onAuthCancel();
		}
	}

	public static void onLogoutBegin() {
		for (LogoutListener listener : mLogoutListeners) {
			listener.onLogoutBegin();
		}
	}

	public static void onLogoutFinish() {
		for (LogoutListener listener : mLogoutListeners) {
			listener.onLogoutFinish();
		}
	}
}
