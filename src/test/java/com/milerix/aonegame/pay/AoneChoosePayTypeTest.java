/*
 * Pays without an sdkName while the server's channel config turns local pay display on, so the
 * local pay page shows a dialog for choosing the pay type. The config is queried first so the
 * setting is in place before payThrough runs. The googleplay icon is then clicked with that
 * plug-in set to answer paid, and a second order is cancelled from the dialog.
 */
package com.milerix.aonegame.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.plugin.AonePluginManager;
import com.milerix.plugin.IAPGooglePlay;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** With local pay display on and no channel given, a dialog chooses the pay type. */
public class AoneChoosePayTypeTest extends AonePayTestBase {

	@Test
	public void choosePayTypeDialog() throws Exception {
		TestSupport.server().setLocalPay(true); // the channel config turns local pay display on
		boolean[] queried = new boolean[1];
		// The callback only records that the reply came; waitFor below holds the payment back
		// until it has.
		AoneRequest.create().queryChannelConfig((code, b) -> queried[0] = true);
		assertTrue(TestSupport.waitFor(() -> queried[0]));
		setPaid(IAPGooglePlay.class, true);
		payThrough(null, "gem_60", "cp-choose-1");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("60钻石", text(dialog, "aone_pay_product_name"));
		assertEquals("USD 0.99", text(dialog, "aone_pay_amount"));
		int googleplay = AonePluginManager.getIapIconIdByName("googleplay");
		int fortumo = AonePluginManager.getIapIconIdByName("fortumo");
		// Icon ids are looked up by channel name, and distinct ids make sure the click below
		// reaches googleplay only.
		assertNotEquals(googleplay, fortumo);
		assertTrue(dialog.findViewById(fortumo).isClickable());
		dialog.findViewById(googleplay).performClick();
		assertOutcome("succeed");
		assertEquals("googleplay", AoneGame.getPayType());

		Activity page = payThrough(null, "gem_60", "cp-choose-2");
		// The dialog's cancel button must report canceled and finish the local pay page.
		ShadowDialog.getLatestDialog().findViewById(id("aone_pay_cancel")).performClick();
		assertOutcome("canceled");
		assertTrue(page.isFinishing());
	}

	private int id(String name) {
		// getIdentifier returns 0 when no resource of that name exists in the game's package.
		return game.getResources().getIdentifier(name, "id", game.getPackageName());
	}

	private String text(Dialog dialog, String name) {
		return ((TextView) dialog.findViewById(id(name))).getText().toString();
	}
}
