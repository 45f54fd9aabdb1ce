package com.milerix.plugin;

import static com.milerix.aonegame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

	private static Hashtable<String, String> info(String... keysAndValues) {
		Hashtable<String, String> info = new Hashtable<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			info.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return info;
	}

	private static long channelReplies() {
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
		assertEquals(Arrays.asList("successed"), results.all);
		AoneGame.share(info("option", "invite", "title", "Invite", "message", "Join me", "to", "11,22"), results);
		assertTrue(results.got("0 11,22"));
		// the friends are the ones this player invited
		results.all.clear();
		AoneGame.share(info("option", "obtainFriends"), results);
		assertTrue(results.got("0 11,22"));
	}

	@Test
	public void shareWithoutInfoFails() {
		FacebookSignIn.Results results = new FacebookSignIn.Results();
		AoneGame.share(null, results);
		assertEquals(Arrays.asList("failed -1 params must be not null"), results.all);
	}
}
