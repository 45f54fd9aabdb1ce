/*
 * Persists the saved login accounts in one private SharedPreferences file, and each uid's Facebook
 * session in a separate preferences file. Accounts sit in numbered slots from oldest to newest, so
 * the last slot is the most recent; each name has its own password and type entries, plus a shared
 * count, one temp-account marker and a disable flag. init must run first, because every method
 * reads the static preferences and context it sets. The methods that check for this log an error
 * and return null, 0 or nothing when init has not run. saveAccount moves a re-saved name to the
 * last slot, and removeAccount counts its index from that end.
 */
package com.milerix.aonegame.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.facebook.android.Facebook;

import java.util.ArrayList;
import java.util.List;

public class AoneKeeper {
	/**
	 * Used as a whole key, not as a prefix: it holds the single account name currently marked as
	 * temporary.
	 */
	private static final String TEMP_ACCOUT_PREFIX = "tempacc_";
	private static final String ACCOUT_PREFIX = "acc_";
	private static final String PASSWORD_PREFIX = "pass_";
	private static final String TYPE_PREFIX = "type_";
	private static final String ACCOUT_COUNT = "acc_count";
	private static final String DISABLE_TEMP_ACCOUNT = "disable_temp_account";

	/********** for Facebook **************/
	private static final String TAG = "AoneKeeper";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	private static final String FB_NICK_NAME = "fb_nick_name";
	/**
	 * Joined with a uid, this names that account's own preferences file, which holds the Facebook
	 * token, the expiry and the nickname.
	 */
	private static final String KEY = "facebook-session";
	private static final String AONE_ACCOUNT = "aone_account";
	private static SharedPreferences sp;
	/**
	 * restore casts this to Activity, so init must be given an Activity for restore to reach
	 * authorize.
	 */
	private static Context contextLoginContext;
	

	public static void init(Context context) {
		contextLoginContext = context;
		sp = context.getSharedPreferences(AONE_ACCOUNT, Context.MODE_PRIVATE);
	}

	/**
	 * Loads the session file of the most recent saved account into the given session, and calls
	 * authorize only if the loaded token and expiry make the session valid. It needs at least one
	 * saved account, because getRecentAccount returns null when the list is empty.
	 */
	public static void restore(Facebook session,String []permissions, Facebook.DialogListener listener) {
		String uid="";
		uid  = AoneLoginManager.getRecentAccount().getAccount();
		String keyToRestore = KEY + uid;
		SharedPreferences savedSession = contextLoginContext.getSharedPreferences(keyToRestore,
				Context.MODE_PRIVATE);
		// With nothing saved for this uid, the token is null and the expiry is 0.
		session.setAccessToken(savedSession.getString(TOKEN, null));
		session.setAccessExpires(savedSession.getLong(EXPIRES, 0));
		Log.d("restore", "keyToRestore"+keyToRestore);

		if (session.isSessionValid()) {
			 session.authorize((Activity) contextLoginContext, permissions,
			 listener);
		}
	}

	/**
	 * Writes the token, the expiry and the nickname into the uid's own file. The return value is
	 * commit's result, which is false when the write fails.
	 */
	public static boolean save(Facebook session, String uid, String nick_name) {

		String keyToSave = KEY + uid;
		Editor editor = contextLoginContext.getSharedPreferences(keyToSave, Context.MODE_PRIVATE)
				.edit();

		editor.putString(TOKEN, session.getAccessToken());
		editor.putLong(EXPIRES, session.getAccessExpires());
		editor.putString(FB_NICK_NAME, nick_name);
		return editor.commit();
	}

	/**
	 * Empties the session file of each name currently in the account list; the account list itself
	 * is left untouched.
	 */
	public static void clear() {
		for (String uid : getAllAccountNames()) {
			Editor editor = contextLoginContext.getSharedPreferences(KEY + uid, Context.MODE_PRIVATE)
					.edit();
			editor.clear();
			editor.commit();
		}
	}

	public static void saveAccount(String account, String password,
			boolean isTempAccount) {
		// Passes an empty type, so no type entry is written for the account.
		saveAccount(account, password, isTempAccount, "");
	}

