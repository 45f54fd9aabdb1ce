/*
 * Checks the pay plug-in with a logged-in user. A null product map is answered at once with code 1
 * and a fixed message. A product map starts the local pay activity, with id passed as productId
 * and cp_ext as order. Running that activity without paying reports Pay Failed, and no currency is
 * left on the plug-in.
 */
package org.cocos2dx.plugin;

import static com.milerix.aonegame.TestSupport.waitFor;
import static org.cocos2dx.plugin.Engine.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.meltatra.ljws.cht.AppActivity;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.pay.AoneLocalPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IAPAonegameTest {

	@Test
	public void payForProductReportsTheResult() throws Exception {
		TestSupport.server().addAccount("buyer01", "secret01");
		AppActivity game = TestSupport.startGame();
		Engine.logIn(Engine.configuredUser(game), game, "buyer01", "secret01");
		IAPAonegame iap = new IAPAonegame(game);
		iap.payForProduct(null);
		assertTrue(result("IAPAonegame 1 商品信息错误"));

		iap.payForProduct(Engine.params("id", "gem_60", "cp_ext", "cp-order-1"));
		// The pay activity is started asynchronously, so the test waits for it to appear before
		// taking the intent.
		assertTrue(waitFor(() -> shadowOf(game).peekNextStartedActivity() != null));
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(AoneLocalPayActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("gem_60", started.getStringExtra("productId"));
		assertEquals("cp-order-1", started.getStringExtra("order"));
		// Building the activity from the captured intent runs it as the system would; it ends
		// unpaid, which gives the failure result.
		Robolectric.buildActivity(AoneLocalPayActivity.class, started).setup();
		assertTrue(waitFor(() -> result("IAPAonegame 1 Pay Failed !")));
		assertNull(iap.getCurrency());
	}
}
