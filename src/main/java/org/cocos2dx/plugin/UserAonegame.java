/*
 * Connects a cocos2d-x user plugin to the AoneGame SDK. configDeveloperInfo reads appId and appKey
 * from an asset and initialises the SDK; login then runs the SDK login flow. Each outcome goes
 * back through UserWrapper.onActionResult as a numeric code: 0 success, 1 failure, 2 cancel, 3
 * logout. The instance fields isInited, isLogined, uid and session link these steps. login only
 * reports code 1 until configDeveloperInfo has set isInited.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.AoneLoginListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAonegame implements InterfaceUser {
    private Activity activity;
    /**
     * Always this instance; it is passed to every onActionResult call as the source of the result.
     */
    private InterfaceUser mAdapter;
    private boolean isInited = false;
    private boolean isLogined = false;
    /**
     * Empty until a login succeeds, then holds the SDK token; logout does not reset it.
     */
    private String session = "";
    private String uid;
    private String appId;
    private String appKey;
    /**
     * Static, so setDebugMode on any instance affects LogD for all of them.
     */
    private static boolean isDebug = false;
    private static String TAG = "UserAonegame";
    private JSONObject jsonExData;


    public UserAonegame(Context context) {
        activity = (Activity) context;
        mAdapter = this;
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
        // Once initialisation has succeeded, later calls do nothing and report no result.
        if (!isInited) {
            PluginWrapper.runOnMainThread(new Runnable() {
                public void run() {

                    try{
                        // Expects the asset aonesdk.json to hold string fields "appId" and
                        // "appKey". An unreadable asset or a parse error reports code 1 and leaves
                        // the SDK uninitialised.
                        String str= getStringFromFile("aonesdk.json");
                        if (str == null) {
                            UserWrapper.onActionResult(mAdapter, 1, "init failed! aonesdk.json can not be read!");
                            return;
                        }
                        JSONObject json=new JSONObject(str);
                        // get throws JSONException when the key is absent, so a missing appId or
                        // appKey lands in the catch below and reports code 1.
                        appId=(String) json.get("appId");
                        appKey=(String) json.get("appKey");
                    } catch (JSONException e){
                        e.printStackTrace();
                        UserWrapper.onActionResult(mAdapter, 1, "init failed! json format error!");
                        return;
                    }
                    if(appId!=null && appKey!=null) {
                        System.out.print("appId:11::"+appId);

                        AoneGame.init(activity, appId, appKey);
                        isInited = true;
                        System.out.print("---------------init ok");

                        UserWrapper.onActionResult(mAdapter, 0, "init success");
                    } else {
                        UserWrapper.onActionResult(mAdapter, 1, "init failed! appId or appKey is null!");
                    }
                }
            });
        }
    }

    /**
     * Sizes the buffer from is.available(), reads into it and decodes it as UTF-8. On IOException
     * it returns null, which configDeveloperInfo reports as code 1.
     */
    private String getStringFromFile(String fileName){
        String s=null;
        try {
            //得到输入流对象
            InputStream is=activity.getAssets().open(fileName);
            //得到输入流文件大小
            byte [] buffer=new byte[is.available()];
            //写入到数组中
            is.read(buffer);
            //关闭输入流
            is.close();
            //将byte数组转换成指定格式的字符串
            s=new String(buffer,"utf-8");

        } catch (IOException e) {
            e.printStackTrace();
        }
        return s;
    }

    @Override
    public String getPluginVersion() {
        return "1.0.0";
    }

    @Override
    public String getSDKVersion() {
        return AoneGame.getVersion();
    }

    @Override
    public String getSessionID() {
        return session;
    }

    @Override
    public String getUId() {
        return uid;
    }

    @Override
    public boolean isLogined() {
        return isLogined;
    }

    /**
     * Static, so a device id can be set on the SDK without a plugin instance.
     */
    public static void setDeviceId(String deviceId) {
        AoneGame.setDeviceId(deviceId);
    }

    @Override
    public void login() {
        PluginWrapper.runOnMainThread(new Runnable() {
            public void run() {

                // Initialisation is checked before login state, so an uninitialised plugin always
                // reports code 1 even if isLogined were set.
                if (!isInited) {
                    UserWrapper.onActionResult(mAdapter, 1,
                            "SDK init failed");
                    return;
                }

                if (isLogined()) {
                    UserWrapper.onActionResult(mAdapter, 0,
                            "SDK already logined");
                    return;
                }

                AoneGame.login(activity, new AoneLoginListener() {

                    @Override
                    public void onLoginSucceed(Bundle bundle) {
                        // State is updated before the result is reported, so code that reacts to
                        // code 0 already sees isLogined, uid and session filled in.
                        isLogined = true;
                        uid = AoneGame.getUserId();
                        session = AoneGame.getToken();
                        System.out.print("succeed-uid:::"+uid);
                        System.out.print("succeed-arg0:::"+bundle);
                        UserWrapper.onActionResult(mAdapter, 0,
                                "Login successed");
                    }

                    @Override
                    public void onLoginFailed(AoneErrorInfo errorInfo) {
                        System.out.print("ErrorInfo-arg0:::"+errorInfo);
                        UserWrapper.onActionResult(mAdapter, 1, "Login failed");
                    }

                    @Override
                    public void onLoginCanceled() {
                        // A cancel reports code 2 and leaves login state untouched.
                        UserWrapper.onActionResult(mAdapter, 2, "Login cancel");
                    }

                });
            }
        });
    }

    @Override
    public void logout() {
        PluginWrapper.runOnMainThread(new Runnable() {
            public void run() {

                // Clears only the local flag and makes no SDK call; getUId and getSessionID still
                // return the previous values.
                isLogined = false;

                UserWrapper.onActionResult(mAdapter, 3,
                        "logout succeed");
            }
        });
    }

    @Override
    public void setDebugMode(boolean debug) {
        isDebug = debug;
    }

    /**
     * Logs whatever isDebug is set to, unlike LogD.
     */
    protected static void LogE(String msg, Exception e) {
        Log.e(TAG, msg, e);
        e.printStackTrace();
    }

    protected static void LogD(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public void selectLang(String lang) {
        AoneGame.setLang(activity, lang);

    }

    public String getLoginType() {
        return AoneGame.getLoginType();
    }

    public String getPayType() {
        return AoneGame.getPayType();
    }

    public void enablePayChannels(String payChannels) {
        AoneGame.enablePayChannels(payChannels);
    }

    /**
     * Reads six string fields. aoneRoleLevel and aoneRoleVip are parsed to int on the caller's
     * thread, so "12" becomes 12. Only the SDK call is posted through runOnMainThread. If any key
     * is missing, getString throws JSONException, the stack trace is printed and nothing is
     * submitted.
     */
    public void submitRoleData(JSONObject cpInfo) {
        try {
            Log.d(TAG,"submitRoleData before");
            final String roleId = cpInfo.getString("aoneRoleId");
            final String roleName = cpInfo.getString("aoneRoleName");
            final String roleLevel = cpInfo.getString("aoneRoleLevel");
            final int roleLevel_ = Integer.parseInt(roleLevel);
            final String groupId = cpInfo.getString("aoneGroupId");
            final String groupName = cpInfo.getString("aoneGroupName");
            final String roleVip = cpInfo.getString("aoneRoleVip");
            final int roleVip_ = Integer.parseInt(roleVip);

            PluginWrapper.runOnMainThread(new Runnable() {
                public void run() {
                    AoneGame.submitRoleData(roleId,roleName,roleLevel_,groupId,groupName,roleVip_);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