	/**
	 * Adds a new name at the end of the list. If a password is already stored under the name, it
	 * instead overwrites the password and moves the name to the end, making it the most recent. A
	 * temp account may have an empty password; any other account needs one. A re-saved account
	 * keeps its old type entry.
	 */
	public static void saveAccount(String account, String password,
			boolean isTempAccount, String type) {
		if (sp == null) {
			Log.e(TAG, "Error! AoneKeeper has not inited!");
			return;
		}
		if (account == null || account.length() <= 0) {
			Log.e(TAG, "Error! account can not be empty!");
			return;
		}
		if ((password == null || password.length() <= 0) && isTempAccount == false) {
			Log.e(TAG, "Error! password can not be null!");
			return;
		}
		Editor editor = sp.edit();
		// Only one temp account is tracked: marking a new one overwrites the previous marker.
		if (isTempAccount) {
			editor.putString(TEMP_ACCOUT_PREFIX, account);
		}

		int count = getAccountCount();
		String savedPassword = sp.getString(PASSWORD_PREFIX + account, null);
		if (savedPassword != null) {
			// Set recent
			editor.putString(PASSWORD_PREFIX + account, password);

			int i = 0;
			for (i = 0; i < count; i++) {
				String tmp_account = sp.getString(ACCOUT_PREFIX + i, "");
				if (tmp_account.equals(account)) {// find index of account
					break;
				}

			}

			// Shifts each later name down one slot and puts this name last. For example, re-saving
			// a in [a,b,c] gives [b,c,a]. The reads come from committed storage, so the pending
			// writes do not disturb them. A name that has a password but no slot only gets its
			// password updated.
			if (i < count) { // get index of account
				while (i < count - 1) {
					String tmp_account = sp.getString(ACCOUT_PREFIX + (i + 1), "");
					editor.putString(ACCOUT_PREFIX + i, tmp_account);
					i++;
				}
				editor.putString(ACCOUT_PREFIX + (count - 1), account);
			}

		} else {
			// A new name takes slot count, and the count grows by one.
			editor.putString(ACCOUT_PREFIX + count, account);
			editor.putString(PASSWORD_PREFIX + account, password);
			editor.putInt(ACCOUT_COUNT, count + 1);
			if(type!=""){
				editor.putString(TYPE_PREFIX + account, type);
			}
		}
		editor.commit();
	}

	/**
	 * Walks the slots from last to first, so the list is newest first. Slots missing a name or a
	 * password are skipped. The temp flag is true only for the name that matches the temp marker.
	 */
	public static List<AoneAccountInfo> getAllAccounts() {
		if (sp == null) {
			Log.e(TAG, "Error! AoneKeeper has not inited!");
			return null;
		}

		List<AoneAccountInfo> accountInfos = new ArrayList<AoneAccountInfo>();
		int count = getAccountCount();
		while (count-- > 0) {
			String account = sp.getString(ACCOUT_PREFIX + count, null);
			String password = sp.getString(PASSWORD_PREFIX + account, null);
			if (account == null || password == null) {
				continue;
			}
			String temp_account = sp.getString(TEMP_ACCOUT_PREFIX, "");
			String type = sp.getString(TYPE_PREFIX +account, "");;
			AoneAccountInfo info = new AoneAccountInfo(account, password,
					account.equals(temp_account), type);
			accountInfos.add(info);
		}
		return accountInfos;
	}
	/**
	 * Also newest first; empty slots are skipped.
	 */
	public static List<String> getAllAccountNames() {
		if (sp == null) {
			Log.e(TAG, "Error! AoneKeeper has not inited!");
			return null;
		}

		List<String> accountNames = new ArrayList<String>();
		int count = getAccountCount();
		while (count-- > 0) {
			String account = sp.getString(ACCOUT_PREFIX + count, null);
			Log.d(TAG, "get account name: " + account);
			if (account != null) {
				accountNames.add(account);
			}
		}
		return accountNames;
	}
	public static int getAccountCount() {
		int ret = 0;
		if (sp == null) {
			Log.e(TAG, "Error! AoneKeeper has not inited!");
		} else {
			ret = sp.getInt(ACCOUT_COUNT, 0);
		}
		return ret;
	}

	/**
	 * Builds the info for the last slot. Returns null when init has not run or the list is empty.
	 */
	public static AoneAccountInfo getRecentAccount() {
		AoneAccountInfo accountInfo = null;
		if (sp == null) {
			Log.e(TAG, "Error! AoneKeeper has not inited!");
		} else {
			int count = getAccountCount();
			if (count > 0) {
				String account = sp.getString(ACCOUT_PREFIX + (count - 1), null);
				String password = sp.getString(PASSWORD_PREFIX + account, null);
				Log.d(TAG, "recent account info: " + account);
				String temp_account = sp.getString(TEMP_ACCOUT_PREFIX, "");
				String type = sp.getString(TYPE_PREFIX +account, "");
				accountInfo = new AoneAccountInfo(account, password, account.equals(temp_account),type);
			}

		}
		return accountInfo;
	}

