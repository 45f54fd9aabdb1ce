/*
 * Tests sharing through the Facebook share plug-in after a Facebook sign-in. Each option (share,
 * invite, obtainFriends) must reach its listener call. A share without an option only adds a
 * channel reply to the AoneRequest log, and a null info map fails at once. In the invited-player
 * test, an app request is sent through the stub Facebook dialog and the game is opened from its
 * link; on create and resume the plug-in must fetch and delete that request, so a later GET of it
 * returns an error.
 */
package com.milerix.plugin;

import static com.milerix.aonegame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.meltatra.ljws.cht.AppActivity;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.TestSupport;

import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShareFacebookTest {

	/**
	 * Takes keys and values in turn, so it needs an even count; for example, info("option",
	 * "share", "link", "x") gives {option=share, link=x}.
	 */
	private static Hashtable<String, String> info(String... keysAndValues) {
		Hashtable<String, String> info = new Hashtable<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			info.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return info;
	}

	private static long channelReplies() {
		// Counts successful channel replies, so a test can take a snapshot and then wait for the
		// count to rise past it after a call.
		return ShadowLog.getLogsForTag("AoneRequest").stream().filter(item -> item.msg.equals("receive code:0")).count();
	}

	@Test
	public void shareEachOptionThroughFacebook() throws Exception {
		FacebookSignIn.signIn(TestSupport.initSdk());
		FacebookSignIn.Results results = new FacebookSignIn.Results();

		// no option: the share plug-in gets the info and answers nothing
		long replies = channelReplies();
		AoneGame.share(info("link", "http://example.com/game"), results);
		assertTrue(waitFor(() -> channelReplies() > replies));

		AoneGame.share(info("option", "share", "link", "http://example.com/game", "name", "Game"), results);
		assertTrue(results.got("successed"));
		// The list holds only the share's own result, which shows that the earlier share without
		// an option put nothing into it.
		assertEquals(Arrays.asList("successed"), results.all);
		AoneGame.share(info("option", "invite", "title", "Invite", "message", "Join me", "to", "11,22"), results);
		assertTrue(results.got("0 11,22"));
		// the friends are the ones this player invited
		results.all.clear();
		AoneGame.share(info("option", "obtainFriends"), results);
		// obtainFriends answers with the same ids the invite just went to, 11 and 22.
		assertTrue(results.got("0 11,22"));
	}

	@Test
	public void invitedPlayerOpensTheGameAndTheRequestIsTaken() throws Exception {
		// another player sent this one an app request; its link opens the game
		Session sender = new Session("stub-token-friend", 0);
		Bundle params = new Bundle();
		params.putString("to", "1");
		String[] request = new String[1];
		new WebDialog.RequestsDialogBuilder(null, sender, params)
				.setOnCompleteListener((values, error) -> request[0] = values.getString("request")).build().show();
		TestSupport.server();
		AppActivity game = TestSupport.startGame(
				new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example/app?request_ids=" + request[0])));
		AoneGame.init(game, "10001", "aone-test-app-key");
		assertTrue(waitFor(AoneGame::isChannelInited));

		// signed in, and the share plug-in has the session from a share
		FacebookSignIn.signIn(game);
		FacebookSignIn.Results results = new FacebookSignIn.Results();
		AoneGame.share(info("option", "share", "link", "http://example.com/game"), results);
		assertTrue(results.got("successed"));
		// onCreate and onResume, called after the share, are what make the plug-in act on the
		// request id from the launch intent.
		AoneGame.onCreate(null);
		AoneGame.onResume();
		assertTrue(waitFor(() -> Request.executeAndWait(new Request(sender, request[0], null, HttpMethod.GET, null))
				.getError() != null)); // fetched and deleted
	}

	@Test
	public void shareWithoutInfoFails() {
		FacebookSignIn.Results results = new FacebookSignIn.Results();
		AoneGame.share(null, results);
		assertEquals(Arrays.asList("failed -1 params must be not null"), results.all);
	}
}
