/*
 * Schedules local notifications as AlarmManager broadcasts aimed at the Alter receiver class. It
 * also keeps a preferences record of each scheduled id and its due time, so the ids can be
 * cancelled later and overdue entries pruned. addNotify reads a JSON request, fills in defaults
 * and hands it to show, which builds the intent, sets the alarm and records the id. clearNotify
 * and clearAllNotify rebuild a matching PendingIntent per id and cancel it. Every static helper
 * reads the static mContext, so the constructor must run before any of them.
 */
package org.cocos2dx.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.Log;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local push plugin based on AlarmManager.
 * The init function must be invoked before using any functions below:
 *  - configDeveloperInfo
 */
public class Localpush implements InterfacePush {

    /**
     * Preferences file that maps each notify id, stored as a decimal string, to its trigger time
     * in epoch seconds (Integer.MAX_VALUE for a repeating alarm).
     */
    private static final String ALARM_TAG_KEY   = "aone_alarm_key";
    /**
     * Set only by the constructor and shared by all static helpers; until then it is null and any
     * helper call throws. getMyIconId casts it to Activity, so it must be an Activity when show
     * runs.
     */
    private static Context mContext             = null;
    protected static String LOG_TAG             = "LocalpushPush";
    private static InterfacePush mAdapter       = null;

  
    /**
     * Registered with the wrapper's activity event listener list; both callbacks do nothing.
     */
    private static final class TMActivityEventListener extends ActivityEventListener{

        @SuppressLint("NewApi")
        @Override
        public void onActivityResume() {
        }
        @Override
        public void onActivityPause() {
        }
    }
    
    /**
     * Storing the context statically is what lets the static show and preference helpers work
     * without an instance.
     */
    public Localpush(Context context) {
        mContext = context;
        mAdapter = this;        
        
        
        TMActivityEventListener listener = new TMActivityEventListener();
        PluginWrapper.getActivityEventListener().addListener(listener);
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
    	// cpInfo is not read; the only effect is dropping ids whose one-shot due time has passed.
    	checkOverdueNotifyIdFromPreferences();
    }
    
    

    @Override
    public void startPush() {
        Log.d(LOG_TAG, "startPush, no implementaion");
    }

    @Override
    public void closePush() {
        Log.d(LOG_TAG, "closePush, no implementaion");
    }

    @Override
    public void setAlias(String param) {
        Log.d(LOG_TAG, "setAlias, no implementaion");
    }

    @Override
    public void delAlias(String param) {
        Log.d(LOG_TAG, "delAlias, no implementaion");
    }

    @Override
    public void setTags(String param) {
        Log.d(LOG_TAG, "setTags, no implementaion");
    }

    @Override
    public void delTags(String param) {
        Log.d(LOG_TAG, "delTags, no implementaion");
    }

    @Override
    public void setDebugMode(boolean debug) {
        Log.d(LOG_TAG, "setDebugMode, no implementaion");
    }
    
    
    @Override
    public String getSdkVersion() {
        return "1.0.0";
    }
    
    @Override
    public String getPluginVersion() {
    	return "1.0.0";
    }

    /**
     * 添加本地推送消息
     */
    public void addNotify(JSONObject cpInfo) {

    	// Each field is optional and falls back to a default. Numeric fields are read with
    	// getString and then parsed, so both "5" and 5 work. A value that is not an integer throws
    	// NumberFormatException, which this catch does not handle.
    	try{
        	
        	String content = "no content";
        	if(cpInfo.has("content")){
        		content = cpInfo.getString("content");
        	}
        	
        	String title = "no title";
        	if(cpInfo.has("title")){
        		title = cpInfo.getString("title");
        	}
        	
        	
        	String tickText = "no tick text";
        	if(cpInfo.has("tickText")){
        		tickText = cpInfo.getString("tickText");
        		
        	}
        	
        	// Delay in seconds before the first firing; the default is one second from now.
        	int interval = 1;
        	if(cpInfo.has("interval")){
        		interval = Integer.parseInt(cpInfo.getString("interval"));
        	    
        	}
        	
        	int notifyId = 0;
        	if(cpInfo.has("notifyId")){
        		notifyId = Integer.parseInt(cpInfo.getString("notifyId"));
        	}else{
        		// Without an explicit id, the id is the current epoch second. Two requests made in
        		// the same second therefore share an id, and the second one replaces the first
        		// alarm.
        		notifyId = (int) (System.currentTimeMillis() / 1000);
        	}
        	
        	// Zero or a negative value means a one-shot alarm; a positive value is the repeat
        	// period in seconds.
        	int repeatInterval = 0;
        	if(cpInfo.has("repeatInterval")){
        		repeatInterval = Integer.parseInt(cpInfo.getString("repeatInterval"));
        	    
        	}
        	
            show(content, title, tickText, interval, notifyId, repeatInterval);
        	
    	} catch (JSONException e) {
            e.printStackTrace();
        }
    	
    }
    

