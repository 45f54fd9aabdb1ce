/*
 * Covers the quick login button on devices with and without a guest on the server. Each test calls
 * LoginScreens.newDevice with its own id, so the server sees a device it has no guest for. When no
 * guest exists, guestShown's click leads to the quick register screen (state 5). When makeGuest
 * has already created one, the click logs straight in. The tests then check the listener's
 * succeeded bundle, that the activity finishes, and the recent account AoneLoginManager saved.
 */
package com.milerix.aonegame.login;

import static com.milerix.aonegame.TestSupport.waitFor;
import static com.milerix.aonegame.login.LoginScreens.click;
import static com.milerix.aonegame.login.LoginScreens.open;
import static com.milerix.aonegame.login.LoginScreens.shows;
import static com.milerix.aonegame.login.LoginScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.provider.MediaStore;

import com.meltatra.ljws.cht.R;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.model.AoneAccountInfo;
import com.milerix.aonegame.model.AoneLoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Guest quick register and guest quick login (each on its own device). */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {

	@Test
	public void newDeviceGetsGuestShownSavedAndLoggedIn() throws Exception {
		LoginScreens.Result result = new LoginScreens.Result();
		AoneLoginActivity screen = guestShown("device-guest-register", result);

		// Each field shows a label followed by its value. For example, label "L" and text "Lab12"
		// give "ab12" after substring(label.length()).
		String accountLabel = screen.getString(R.string.aone_account);
		String passwordLabel = screen.getString(R.string.aone_quickregisterpassword);
		assertTrue(text(screen, R.id.editText_user).startsWith(accountLabel));
		assertTrue(text(screen, R.id.editText_password).startsWith(passwordLabel));
		String account = text(screen, R.id.editText_user).substring(accountLabel.length());
		String password = text(screen, R.id.editText_password).substring(passwordLabel.length());
		assertFalse(account.isEmpty() || password.isEmpty());
		// Robolectric records content resolver inserts; one whose URI starts with the external
		// images content URI shows the screen wrote to MediaStore images.
		assertTrue(shadowOf(screen.getContentResolver()).getInsertStatements().stream()
				.anyMatch(s -> s.getUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())));

		// Logs in when the countdown ends.
		assertNull(result.succeeded);
		// Moves the main looper's clock 3100 ms so the countdown's delayed posts run; the login
		// reply itself comes asynchronously, so waitFor polls for it.
		LoginScreens.advance(3100);
		assertTrue(waitFor(() -> result.succeeded != null));
		assertTrue(screen.isFinishing());
		// The saved credentials must equal the ones parsed off the quick register screen above.
		AoneAccountInfo saved = AoneLoginManager.getRecentAccount();
		assertEquals(account, saved.getAccount());
		assertEquals(password, saved.getPassword());
	}

	@Test
	public void buttonLogsInAndTriesAgainAfterAFailure() throws Exception {
		LoginScreens.Result result = new LoginScreens.Result();
		AoneLoginActivity screen = guestShown("device-j4b", result);

		// The server is out of reach: the error, and the screen stays for another try.
		TestSupport.server().stop();
		// With the server stopped, this first click must fail with the net error toast and leave
		// the screen open. Restarting the server and clicking again proves the same screen can
		// retry.
		click(screen, R.id.button_quickRegister);
		assertTrue(waitFor(() -> LoginScreens.netErrorShown(screen)));
		assertFalse(screen.isFinishing());
		TestSupport.server().start();
		click(screen, R.id.button_quickRegister);
		assertTrue(waitFor(() -> result.succeeded != null));
		assertTrue(screen.isFinishing());
	}

	/** On a new device the quick login button has the server make a guest: the quick register screen. */
	private static AoneLoginActivity guestShown(String deviceId, LoginScreens.Result result) throws Exception {
		// Each call gets a freshly initialised SDK and its own login activity.
		AoneLoginActivity screen = open(TestSupport.initSdk(), result);
		// The device id is set after the screen opens but before the click, so the quick login
		// request carries the new id.
		LoginScreens.newDevice(deviceId);
		click(screen, R.id.button_quickLogin);
		// State 5 is the quick register screen, reached only because this device has no guest yet.
		assertTrue(waitFor(() -> shows(screen, 5)));
		return screen;
	}

	@Test
	public void deviceWithGuestLogsStraightIn() throws Exception {
		LoginScreens.Result result = new LoginScreens.Result();
		AoneLoginActivity screen = open(TestSupport.initSdk(), result);
		LoginScreens.newDevice("device-guest-login");
		// The guest is registered before the click, so quick login finds it and logs in without
		// showing state 5, as the assert below checks.
		Bundle guest = LoginScreens.makeGuest();
		click(screen, R.id.button_quickLogin);
		assertTrue(waitFor(() -> result.succeeded != null));
		assertFalse(shows(screen, 5));
		assertTrue(screen.isFinishing());
		assertEquals(guest.getString("userId"), AoneGame.getUserId());
		AoneAccountInfo saved = AoneLoginManager.getRecentAccount();
		assertEquals(guest.getString("aoneAccount"), saved.getAccount());
		// isTempAccount marks the saved entry as a guest rather than a registered account.
		assertTrue(saved.isTempAccount());
	}
}
