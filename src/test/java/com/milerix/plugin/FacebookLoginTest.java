package com.milerix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.login.AoneLoginActivity;
import com.milerix.aonegame.model.AoneKeeper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

	@Test
	public void facebookButtonLogsInAndSavesAccountWithNickname() throws Exception {
		AoneLoginActivity screen = FacebookSignIn.signIn(TestSupport.initSdk());

		String userId = AoneGame.getUserId();
		JSONObject me = new JSONObject(AonePluginManager.getUId());
		assertTrue(me.getString("name").length() > 0);
		assertEquals("facebook", AoneGame.getLoginType());
		assertEquals("facebook", AoneKeeper.getAccountType(userId));
		assertEquals(me.getString("name"), AoneKeeper.getNickName(userId));
		assertTrue(screen.isFinishing());
	}
}
