/*
 * Stores a Facebook access token and its expiry in private SharedPreferences files named
 * "facebook-session" plus an account, and loads them back into a Facebook object. init must supply
 * an Activity context before restore, save or clear runs, since all three use the static context
 * and restore casts it. restore and clear pick the file from the static recent account, while save
 * takes its account as an argument.
 */
package com.milerix.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.android.Facebook;

public class ShareFacebookWrapper {
	private static Context mContext;
	private static final String TOKEN = "access_token";
    private static final String EXPIRES = "expires_in";
    private static final String KEY = "facebook-session";
    private static String mAccount;
    private static String mType;
    
    public static void init(Context context) {
        mContext = context;
    }
    
	/**
	 * A missing file or key yields a null token and an expiry of 0, and authorize runs only if the
	 * restored token counts as valid.
	 */
	public static void restore(Facebook facebook, String[] params, Facebook.DialogListener listener) {
		System.out.println("------------------------rece"+getRecentAccount());
		// Java string concatenation turns a null recent account into the suffix "null".
		String keyToRestore = KEY + getRecentAccount();
		SharedPreferences session = mContext.getSharedPreferences(keyToRestore, Context.MODE_PRIVATE);
		facebook.setAccessToken(session.getString(TOKEN, null));
		facebook.setAccessExpires(session.getLong(EXPIRES, 0));
		Log.d("restore", "keyToRestore" + keyToRestore);
		if (facebook.isSessionValid()) {
            facebook.authorize((Activity) mContext, params, listener);
       }
	}
	
	/**
	 * Account "a1" writes the file "facebook-sessiona1", and the method returns commit's success
	 * flag.
	 */
	public static boolean save(Facebook session, String account) {
		String keyToSave = KEY + account;
        SharedPreferences.Editor editor = mContext.getSharedPreferences(keyToSave, Context.MODE_PRIVATE).edit();
        editor.putString(TOKEN, session.getAccessToken());
        editor.putLong(EXPIRES, session.getAccessExpires());
        return editor.commit();
    }
	
	public static void clear() {
        // Clears the file that restore reads: the one that save wrote for the recent account.
        SharedPreferences.Editor editor = mContext.getSharedPreferences(KEY + getRecentAccount(), Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }
	public static String getRecentAccount(){
		return mAccount;
	}
	public static void setRecentAccount(String account){
		mAccount=account;
	}
	public static void setRecentAccountType(String type){
		mType=type;
	}
	public static String getRecentAccountType(){
		return mType;
	}
}
