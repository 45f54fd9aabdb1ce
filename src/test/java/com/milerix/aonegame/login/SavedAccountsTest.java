/*
 * Exercises the saved-account list that the login screen's arrow (imageOpen) opens in a popup,
 * together with AoneLoginManager's stored accounts behind it. Accounts are saved through
 * AoneKeeper and AoneLoginManager, and the screen's auto login is cancelled to reach the login
 * screen. openList then returns the popup's ListView. The tests delete rows, pick a row and press
 * "other account", checking the names AoneLoginManager returns, the screen's fields and the
 * listener. The list puts the most recently saved account first, so index 0 is the last one saved.
 */
package com.milerix.aonegame.login;

import static com.milerix.aonegame.TestSupport.waitFor;
import static com.milerix.aonegame.login.LoginScreens.click;
import static com.milerix.aonegame.login.LoginScreens.open;
import static com.milerix.aonegame.login.LoginScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.meltatra.ljws.cht.AppActivity;
import com.meltatra.ljws.cht.R;
import com.milerix.aonegame.AoneConstants;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.model.AoneKeeper;
import com.milerix.aonegame.model.AoneLoginManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Saved accounts: the arrow's list; delete one, "other account", pick one and log in with it. */
@RunWith(RobolectricTestRunner.class)
public class SavedAccountsTest {

	@Test
	public void deleteOtherAccountAndPickOne() throws Exception {
		AppActivity game = TestSupport.initSdk();
		long userId = TestSupport.server().addAccount("player08a", "secret08a");
		TestSupport.server().addAccount("player08c", "secret08c");
		AoneKeeper.init(game);
		// the oldest one's type as a later start reads it back from storage: an "aone" of its own
		AoneKeeper.saveAccount("player08a", "secret08a", false, new String(AoneConstants.LOGINTYPE_AONE));
		// For "player08b", substring(6) is "08b", giving "secret08b"; this matches the password
		// the server holds for player08c.
		for (String name : new String[] { "player08b", "player08c" }) {
			AoneLoginManager.saveAccount(name, "secret" + name.substring(6));
		}
		LoginScreens.Result result = new LoginScreens.Result();
		AoneLoginActivity screen = open(game, result);
		click(screen, R.id.button_cancel); // the auto login of the recent account, cancelled: the login screen
		assertEquals("player08c", text(screen, R.id.editText_user));
		// A saved account is shown without the password field, because its stored password is used
		// on login.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.editText_password).getVisibility());

		// Delete the recent one: the next recent one is shown.
		ListView list = openList(screen);
		// Three rows, most recent first: player08c, player08b, player08a.
		assertEquals(3, list.getAdapter().getCount());
		// getView builds a row for position 0 (player08c), and its delete icon is clicked directly
		// on that row.
		list.getAdapter().getView(0, null, list).findViewById(R.id.image_delete).performClick();
		assertEquals(Arrays.asList("player08b", "player08a"), AoneLoginManager.getAllAccountNames());
		assertEquals(2, list.getAdapter().getCount());
		// After the delete the screen switches to the new most recent account.
		assertEquals("player08b", text(screen, R.id.editText_user));

		// "Other account": an empty field and the password field.
		PopupWindow popup = LoginScreens.latestPopup();
		popup.getContentView().findViewById(R.id.textview_other_account).performClick();
		// Choosing "other account" closes the popup before clearing the user field.
		assertFalse(popup.isShowing());
		assertEquals("", text(screen, R.id.editText_user));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.editText_password).getVisibility());

		// Pick the older one and log in with its saved password.
		list = openList(screen);
		// After the delete the list is player08b, player08a, so position 1 picks player08a.
		list.performItemClick(null, 1, 1);
		assertEquals("player08a", text(screen, R.id.editText_user));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.editText_password).getVisibility());
		// Logs in with player08a's stored password; the user id must match the one the server gave
		// that account.
		click(screen, R.id.button_login);
		assertTrue(waitFor(() -> result.succeeded != null));
		assertEquals(String.valueOf(userId), AoneGame.getUserId());
	}

	@Test
	public void deletingAnAccountKeepsTheGuestMarkOfAnother() throws Exception {
		// This test touches only stored accounts and makes no request, so the game is started
		// without initSdk.
		AoneKeeper.init(TestSupport.startGame());
		AoneLoginManager.saveAccount("player08d", "secret08d");
		AoneLoginManager.saveAccount("guest08", "pw0808", true);
		// removeAccount takes an index in the most-recent-first list, so 1 is the second newest
		// entry.
		AoneLoginManager.removeAccount(1); // player08d; the guest is the recent one
		assertTrue(AoneLoginManager.getRecentAccount().isTempAccount());
		AoneLoginManager.saveAccount("player08e", "secret08e");
		AoneLoginManager.removeAccount(1); // the guest
		// Saving guest08 again with the two-argument saveAccount gives a non-guest entry; the
		// guest mark of the deleted entry is not carried over.
		AoneLoginManager.saveAccount("guest08", "pw0808");
		assertFalse(AoneLoginManager.getRecentAccount().isTempAccount());
	}

	@Test
	public void recycledRowShowsAndDeletesItsOwnAccount() throws Exception {
		AppActivity game = TestSupport.initSdk();
		TestSupport.server().addAccount("player08g", "secret08g");
		AoneKeeper.init(game);
		AoneLoginManager.saveAccount("player08f", "secret08f");
		AoneLoginManager.saveThirdpartyAccount("5550008", "fb-token", "facebook");
		// Stores the nickname Nick08 for the third-party id 5550008; the row shows it instead of
		// the id.
		AoneKeeper.save(new Facebook("1234567890"), "5550008", "Nick08");
		AoneLoginManager.saveAccount("player08g", "secret08g");
		AoneLoginActivity screen = open(game, new LoginScreens.Result());
		click(screen, R.id.button_cancel);
		ListView list = openList(screen); // player08g, 5550008, player08f
		// The row built for position 0 is passed back as the convertView for positions 1 and 2, as
		// a ListView does when it recycles rows.
		View row = list.getAdapter().getView(0, null, list);

		// The list reuses the row for the Facebook account, then for the oldest one.
		list.getAdapter().getView(1, row, list);
		// The reused row must now show position 1's nickname and Facebook icon, not player08g's.
		assertEquals("Nick08", ((TextView) row.findViewById(R.id.textView)).getText().toString());
		assertEquals(R.drawable.aone_account_facebook,
				shadowOf(((ImageView) row.findViewById(R.id.image_account)).getDrawable()).getCreatedFromResId());
		// Deleting through the row reused for position 2 must remove player08f, the row's current
		// account, and not player08g, the account the row was first built for.
		list.getAdapter().getView(2, row, list).findViewById(R.id.image_delete).performClick();
		assertEquals(Arrays.asList("player08g", "5550008"), AoneLoginManager.getAllAccountNames());
	}

	/**
	 * Clicks the arrow (click also idles the main looper), asserts the popup is showing and
	 * returns the ListView inside it.
	 */
	private static ListView openList(AoneLoginActivity screen) {
		click(screen, R.id.imageOpen);
		PopupWindow popup = LoginScreens.latestPopup();
		assertTrue(popup.isShowing());
		return popup.getContentView().findViewById(R.id.listview);
	}
}
