/*
 * Drives the login screen's Facebook button end to end through FacebookSignIn. A confirmed sign-in
 * must log the game in as a facebook account, store the Facebook name as the nickname and close
 * the screen. A cancelled sign-in shows a toast with code 2 and leaves the screen open for a
 * retry.
 */
package com.milerix.plugin;

import static com.milerix.aonegame.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.login.AoneLoginActivity;
import com.milerix.aonegame.model.AoneKeeper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

	@Test
	public void facebookButtonLogsInAndSavesAccountWithNickname() throws Exception {
		AoneLoginActivity screen = FacebookSignIn.signIn(TestSupport.initSdk());

		String userId = AoneGame.getUserId();
		// getUId gives the signed-in Facebook user as JSON text, and its name is what the keeper
		// must hold as the nickname.
		JSONObject me = new JSONObject(AonePluginManager.getUId());
		assertTrue(me.getString("name").length() > 0);
		assertEquals("facebook", AoneGame.getLoginType());
		assertEquals("facebook", AoneKeeper.getAccountType(userId));
		assertEquals(me.getString("name"), AoneKeeper.getNickName(userId));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void backingOutOfFacebookSignInKeepsTheScreenForASecondTry() throws Exception {
		FacebookSignIn.Results login = new FacebookSignIn.Results();
		AoneLoginActivity screen = FacebookSignIn.open(TestSupport.initSdk(), login);
		FacebookSignIn.tapFacebook(screen, Activity.RESULT_CANCELED);
		assertTrue(waitFor(() -> "login failed! code:2, Login cancelled".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(screen.isFinishing());
		// A cancel reaches the listener with no callback, so the same listener is still waiting
		// when the second tap reports "logged in".
		assertTrue(login.all.isEmpty());

		FacebookSignIn.tapFacebook(screen, Activity.RESULT_OK);
		assertTrue(login.got("logged in"));
		assertTrue(screen.isFinishing());
	}
}
