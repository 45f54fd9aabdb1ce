/*
 * Calls AoneGame.pay with only an item id and checks which page is started: the local pay page
 * with sdkName googleplay, or the web pay page once the server turns local pay display on.
 */
package com.milerix.aonegame.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.model.AoneProductManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Pay by item opens the local pay page with the default channel, or the web pay page. */
public class AonePayByItemTest extends AonePayTestBase {

	@Test
	public void payByItemOpensTheDefaultChannelOrTheWebPage() throws Exception {
		AoneGame.pay(game, "gem_60", "cp-item-1", listener);
		Intent intent = nextStarted();
		assertEquals(AoneLocalPayActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("googleplay", intent.getStringExtra("sdkName"));
		// Robolectric records the start but does not launch the activity, so it is built and set
		// up here from the intent.
		Robolectric.buildActivity(AoneLocalPayActivity.class, intent).setup();
		assertOutcome("failed"); // the billing stand-in answers unpaid
		// The failed payment must leave no pending product record behind.
		assertTrue(AoneProductManager.loadAllRecords(game).isEmpty());

		TestSupport.server().setLocalPay(true);
		AoneGame.pay(game, "gem_60", "cp-item-2", listener);
		assertEquals(AoneWebViewPayActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
