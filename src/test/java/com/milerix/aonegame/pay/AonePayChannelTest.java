package com.milerix.aonegame.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.model.AoneProductManager;
import com.milerix.plugin.IAPGooglePlay;

import org.junit.Test;

/** Pay through a channel, committed before or after its payment as the plug-in config says. */
public class AonePayChannelTest extends AonePayTestBase {

	@Test
	public void payThroughAChannel() throws Exception {
		setPaid(IAPGooglePlay.class, true); // commits after pay
		payThrough("googleplay", "gem_300", "cp-gp-1");
		assertOutcome("succeed");
		assertEquals("USD", paid.getString("currency"));
		assertEquals(4.99, paid.getDouble("price"), 1e-9);
		assertTrue(TestSupport.server().isPaid(paid.getString("order")));
		assertTrue(AoneProductManager.loadAllRecords(game).isEmpty());

		setPaid(IAPGooglePlay.class, false);
		payThrough("fortumo", "gem_60", "cp-fo-1"); // commits before pay, answers unpaid
		assertOutcome("failed");
		assertTrue(AoneProductManager.loadAllRecords(game).isEmpty());

		AoneGame.enablePayChannels("fortumo");
		payThrough("googleplay", "gem_60", "cp-gp-2");
		assertOutcome("failed");
		AoneGame.enablePayChannels(null);

		Activity page = payThrough("fortumo", "no_such_gem", "cp-fo-2"); // the server refuses the order
		assertTrue(TestSupport.waitFor(page::isFinishing));
		assertNull(outcome);
	}
}
