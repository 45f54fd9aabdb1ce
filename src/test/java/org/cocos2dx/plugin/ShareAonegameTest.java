/*
 * Runs the engine-facing share plug-in after a Facebook sign-in made through the user plug-in's
 * login screen, reading each result from the PluginX log as "ShareAonegame code message". share,
 * obtainFriends, getUserInfo and inviteFriends with a recipient all answer code 0; obtainFriends
 * gives an empty message and getUserInfo gives the user as JSON. An invite without to answers code
 * 2, cancelled.
 */
package org.cocos2dx.plugin;

import static com.milerix.aonegame.TestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.meltatra.ljws.cht.AppActivity;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.login.AoneLoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareAonegameTest {

	@Test
	public void shareFriendsUserInfoAndInviteThroughFacebook() throws Exception {
		TestSupport.server();
		AppActivity game = TestSupport.startGame();
		// the player signs in with Facebook through the user plug-in's login screen
		Engine.configuredUser(game).login();
		AoneLoginActivity screen = TestSupport.loginScreen(game);
		screen.findViewById(Engine.id(screen, "button_facebook")).performClick();
		TestSupport.answerFacebookSignIn(screen, Activity.RESULT_OK);
		assertTrue(waitFor(() -> Engine.result("UserAonegame 0 Login successed")));

		ShareAonegame share = new ShareAonegame(game);
		share.configDeveloperInfo(Engine.params("Facebook_AppId", "1234567890"));
		share.share(Engine.params("option", "share", "link", "http://example.com/game", "name", "Game"));
		assertTrue(waitFor(() -> Engine.result("ShareAonegame 0 share succeeded")));
		share.share(Engine.params("option", "obtainFriends"));
		// The friends message is empty because this player has invited no one yet.
		assertTrue(waitFor(() -> Engine.result("ShareAonegame 0 ")));
		share.share(Engine.params("option", "getUserInfo"));
		assertTrue(waitFor(() -> Engine.resultStartingWith("ShareAonegame 0 {") != null));
		// 16 is the length of the prefix "ShareAonegame 0 ", so what follows it is the user's
		// JSON.
		JSONObject me = new JSONObject(Engine.resultStartingWith("ShareAonegame 0 {").substring(16));
		assertTrue(me.has("id") && me.has("name"));
		share.share(Engine.params("option", "inviteFriends", "message", "Join me", "title", "Invite", "to", "111"));
		assertTrue(waitFor(() -> Engine.result("ShareAonegame 0 111")));
		share.share(Engine.params("option", "inviteFriends", "message", "Join me", "title", "Invite"));
		// Without to, the invite comes back as cancelled rather than sent.
		assertTrue(waitFor(() -> Engine.result("ShareAonegame 2 Request cancelled")));
	}
}