    //显示一个Android Alarm(闹钟)功能  当前时间加上多少秒执行
    public static void show(String message, String notificationTitle, String tickerText, 
    		int interval, int alarmId, int repeatInterval) {
    	 //发送 广播   BroadCastReceiver  一般用来做 定时任务
        Log.d(LOG_TAG, "Here show a alarm and message:"+message+",interval:"+interval+",id:"+alarmId);
        
        // Each alarm's intent targets the same component, so the request code (alarmId) alone
        // decides which PendingIntent, and so which alarm, a later call replaces or cancels.
        Intent intent = new Intent(mContext, Alter.class);
        intent.putExtra("message",  message);
        intent.putExtra("title", notificationTitle);
        intent.putExtra("tickerText", tickerText);
        intent.putExtra("id", alarmId);
        // Records the runtime class of the stored context, not of this plugin.
        intent.putExtra("classname", mContext.getClass().getName());
        intent.putExtra("icon", getMyIconId(mContext));
    
   //用来封住 intent显示信息  ，getBroadcast(Context context, int requestCode, Intent intent, int flags)
        //PendingIntent.FLAG_UPDATE_CURRENT 如果Intent中的extra数据有变化，
        //则更新PendingIntent中的Intent的extra数据为最新的
        PendingIntent pendIntent = PendingIntent.getBroadcast(mContext, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // SystemClock.elapsedRealtime() 为设备已经开机到到现在的时间，包括睡眠的时间
        
         //以SystemClock.elapsedRealtime为基准的且会唤醒CPU的提醒计时器的类型定义为ELAPSED_REALTIME_WAKEUP。

    	AlarmManager alarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    	
    	// Both branches use elapsed time since boot, so the alarms are unaffected by wall-clock
    	// changes. For example, interval 60 and repeatInterval 3600 first fire 60 s from now and
    	// then every 3600 s. The seconds-to-milliseconds products are int, so values above 2147483
    	// seconds wrap around.
    	if(repeatInterval > 0){
    		
    		alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+ (interval*1000) , repeatInterval*1000, pendIntent);
    		
    	}else{
    		
    		alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + (interval*1000),pendIntent);
    		
    	}
    	
