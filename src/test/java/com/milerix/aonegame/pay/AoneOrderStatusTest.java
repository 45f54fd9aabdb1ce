/*
 * Queries order status with both queryOrderStatus and queryOrderStatusAPI, before and after a paid
 * googleplay order. Replies land in an Object array filled by callbacks and polled with waitFor.
 * Each later reply is joined as "code currency price", so one string comparison checks all three.
 */
package com.milerix.aonegame.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.plugin.IAPGooglePlay;

import org.junit.Test;

/** queryOrderStatus and queryOrderStatusAPI give the currency and price of a paid order. */
public class AoneOrderStatusTest extends AonePayTestBase {

	@Test
	public void orderStatusAfterAPaidOrder() throws Exception {
		// Slot 0 holds the reply before any payment; slots 1 and 2 hold the two replies after it.
		Object[] status = new Object[3];
		AoneRequest.create().queryOrderStatusAPI((code, b) -> status[0] = code);
		assertTrue(TestSupport.waitFor(() -> status[0] != null));
		assertNotEquals(0, status[0]); // no paid order yet

		setPaid(IAPGooglePlay.class, true);
		payThrough("googleplay", "gem_300", "cp-status-1");
		assertOutcome("succeed");
		AoneRequest.create().queryOrderStatus(
				(code, b) -> status[1] = code + " " + b.getString("currency") + " " + b.getDouble("price"));
		AoneRequest.create().queryOrderStatusAPI(
				(code, b) -> status[2] = code + " " + b.getString("currency") + " " + b.getDouble("price"));
		assertTrue(TestSupport.waitFor(() -> status[1] != null && status[2] != null));
		// gem_300 was paid at 4.99 USD with code 0, so the joined string is "0 USD 4.99".
		assertEquals("0 USD 4.99", status[1]);
		assertEquals("0 USD 4.99", status[2]);

		// the server out of reach: -1
		TestSupport.server().stop();
		Object[] unreached = new Object[1];
		// With the server stopped the callback still runs, with code -1.
		AoneRequest.create().queryOrderStatusAPI((code, b) -> unreached[0] = code);
		assertTrue(TestSupport.waitFor(() -> unreached[0] != null));
		assertEquals(-1, unreached[0]);
	}
}