	/**
	 * There is no init check here; init must already have run.
	 */
	public static String getPasswordByAccount(String account) {
		return sp.getString(PASSWORD_PREFIX + account, null);
	}

	/**
	 * The bound account is stored in the password entry, so a temp account needs no real password.
	 */
	public static void saveTempAccount(String tempAccount, String bindAccount) {
		saveAccount(tempAccount, bindAccount, true);
	}

	/**
	 * If the temp marker names a listed account, that slot is renamed in place to the new account,
	 * keeping its position; the new password is stored and the marker removed. Otherwise the
	 * account is saved as a new entry. In both cases temp accounts are disabled afterwards.
	 */
	public static void replaceTempAccount(String account, String password) {
		String tempAccount = sp.getString(TEMP_ACCOUT_PREFIX, "");
		if (tempAccount != "" && getAllAccountNames().contains(tempAccount)) {
			Editor editor = sp.edit();
			int count = getAccountCount();
			for (int i = 0; i < count; i++) {
				String acc = sp.getString(ACCOUT_PREFIX + i, "");
				if (tempAccount.equals(acc)) {
					editor.putString(ACCOUT_PREFIX + i, account);
					editor.putString(PASSWORD_PREFIX + account, password);
					editor.remove(TEMP_ACCOUT_PREFIX);

					break;
				}
			}
			editor.commit();
		} else {
			saveAccount(account, password, false);
		}
		disableTempAccount();
	}

	public static void disableTempAccount() {
		Editor editor = sp.edit();
		// This class only ever sets the flag; nothing here clears it.
		editor.putString(DISABLE_TEMP_ACCOUNT, "1");
		editor.commit();
	}

	/**
	 * Returns true until disableTempAccount has stored the flag.
	 */
	public static boolean isTempAccountEnable() {

		String value = sp.getString(DISABLE_TEMP_ACCOUNT, "");
		if (value == "") {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * index counts from the newest end, matching the order of getAllAccounts. With count 3, index
	 * 0 gives start 2, so nothing shifts; index 2 gives start 0, so slots 1 and 2 move down.
	 * Either way the last slot is removed. Returns the removed name, and deletes its password, its
	 * type and the temp marker if it pointed at that name.
	 */
	public static String removeAccount(int index) {
		Editor editor = sp.edit();
		int count = getAccountCount();
		int start = count - index - 1;
		String curAccount= sp.getString(ACCOUT_PREFIX + start, "");
		while (start < count - 1) {

			editor.putString(ACCOUT_PREFIX + start,
					sp.getString(ACCOUT_PREFIX + (start + 1), ""));
			start++;
		}

		String lastAccount = sp.getString(ACCOUT_PREFIX + (count - 1), "");
		editor.remove(ACCOUT_PREFIX + (count - 1));
		editor.remove(PASSWORD_PREFIX + curAccount);
		editor.remove(TYPE_PREFIX + curAccount);

		String temp_account = sp.getString(TEMP_ACCOUT_PREFIX, "");
		if (temp_account.equals(curAccount)) {
			editor.remove(TEMP_ACCOUT_PREFIX);
		}
		// Keeps the count from going negative when the list is already empty.
		if (count > 0) {
			editor.putInt(ACCOUT_COUNT, count - 1);
		}
		editor.commit();
		return curAccount;
	}

	public static void saveThirdpartyAccount(String uid, String token,
			String type) {
		// The third-party token is kept in the password entry and tagged with its type.
		saveAccount(uid, token, false, type);
	}

	public static String getAccountType(String account) {
		return sp.getString(TYPE_PREFIX + account, "");
	}

	/**
	 * Returns the nickname that save stored for this uid, or an empty string if there is none.
	 */
	public static String getNickName(String uid) {
		String nick_name="";
		String keyToSave = KEY + uid;
		SharedPreferences savedSession = contextLoginContext.getSharedPreferences(keyToSave,
				Context.MODE_PRIVATE);
		 nick_name=savedSession.getString(FB_NICK_NAME, "");
		
		return nick_name;
	}
}
