/*
 * Static facade that login UI code calls: it forwards account-list operations to AoneKeeper and
 * keeps the current user id, token and login type on AoneGame. init(Context) must run before the
 * account methods, because it initialises AoneKeeper, the Facebook share wrapper and the pay query
 * keeper. The listener overload only stores a callback, which getLoginResultListener returns
 * later. onLoginSuccess connects a finished login to the payment plugins and the game's login
 * listener.
 */
package com.milerix.aonegame.model;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.milerix.aonegame.AoneGame;
import com.milerix.plugin.AoneLoginResultListener;
import com.milerix.plugin.AonePluginManager;
import com.milerix.plugin.AoneQueryPayKeeper;
import com.milerix.plugin.ShareFacebookWrapper;

import java.util.List;

public class AoneLoginManager {
	private static final String TAG = "AoneLoginManager";

	private static AoneLoginResultListener loginResultListener;

	public static void init(Context context) {
		AoneKeeper.init(context);
		ShareFacebookWrapper.init(context);
		AoneQueryPayKeeper.initLogin(context);
	}

	public static void init(AoneLoginResultListener l) {
		loginResultListener = l;
	}

	public static boolean hasAccount() {
		int counter = AoneKeeper.getAccountCount();
		return counter > 0;
	}

	/**
	 * As a side effect, copies the recent account's name and type into ShareFacebookWrapper.
	 * Returns null when no account is saved.
	 */
	public static AoneAccountInfo getRecentAccount() {
		if (AoneKeeper.getRecentAccount() != null) {
			ShareFacebookWrapper.setRecentAccount(AoneKeeper
					.getRecentAccount().getAccount());
			ShareFacebookWrapper.setRecentAccountType(AoneKeeper
					.getRecentAccount().getType());
		}
		return AoneKeeper.getRecentAccount();
	}

	public static void saveAccount(String user, String password) {
		Log.d(TAG, "save account:" + user);
		AoneKeeper.saveAccount(user, password, false);
	}

	public static void saveAccount(String user, String password,
			boolean isTempAccount) {
		Log.d(TAG, "save account:" + user);
		AoneKeeper.saveAccount(user, password, isTempAccount);
	}

	public static void saveTempAccount(String user, String bindAccount) {
		Log.d(TAG, "save temp account and bindAccount:" + user + ","
				+ bindAccount);
		AoneKeeper.saveTempAccount(user, bindAccount);
	}

	public static List<String> getAllAccountNames() {
		return AoneKeeper.getAllAccountNames();
	}

	public static List<AoneAccountInfo> getAllAccounts() {
		return AoneKeeper.getAllAccounts();
	}

	public static String removeAccount(int index) {
		return AoneKeeper.removeAccount(index);
	}

	/**
	 * Clears the stored user id and token so no user counts as logged in.
	 */
	public static void cancelLogin() {
		AoneGame.setUserId(null);
		AoneGame.setToken(null);
	}

	public static void saveUserId(String string) {
		Log.d(TAG, "save userId:" + string);
		AoneGame.setUserId(string);
	}

	public static void saveToken(String token) {
		Log.d(TAG, "save token");
		AoneGame.setToken(token);
	}

	public static String getPasswordByAccount(String account) {
		return AoneKeeper.getPasswordByAccount(account);
	}

	/**
	 * The user id and token are set before the in-app purchase plugins load and receive the
	 * channel params. The game's login listener is told last, with an empty Bundle.
	 */
	public static void onLoginSuccess(Context context, String userId,
			String token) {
		saveUserId(userId);
		// getLoginType must be non-null here. For a facebook login the token is not stored by this
		// method.
		if (!AoneGame.getLoginType().equals("facebook")) {
			saveToken(token);
		}

		AonePluginManager.loadIapPlugins(context);
		AonePluginManager.initIapSdksParams(AoneChannelManager
				.getChannelParams());
		AoneGame.getLoginListener().onLoginSucceed(
				new Bundle());
	}

	public static void replaceTempAccount(String account, String password) {
		AoneKeeper.replaceTempAccount(account, password);
	}

	public static int getAccountCount() {
		return AoneKeeper.getAccountCount();
	}

	public static boolean isTempAccountEnable() {
		return AoneKeeper.isTempAccountEnable();
	}

	public static void disableTempAccount() {
		AoneKeeper.disableTempAccount();
	}

	public static void setLoginType(String type) {
		AoneGame.setLoginType(type);
	}

	public static String getLoginType() {
		return AoneGame.getLoginType();
	}

	public static void saveThirdpartyAccount(String uid, String token,
			String type) {
		// The third-party token is stored as the account's password, together with its type.
		AoneKeeper.saveThirdpartyAccount(uid, token, type);

	}

	public static String getAccountType(String account) {
		return AoneKeeper.getAccountType(account);
	}

	public static AoneLoginResultListener getLoginResultListener() {
		return loginResultListener;
	}

	public static String getNickName(String uid) {
		return AoneKeeper.getNickName(uid);
	}

}
