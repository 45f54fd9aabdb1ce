/*
 * Loads SDK connection settings from a JSON asset into static fields and serves them through
 * static getters. init must run first: it stores the context and parses the asset, and until then
 * getHost and getChannel return null and getPort returns 0. A missing key falls back to a default.
 * An unreadable asset or bad JSON only prints a stack trace and leaves the fields as they were.
 */
package com.milerix.plugin;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AoneAonesdkManager {
    private static final String AONESK_FILE = "aonesdk.json";
    
    private static final String HOST_KEY = "host";
    private static final String PORT_KEY = "port";
    private static final String AGAINSTFAKEPAY_KEY = "againstFakePay";
    private static final String CHANNEL_KEY = "channel";
    private static Context mContext;

    private static String host;
    private static int port;
    private static String channel;
    private static String againstFakePay;

    //调用初始化接口
    public  static void init(Context appContext) {
        mContext = appContext;
        loadConfig();
    }

    /**
     * 读取配置文件
     */
    private static void loadConfig() {
        try {
            // The whole asset is read into one string. A missing file raises IOException, which is
            // caught below, so no field is set.
            InputStream is = mContext.getAssets().open(AONESK_FILE);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String result = new String(buffer, "utf-8");
            is.close();
            JSONObject json = new JSONObject(result);

            if (json.has(HOST_KEY)) {
                System.out.println("hostkey");
                host = json.getString(HOST_KEY);
            } else {
                System.out.println("no====hostkey");
                host = "";
            }

            if (json.has(PORT_KEY)) {
                port = json.getInt(PORT_KEY);
            } else {
                port = 0;
            }

            if (json.has(CHANNEL_KEY)) {
                channel = json.getString(CHANNEL_KEY);
            } else {
                channel = "aone_android_google";
            }

            if (json.has(AGAINSTFAKEPAY_KEY)) {
                againstFakePay = json.getString(AGAINSTFAKEPAY_KEY);
            } else {
                againstFakePay = "false";
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getHost() {
        return host;
    }

    public static int getPort() {
        return port;
    }

    public static String getChannel() {
        return channel;
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any letter case, so "TRUE" gives true and
     * "yes" gives false. The null held before loading also gives false.
     */
    public static boolean getAgainstFakePay() {
        return Boolean.parseBoolean(againstFakePay);
    }
}
