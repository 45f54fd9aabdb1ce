/*
 * Turns a received broadcast into a status-bar notification whose icon, ticker, title, message, id
 * and target activity class all come from intent extras. Tapping the notification launches that
 * activity as a launcher-style entry, and the notification clears itself once tapped.
 */
package org.cocos2dx.plugin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Alter extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("localpush", "alert onReceive");
		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		

		// An absent "icon" extra yields 0.
		int icon = intent.getIntExtra("icon", 0);
		CharSequence tickerText = intent.getStringExtra("tickerText");
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		
		// Sound, vibration and lights come from the system defaults, not from the intent.
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		CharSequence contentTitle = intent.getStringExtra("title");
		CharSequence contentText = intent.getStringExtra("message");

		
		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// The "classname" extra picks the activity that the notification opens.
		notificationIntent.setClassName(context,intent.getStringExtra("classname"));
		// Request code 0 and flags 0 mean every notification built here shares one pending-intent
		// identity, differing only in the class name.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

		int id = intent.getIntExtra("id", 0);

		// An id of 0 is what getIntExtra returns when the "id" extra is missing, so nothing is
		// posted then; a repeated nonzero id replaces the earlier notification with that id.
		if(id == 0)
			System.out.println("error id !");
		else
			mNotificationManager.notify(id, notification);
	}
}
