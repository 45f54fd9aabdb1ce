/*
 * Tests the local notification plug-in through Robolectric's alarm and notification shadows.
 * addNotify schedules an elapsed-realtime wake-up alarm interval seconds ahead and records the
 * notifyId in the aone_alarm_key preferences. Firing the alarm posts a notification with that id,
 * title, text and ticker, which opens AppActivity. clearNotify and clearAllNotify remove alarms
 * and stored ids. configDeveloperInfo drops the ids of one-shot alarms that have fallen due and
 * keeps repeating ones.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;

import com.meltatra.ljws.cht.AppActivity;
import com.milerix.aonegame.TestSupport;

import java.util.Hashtable;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocalpushTest {

	private static JSONObject notify(String id, String interval) throws Exception {
		// interval is given in seconds as text; "60" puts the alarm 60000 ms ahead.
		return new JSONObject().put("notifyId", id).put("interval", interval);
	}

	private static Set<String> storedIds(Context context) {
		// The stored notify ids are the key set of this preferences file.
		return context.getSharedPreferences("aone_alarm_key", Context.MODE_PRIVATE).getAll().keySet();
	}

	@Test
	public void addedNotifyFiresAndAlterPostsIt() throws Exception {
		AppActivity game = TestSupport.startGame();
		Localpush push = new Localpush(game);
		push.configDeveloperInfo(new Hashtable<String, String>());
		push.addNotify(notify("7", "60").put("title", "Energy full").put("content", "Come back and play")
				.put("tickText", "Energy"));

		ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		// An interval of 60 seconds becomes a trigger time 60000 ms past the current elapsed time.
		assertEquals(SystemClock.elapsedRealtime() + 60000, alarm.getTriggerAtMs());
		alarms.fireAlarm(alarm);
		// Firing only delivers the broadcast; idling the main looper lets the receiver run and
		// post the notification.
		ShadowLooper.idleMainLooper();

		// The notification is posted under the notifyId, 7.
		Notification posted = shadowOf(game.getSystemService(NotificationManager.class)).getNotification(7);
		assertEquals("Energy full", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Come back and play", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Energy", posted.tickerText.toString());
		assertEquals(AppActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent()
				.getComponent().getClassName());
	}

	@Test
	public void clearNotifyClearAllAndOverdueIds() throws Exception {
		AppActivity game = TestSupport.startGame();
		Localpush push = new Localpush(game);
		ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
		push.addNotify(notify("1", "60"));
		push.addNotify(notify("2", "60"));
		push.addNotify(notify("3", "60").put("repeatInterval", "3600"));
		// clearNotify takes the numeric id, so clearing 1 leaves the alarms and stored ids of 2
		// and 3.
		push.clearNotify(1);
		assertEquals(2, alarms.getScheduledAlarms().size());
		assertEquals(Set.of("2", "3"), storedIds(game));
		push.clearAllNotify();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertTrue(storedIds(game).isEmpty());

		push.addNotify(notify("4", "1"));
		push.addNotify(notify("5", "60"));
		push.addNotify(notify("6", "1").put("repeatInterval", "60"));
		// The wait passes the one-second interval of 4 and 6, so both count as due when
		// configDeveloperInfo checks the stored ids.
		Thread.sleep(2000);
		push.configDeveloperInfo(new Hashtable<String, String>());
		assertEquals(Set.of("5", "6"), storedIds(game)); // a repeating one never falls due
		push.clearAllNotify();
		// clearAllNotify must also cancel the repeating alarm, so no alarm with an interval may be
		// left.
		assertTrue(alarms.getScheduledAlarms().stream().noneMatch(alarm -> alarm.getIntervalMs() > 0));
	}
}
