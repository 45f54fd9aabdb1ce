/*
 * Provides a login plugin base whose account methods are no-ops that report a logged-out user,
 * with empty IDs and null tokens. It keeps two separate listeners: onResult reports login outcomes
 * and onQueryResult reports purchase queries, and each result is dropped when its listener is
 * unset. getIconId reads mContext, which this class never assigns.
 */
package com.milerix.plugin;

import android.content.Context;

import java.util.Hashtable;

public class AoneInterfaceUser {
    public String mIconName = "aone_sdk_icon.png";

    /**
     * 用来获取每个插件SDK所需要的CP配置信息，调用插件SDK接口之前需要调用这个
     *
     * @param cpInfo 包含关键字-》key-value 配置，具体参加每个插件实现。
     */
    public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
    }

    public void login() {
    }

    public void logout() {
    }

    /**
     * Always false here, so code relying on it sees a logged-out user until a subclass overrides
     * it.
     */
    public boolean isLogined() {
        return false;
    }

    public String getSessionID() {
        return "";
    }

    public void setDebugMode(boolean debug) {
    }

    public String getSDKVersion() {
        return "";
    }

    public String getPluginVersion() {
        return "";
    }

    public String getUId() {
        return "";
    }

    /**
     * Typed as Object, so callers must cast to the concrete token type; null by default.
     */
    public Object getAccessToken() {
        return null;
    }

    public Object getFacebookObj() {
        return null;
    }

    private AoneLoginResultListener mResultListener;
    private AoneIapQueryResultListener mQueryResultListener;
    protected Context mContext;

    public void setResultListener(AoneLoginResultListener listener) {
        this.mResultListener = listener;
    }

    public AoneLoginResultListener getResultListener() {
        return this.mResultListener;
    }

    public void onResult(int ret, String msg) {
        if (mResultListener != null)
            mResultListener.onResult(ret, msg);
    }

    public void setQueryResultListener(AoneIapQueryResultListener listener) {
        this.mQueryResultListener = listener;
    }

    public AoneIapQueryResultListener getQueryResultListener() {
        return this.mQueryResultListener;
    }

    /**
     * Kept apart from onResult, so query results never reach the login listener.
     */
    public void onQueryResult(int ret, String msg) {
        if (mQueryResultListener != null)
            mQueryResultListener.onQueryResult(ret, msg);
    }

    public int getIconId() {
        return mContext.getResources().getIdentifier(mIconName, "drawable", mContext.getPackageName());
    }

    /**
     * 获取事件监听器
     */
    public ActivityEventListener getActivityEventListener() {
        // No listener by default; callers must check for null.
        return null;
    }
}
