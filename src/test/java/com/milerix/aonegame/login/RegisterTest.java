/*
 * Walks the register screen (state 2) reached from the login screen's register button. It covers
 * the user-protocol dialog, a refused registration of a name the test server already holds, and
 * then a successful one. Only the user field is retyped between the two attempts, so the password
 * typed once is used for both. At the end the test checks that the listener got a result, the
 * activity finished, and AoneLoginManager saved the new account with that password.
 */
package com.milerix.aonegame.login;

import static com.milerix.aonegame.TestSupport.waitFor;
import static com.milerix.aonegame.login.LoginScreens.click;
import static com.milerix.aonegame.login.LoginScreens.netErrorShown;
import static com.milerix.aonegame.login.LoginScreens.open;
import static com.milerix.aonegame.login.LoginScreens.shows;
import static com.milerix.aonegame.login.LoginScreens.text;
import static com.milerix.aonegame.login.LoginScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.meltatra.ljws.cht.R;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.model.AoneLoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Register: the register screen, its user-protocol dialog, a taken account, then a new one logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Test
	public void registersNewAccountAndLogsIn() throws Exception {
		// Seeds the server with the name the first registration attempt will use, so that attempt
		// is refused.
		TestSupport.server().addAccount("taken03", "secret03");
		LoginScreens.Result result = new LoginScreens.Result();
		AoneLoginActivity screen = open(TestSupport.initSdk(), result);
		click(screen, R.id.button_regist);
		assertTrue(shows(screen, 2));
		assertFalse(shows(screen, 1));

		// The protocol link opens the agreement; it takes no click until the dialog is confirmed.
		click(screen, R.id.text_read_protol);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.aone_user_protocol), text(dialog, R.id.textview_title));
		assertTrue(text(dialog, R.id.textview_content).startsWith("User Agreement\n"));
		// While the agreement dialog is open the link is disabled; the dialog's confirm button
		// enables it again, as the next assert checks.
		assertFalse(screen.findViewById(R.id.text_read_protol).isEnabled());
		dialog.findViewById(R.id.button_confirm).performClick();
		assertTrue(screen.findViewById(R.id.text_read_protol).isEnabled());

		// A taken account: the error toast, the register screen stays.
		type(screen, R.id.editText_user, "taken03");
		type(screen, R.id.editText_password, "secret33");
		click(screen, R.id.button_regist);
		// The register button is enabled again once the request has finished, so the toast is
		// checked only after that.
		assertTrue(waitFor(() -> screen.findViewById(R.id.button_regist).isEnabled()));
		assertTrue(netErrorShown(screen));
		assertTrue(shows(screen, 2));
		assertNull(result.succeeded);

		// Only the user field changes; the password field still holds secret33, which the last
		// assert expects as the saved password.
		type(screen, R.id.editText_user, "player03");
		click(screen, R.id.button_regist);
		assertTrue(waitFor(() -> result.succeeded != null));
		assertTrue(screen.isFinishing());
		assertTrue(AoneGame.getUserId().length() > 0);
		assertEquals("player03", AoneLoginManager.getRecentAccount().getAccount());
		assertEquals("secret33", AoneLoginManager.getPasswordByAccount("player03"));
	}
}