    	//记录下来通知ID和触发时间（秒），用于之后清除过期或取消通知
        // A repeating alarm never falls due, so its id stays until it is cleared.
        saveNotifyIdToPreferences(alarmId, repeatInterval > 0 ? Integer.MAX_VALUE
                : ((int) (System.currentTimeMillis() / 1000)) + interval);
    	
    }
    
    /**
     * PendingIntent matching ignores extras and flags here, so the same component plus request
     * code yields the PendingIntent made in show, and cancel removes its alarm. If no such alarm
     * exists, cancel has no effect. The preferences entry is removed either way.
     */
    public void clearNotify(int notifyId) {
        
        Log.d(LOG_TAG, "cancel notify id:" + notifyId);
        
        Intent intent = new Intent(mContext, Alter.class);
        intent.putExtra("id", notifyId);
        PendingIntent pendIntent = PendingIntent.getBroadcast(mContext, notifyId, intent, 0);

        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendIntent);
        cancelNotifyIdFromPreferences(notifyId);
    }

    public void clearAllNotify() {
        Log.d(LOG_TAG, "cancel all notifications");
        
        // Only ids still in preferences are cancelled. A repeating alarm's entry is never pruned
        // as overdue.
        Map<String, ?> allAlarmIds = getAllNotifyIdsFromPreferences();
        // Keys are the decimal ids written by saveNotifyIdToPreferences, so parseInt recovers the
        // request code used when scheduling.
        for (Map.Entry<String, ?> entry : allAlarmIds.entrySet()) {
            int notifyId = Integer.parseInt(entry.getKey());
            
            Intent intent = new Intent(mContext, Alter.class);
            intent.putExtra("id", notifyId);
            PendingIntent pendIntent = PendingIntent
                    .getBroadcast(mContext, notifyId, intent, 0);

            AlarmManager am = (AlarmManager) mContext
                    .getSystemService(Context.ALARM_SERVICE);
            am.cancel(pendIntent);

            Log.d(LOG_TAG, "cancel notifyId:" + notifyId);
        }

        // Wipes the whole file after the loop, including any entry whose alarm was not matched.
        cancelAllNotifyIdsFromPreferences();
    }
    
    /**
     * check perferences to delete the overdue notifyId.
     */
    public static void checkOverdueNotifyIdFromPreferences() {
        // Due times are wall-clock seconds, while alarms run on elapsed time. An entry is pruned
        // when its stored time is below the current second; for example, a stored value of 1000 at
        // second 1005 is removed. Repeating entries hold Integer.MAX_VALUE and are never pruned.
        Log.d(LOG_TAG, "check overdue notifyId from perferences");
        
        Map<String, ?> allAlarmIds = getAllNotifyIdsFromPreferences();
        
        SharedPreferences.Editor editor = null;
        for (Map.Entry<String, ?> entry : allAlarmIds.entrySet()) {
            // Every value in this file is written with putInt, so the cast holds for all entries.
            int alarmTime = (Integer) entry.getValue();
            if (alarmTime < (int) (System.currentTimeMillis() / 1000)) {
                String notifyId = entry.getKey();
                // The editor is created lazily, so nothing is committed when no entry is overdue.
                if (editor == null)
                    editor = mContext.getSharedPreferences(ALARM_TAG_KEY,
                            Context.MODE_PRIVATE).edit();

                editor.remove(notifyId);
                Log.d(LOG_TAG, "remove overdue notifyId:" + notifyId);
            }
        }

        if (editor != null)
            editor.commit();
    }
    /**
     * save notifyId to perferences.
     * @param alarmId
     * @param alarmTime
     */
    public static void saveNotifyIdToPreferences(int alarmId, int alarmTime) {
        // Writing an id that is already present overwrites its due time. commit writes
        // synchronously before returning.
        Log.d(LOG_TAG, "saved notifyId to perferences: " + alarmId);
        SharedPreferences.Editor editor = mContext.getSharedPreferences(ALARM_TAG_KEY,
                Context.MODE_PRIVATE).edit();
        editor.putInt(String.valueOf(alarmId), alarmTime);
        editor.commit();
    }
    /**
     * cancel a notifyId from preferences.
     * @param alarmId
     */
    public static void cancelNotifyIdFromPreferences(int alarmId) {
        // Removing an id that is not stored leaves the file unchanged.
        Log.d(LOG_TAG, "remove notifyId from perferences: " + alarmId);
        SharedPreferences.Editor editor = mContext.getSharedPreferences(ALARM_TAG_KEY,
                Context.MODE_PRIVATE).edit();
        editor.remove(String.valueOf(alarmId));
        editor.commit();
    }
    /**
     * cancel all notifyIds from preferences.
     */
    public static void cancelAllNotifyIdsFromPreferences() {
        // Clears every key in the alarm preferences file, not just one id.
        Log.d(LOG_TAG, "remove all notifyId from perferences.");
        SharedPreferences.Editor editor = mContext.getSharedPreferences(ALARM_TAG_KEY,
                Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }
    /**
     * get all notifyIds from preferences
     * @return
     */
    public static Map<String, ?> getAllNotifyIdsFromPreferences() {
        // Returns every id-to-due-time entry in the alarm file; callers parse the keys back into
        // ints.
        Log.d(LOG_TAG, "get all notifyId from perferences.");
        SharedPreferences shared = mContext.getSharedPreferences(ALARM_TAG_KEY, Context.MODE_PRIVATE);
        return shared.getAll();
    }
    /**
     * 获取本程序ICON图片的ID
     */
    public static int getMyIconId(Context context) {
        PackageManager pm = context.getPackageManager();
        // The context must be an Activity, or this cast throws ClassCastException before the
        // lookup starts.
        ComponentName c = ((Activity) context).getComponentName();
        try {
            // first get icon from activity
            ActivityInfo ai = pm.getActivityInfo(c, PackageManager.GET_ACTIVITIES);
            // An icon value of 0 means none is set, so the lookup falls through to the application
            // icon and then to a platform drawable.
            if (ai.icon > 0) {
                return ai.icon;
            }

            // secondly we get from Application
            ApplicationInfo info = context.getApplicationInfo();
            if (info.icon > 0) {
                return info.icon;
            }
        } catch (PackageManager.NameNotFoundException e) {
        	e.printStackTrace();
        }

        //if not found, return a default one.
        return android.R.drawable.stat_notify_voicemail;
    }



	
}
