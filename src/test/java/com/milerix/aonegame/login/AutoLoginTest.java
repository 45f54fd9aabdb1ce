package com.milerix.aonegame.login;

import static com.milerix.aonegame.TestSupport.waitFor;
import static com.milerix.aonegame.login.LoginScreens.click;
import static com.milerix.aonegame.login.LoginScreens.netErrorShown;
import static com.milerix.aonegame.login.LoginScreens.open;
import static com.milerix.aonegame.login.LoginScreens.shows;
import static com.milerix.aonegame.login.LoginScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.meltatra.ljws.cht.AppActivity;
import com.meltatra.ljws.cht.R;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.model.AoneKeeper;
import com.milerix.aonegame.model.AoneLoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Auto login of the most recent saved account, by its kind; cancel and failure go back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

	@Test
	public void logsInRecentAccountByItsKind() throws Exception {
		AppActivity game = TestSupport.initSdk();
		long userId = TestSupport.server().addAccount("player06", "secret06");
		AoneKeeper.init(game);

		// Password kind: the screen shows the account, stays at least 3 s, then logs in.
		AoneLoginManager.saveAccount("player06", "secret06");
		AoneLoginManager.cancelLogin();
		LoginScreens.Result result = new LoginScreens.Result();
		AoneLoginActivity screen = open(game, result);
		assertTrue(shows(screen, 3));
		assertEquals("player06", text(screen, R.id.textviewAccount));
		assertTrue(waitFor(() -> AoneGame.getToken() != null));
		assertNull(result.succeeded);
		assertFalse(screen.isFinishing());
		LoginScreens.advance(3000);
		assertNotNull(result.succeeded);
		assertTrue(screen.isFinishing());
		assertEquals(String.valueOf(userId), AoneGame.getUserId());

		// Third-party kind: its saved token logs in through oauth.
		AoneLoginManager.saveThirdpartyAccount("fb-uid-06", "fb-token-06", "facebook");
		assertLogsIn(game, "fb-uid-06");
		assertEquals("facebook", AoneGame.getLoginType());

		// Guest kind: quick login of this device's guest.
		Bundle guest = LoginScreens.makeGuest();
		AoneLoginManager.saveTempAccount(guest.getString("aoneAccount"), guest.getString("aoneAccount"));
		assertLogsIn(game, guest.getString("aoneAccount"));
		assertEquals(guest.getString("userId"), AoneGame.getUserId());
	}

	private static void assertLogsIn(AppActivity game, String shownAccount) {
		AoneLoginManager.cancelLogin();
		LoginScreens.Result result = new LoginScreens.Result();
		AoneLoginActivity screen = open(game, result);
		assertEquals(shownAccount, text(screen, R.id.textviewAccount));
		assertTrue(waitFor(() -> {
			LoginScreens.advance(200);
			return result.succeeded != null;
		}));
		assertTrue(screen.isFinishing());
		assertNotNull(AoneGame.getUserId());
	}

	@Test
	public void cancelOrFailureGoesBackToLoginScreen() throws Exception {
		AppActivity game = TestSupport.initSdk();
		TestSupport.server().addAccount("player16", "secret16");
		AoneKeeper.init(game);
		AoneLoginManager.saveAccount("player16", "secret16");
		LoginScreens.Result result = new LoginScreens.Result();
		AoneLoginActivity cancelled = open(game, result);
		click(cancelled, R.id.button_cancel);
		assertTrue(shows(cancelled, 1));
		assertFalse(shows(cancelled, 3));
		// The reply that comes after the cancel logs nobody in.
		Thread.sleep(500);
		LoginScreens.advance(4000);
		assertNull(result.succeeded);
		assertFalse(cancelled.isFinishing());

		// A saved password that the server refuses: the error toast, then the login screen.
		AoneLoginManager.saveAccount("player16", "wrong-pass");
		AoneLoginActivity failed = open(game, result);
		assertTrue(waitFor(() -> shows(failed, 1)));
		assertTrue(netErrorShown(failed));
		assertFalse(shows(failed, 3));
		assertFalse(failed.isFinishing());
		assertNull(result.succeeded);
	}
}
