/*
 * Checks how plug-ins fit into the SDK. Analytics events are passed on to AppsFlyer, a configured
 * user plug-in that cannot be built is dropped, and each AoneGame lifecycle call is relayed, in
 * order, to listeners registered with PluginWrapper. appsFlyerSent reads the AppsFlyer stub's log,
 * so a check passes only when a line names the event and the channel's key. The lifecycle test
 * also expects the share plug-in to take the first request id from the deep link of the launch
 * intent.
 */
package com.milerix.plugin;

import static com.milerix.aonegame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.meltatra.ljws.cht.AppActivity;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.TestSupport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginSystemTest {

	/** AppsFlyer got the event, keyed by the channel's AppsFlyer_Key. */
	private static boolean appsFlyerSent(String event) {
		// Matches the event by prefix and the key anywhere after it, so any value or currency
		// printed between them is accepted.
		return ShadowLog.getLogsForTag("AppsFlyerLib").stream().anyMatch(
				item -> item.msg.startsWith("send event " + event + " value= ") && item.msg.contains(" key=af-test-key"));
	}

	@Test
	public void analyticsEventReachesAppsFlyer() throws Exception {
		TestSupport.initSdk();
		AoneGame.analytics("Level up");
		assertTrue(appsFlyerSent("Level up"));
	}

	@Test
	public void aPluginThatCannotBeMadeIsLeftOut() throws Exception {
		AppActivity game = TestSupport.initSdk();
		// The name is added after init, so the login that follows tries to build a plug-in with no
		// class behind it; a count of one means only the Facebook user plug-in was kept.
		AoneConfigManager.getUserSdkNames().add("weibo"); // configured, but the game has no such plug-in
		FacebookSignIn.signIn(game);
		assertEquals(1, AonePluginManager.getUserSdks().length);
	}

	@Test
	public void lifecycleReachesPluginListeners() throws Exception {
		TestSupport.server();
		// request_ids carries two ids, and only the first, 111, is expected to end up in the share
		// plug-in.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example/app?request_ids=111,222"));
		AppActivity game = TestSupport.startGame(intent);
		AoneGame.init(game, "10001", "aone-test-app-key");
		assertTrue(waitFor(AoneGame::isChannelInited));
		// the login screen loads the user plug-ins; the share plug-in keeps its listener
		FacebookSignIn.open(game, new FacebookSignIn.Results());
		final List<String> calls = new ArrayList<String>();
		PluginWrapper.getActivityEventListener().addListener(new ActivityEventListener() {
			@Override public void onActivityCreate(Bundle savedInstanceState) { calls.add("create"); }
			@Override public void onActivityStart() { calls.add("start"); }
			@Override public void onActivityResume() { calls.add("resume"); }
			@Override public void onActivityRestart() { calls.add("restart"); }
			@Override public void onActivityPause() { calls.add("pause"); }
			@Override public void onActivityStop() { calls.add("stop"); }
			@Override public void onActivityDestroy() { calls.add("destroy"); }
			@Override public void onActivitySaveInstanceState(Bundle outState) { calls.add("save"); }
			@Override public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("result " + requestCode); }
			@Override public void onActivityNewIntent(Intent newIntent) { calls.add("intent"); }
		});

		// The calls go out in a fixed order and the recorded list must equal it exactly, so a call
		// that is skipped, repeated or misrouted fails the check.
		AoneGame.onCreate(null);
		AoneGame.onStart();
		AoneGame.onResume();
		AoneGame.onPause();
		AoneGame.onSaveInstanceState(new Bundle());
		AoneGame.onStop();
		AoneGame.onRestart();
		AoneGame.onActivityResult(7, 0, null);
		AoneGame.onNewIntent(intent);
		AoneGame.onDestroy();
		assertEquals(Arrays.asList("create", "start", "resume", "pause", "save", "stop", "restart", "result 7", "intent",
				"destroy"), calls);
		// the share plug-in that init loaded took the request id of the game's intent on create
		Field requestId = ShareFacebook.class.getDeclaredField("requestId");
		requestId.setAccessible(true);
		assertEquals("111", requestId.get(null));
	}
}
