/*
 * Drives the login screen through binding a device guest to an account, then tries a second bind
 * on the same guest. The test opens the login activity with LoginScreens.open and creates the
 * guest on the server with makeGuest. It then switches to the bind screen (state 4), types an
 * account and password, and checks the success toast, the logged-in user id and the saved recent
 * account. A second bind with other credentials must bring up an AoneCustomDialog that names the
 * first account, and state 4 stays shown.
 */
package com.milerix.aonegame.login;

import static com.milerix.aonegame.TestSupport.waitFor;
import static com.milerix.aonegame.login.LoginScreens.click;
import static com.milerix.aonegame.login.LoginScreens.open;
import static com.milerix.aonegame.login.LoginScreens.shows;
import static com.milerix.aonegame.login.LoginScreens.text;
import static com.milerix.aonegame.login.LoginScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.meltatra.ljws.cht.R;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.model.AoneLoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bind: the login screen's bind button, the guest bound to an account; a bound guest is told its account, as typed. */
@RunWith(RobolectricTestRunner.class)
public class BindAccountTest {

	@Test
	public void bindsGuestAndTellsBoundGuestItsAccount() throws Exception {
		AoneLoginActivity screen = open(TestSupport.initSdk(), new LoginScreens.Result());
		// The guest must exist on the server before the bind click, because the user id check
		// below compares against this reply's userId.
		Bundle guest = LoginScreens.makeGuest();
		click(screen, R.id.button_bind);
		assertTrue(shows(screen, 4));
		type(screen, R.id.editText_user, "player10@x");
		type(screen, R.id.editText_password, "secret10");
		click(screen, R.id.button_bind_account);
		// The bind completes asynchronously, so waitFor polls until the screen has switched back
		// to state 1, the login screen.
		assertTrue(waitFor(() -> shows(screen, 1)));
		assertEquals(screen.getString(R.string.aone_bind_success), ShadowToast.getTextOfLatestToast());
		// A bind keeps the guest's user id, so the logged-in id equals the one the server gave the
		// guest.
		assertEquals(guest.getString("userId"), AoneGame.getUserId());
		assertEquals("player10@x", AoneLoginManager.getRecentAccount().getAccount());

		click(screen, R.id.button_bind);
		// the saved account shows no arrow here: this screen has no list of saved accounts
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.imageOpen).getVisibility());
		type(screen, R.id.editText_user, "player10b");
		type(screen, R.id.editText_password, "secret10b");
		click(screen, R.id.button_bind_account);
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AoneCustomDialog));
		// The message is formatted with the first bound account, player10@x, not with player10b,
		// which was just typed.
		assertEquals(screen.getString(R.string.aone_already_bind, "player10@x"),
				text(ShadowDialog.getLatestDialog(), R.id.textview_content));
		assertTrue(shows(screen, 4));
	}
}
