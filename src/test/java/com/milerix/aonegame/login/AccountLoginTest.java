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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.widget.EditText;

import com.meltatra.ljws.cht.AppActivity;
import com.meltatra.ljws.cht.R;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.model.AoneLoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account login, the forgot-password dialog and the eye, cancel. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

	@Test
	public void logsInWithAccountAndPassword() throws Exception {
		AppActivity game = TestSupport.initSdk();
		long userId = TestSupport.server().addAccount("player02", "secret02");
		LoginScreens.Result result = new LoginScreens.Result();
		AoneLoginActivity screen = open(game, result);
		assertTrue(shows(screen, 1));

		// Empty fields: the check's toast, and no request (no loading shown).
		click(screen, R.id.button_login);
		// The account is checked before the password, so with both fields empty only the account
		// toast shows.
		assertEquals(screen.getString(R.string.aone_check_user_empty), ShadowToast.getTextOfLatestToast());
		type(screen, R.id.editText_user, "player02");
		click(screen, R.id.button_login);
		assertEquals(screen.getString(R.string.aone_check_password_empty), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		assertTrue(screen.findViewById(R.id.button_login).isEnabled());

		// Wrong password: the error toast, the screen stays.
		type(screen, R.id.editText_password, "wrong-pass");
		click(screen, R.id.button_login);
		// The button is enabled again once the failed request has finished, so waiting on it waits
		// for the server's answer.
		assertTrue(waitFor(() -> screen.findViewById(R.id.button_login).isEnabled()));
		assertTrue(netErrorShown(screen));
		assertFalse(screen.isFinishing());
		// A null succeeded means the game got no login result from the failure.
		assertNull(result.succeeded);

		type(screen, R.id.editText_password, "secret02");
		click(screen, R.id.button_login);
		// succeeded turns non-null once the game receives the login result.
		assertTrue(waitFor(() -> result.succeeded != null));
		assertTrue(screen.isFinishing());
		assertEquals(String.valueOf(userId), AoneGame.getUserId());
		assertNotNull(AoneGame.getToken());
		// A successful login remembers the account as the most recent one, along with its
		// password.
		assertEquals("player02", AoneLoginManager.getRecentAccount().getAccount());
		assertEquals("secret02", AoneLoginManager.getPasswordByAccount("player02"));
	}

	@Test
	public void forgotPasswordDialogAndPasswordEye() throws Exception {
		AoneLoginActivity screen = open(TestSupport.initSdk(), new LoginScreens.Result());
		// The forgot-password button opens an AoneCustomDialog with the help title and the
		// Facebook variant of the content; confirm closes it.
		click(screen, R.id.button_forget_password);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AoneCustomDialog && dialog.isShowing());
		assertEquals(screen.getString(R.string.aone_find_password_help), text(dialog, R.id.textview_title));
		assertEquals(screen.getString(R.string.aone_forget_password_content_FB), text(dialog, R.id.textview_content));
		dialog.findViewById(R.id.button_confirm).performClick();
		assertFalse(dialog.isShowing());

		EditText password = screen.findViewById(R.id.editText_password);
		assertSame(PasswordTransformationMethod.getInstance(), password.getTransformationMethod());
		// Each click on the eye flips the field between hidden and shown text, checked by the
		// identity of the shared transformation instances.
		click(screen, R.id.imageSee);
		assertSame(HideReturnsTransformationMethod.getInstance(), password.getTransformationMethod());
		click(screen, R.id.imageSee);
		assertSame(PasswordTransformationMethod.getInstance(), password.getTransformationMethod());
	}

	@Test
	public void closeButtonOrBackKeyCancels() throws Exception {
		AppActivity game = TestSupport.initSdk();
		LoginScreens.Result result = new LoginScreens.Result();
		AoneLoginActivity screen = open(game, result);
		click(screen, R.id.button_login_close);
		assertEquals(1, result.canceled);
		assertTrue(screen.isFinishing());

		// The same Result is reused for the second screen, so its cancel count goes from 1 to 2.
		screen = open(game, result);
		// Only the ACTION_DOWN of the back key is sent, and that alone cancels and finishes the
		// screen.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, result.canceled);
		assertTrue(screen.isFinishing());
		assertNull(result.succeeded);
	}
}
