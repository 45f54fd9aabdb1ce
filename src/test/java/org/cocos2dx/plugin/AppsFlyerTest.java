/*
 * Checks the AppsFlyer plug-in against the log lines of the AppsFlyerLib stub. Configuring the key
 * sends a launch, and each event is sent with its value, empty when absent, and its currency,
 * printed as null when absent. A purchase without eventCurrency, and an event that has
 * eventCurrency but no eventValue, are not sent, so the log gains no lines.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milerix.aonegame.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerTest {

	/**
	 * Every sent line must end with this suffix: the game's package and the configured key.
	 */
	private static final String APP = " app=com.meltatra.ljws.cht key=af-test-key";

	@Test
	public void sessionEventsAndPurchaseReachAppsFlyer() {
		AppsFlyer appsFlyer = new AppsFlyer(TestSupport.startGame());
		appsFlyer.configDeveloperInfo(Engine.params("AppsFlyer_Key", "af-test-key"));
		assertTrue(Engine.logged("AppsFlyerLib", "send launch" + APP));

		appsFlyer.logEvent("level_up");
		assertTrue(Engine.logged("AppsFlyerLib", "send event level_up value= currency=null" + APP));
		appsFlyer.logEvent("tutorial", Engine.params("eventValue", "done"));
		assertTrue(Engine.logged("AppsFlyerLib", "send event tutorial value=done currency=null" + APP));
		appsFlyer.logEvent("purchase", Engine.params("eventValue", "0.99", "eventCurrency", "USD"));
		assertTrue(Engine.logged("AppsFlyerLib", "send event purchase value=0.99 currency=USD" + APP));

		// a purchase without its currency, or an event without its value, is not sent
		int lines = ShadowLog.getLogsForTag("AppsFlyerLib").size();
		appsFlyer.logEvent("purchase", Engine.params("eventValue", "4.99"));
		appsFlyer.logEvent("tutorial", Engine.params("eventCurrency", "EUR"));
		assertEquals(lines, ShadowLog.getLogsForTag("AppsFlyerLib").size());
	}
}
