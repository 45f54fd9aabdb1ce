/*
 * Checks the web pay flow. With local pay switched on in the stub server, AoneGame.pay starts the
 * web pay activity, whose WebView loads the channel's WebPay_Url with the product and the game's
 * order as query parameters. Closing the page settles the outcome: an unpaid order reports failed,
 * and an order already committed as paid through payCommitOrder reports succeed with its currency
 * and price. The test relies on game, listener, outcome, paid and nextStarted from
 * AonePayTestBase.
 */
package com.milerix.aonegame.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.model.AoneChannelManager;
import com.milerix.aonegame.net.AoneRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The web pay page shows the channel's pay page; leaving it, the order status decides. */
public class AoneWebViewPayTest extends AonePayTestBase {

	@Test
	public void webPayPage() throws Exception {
		TestSupport.server().setLocalPay(true);
		AoneGame.pay(game, "gem_60", "cp-web-1", listener);
		Activity page = Robolectric.buildActivity(AoneWebViewPayActivity.class, nextStarted()).setup().get();
		// The WebView is read as the first child of the content frame, so the check depends on it
		// being the view the activity sets as its content.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
		// Only the prefix is compared, so the product and order parameters that follow the
		// channel's base URL are checked on their own below.
		assertTrue(url.toString().startsWith(AoneChannelManager.getChannelParams().get("WebPay_Url")));
		assertEquals("gem_60", url.getQueryParameter("productId"));
		assertEquals("cp-web-1", url.getQueryParameter("order"));
		page.finish(); // left unpaid
		assertOutcome("failed");

		// what the web page's payment leaves on the server: a paid order of this player
		boolean[] done = new boolean[1];
		AoneRequest.create().payCommitOrder(game, "gem_60", "", "webpay", "cp-web-2", "web-receipt",
				(code, b) -> done[0] = code == 0);
		assertTrue(TestSupport.waitFor(() -> done[0]));
		// outcome is cleared so that the earlier failed result cannot satisfy the next
		// assertOutcome.
		outcome = null;
		AoneGame.pay(game, "gem_60", "cp-web-2", listener);
		Robolectric.buildActivity(AoneWebViewPayActivity.class, nextStarted()).setup().get().finish();
		assertOutcome("succeed");
		assertEquals("USD", paid.getString("currency"));
		assertEquals(0.99, paid.getDouble("price"), 1e-9);
	}
}
