/*
 * Gives the pay tests a logged-in game. logIn runs before each test: it inits the SDK, adds a
 * fresh account on the test server, calls AoneGame.login and discards the login screen it starts,
 * then logs in by request and passes the reply to AoneLoginManager.onLoginSuccess before setting
 * the role. The listener writes outcome and paid; payThrough clears outcome and assertOutcome
 * polls it. payThrough calls AoneGame.pay and sets up the AoneLocalPayActivity from the intent
 * that nextStarted returns.
 */
package com.milerix.aonegame.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meltatra.ljws.cht.AppActivity;
import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.AoneLoginListener;
import com.milerix.aonegame.AonePayListener;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.model.AoneLoginManager;
import com.milerix.aonegame.net.AoneRequest;

import java.util.Hashtable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A game that pays: the SDK inited, a player logged in as the login screen does it, a role set.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AonePayTestBase {

	protected AppActivity game;
	/**
	 * Null until a pay callback runs; then "succeed", "failed" or "canceled".
	 */
	protected String outcome;
	/**
	 * Set only by onPaySucceed; it holds the bundle the success callback received.
	 */
	protected Bundle paid;

	protected final AonePayListener listener = new AonePayListener() {
		@Override
		public void onPaySucceed(Bundle bundle) {
			outcome = "succeed";
			paid = bundle;
		}

		@Override
		public void onPayFailed(AoneErrorInfo errorInfo) {
			outcome = "failed";
		}

		@Override
		public void onPayCanceled() {
			outcome = "canceled";
		}
	};

	@Before
	public void logIn() throws Exception {
		game = TestSupport.initSdk();
		// nanoTime gives each test its own account name, so addAccount is not given a name the
		// server already holds.
		String account = "payer" + System.nanoTime();
		TestSupport.server().addAccount(account, "secret1");
		AoneGame.login(game, new AoneLoginListener() {
			public void onLoginSucceed(Bundle b) {}
			public void onLoginFailed(AoneErrorInfo e) {}
			public void onLoginCanceled() {}
		});
		// Takes the login screen's intent off the started queue, so nextStarted later returns the
		// pay page instead.
		shadowOf(game).getNextStartedActivity(); // the login screen: logged in below as it does
		Bundle[] reply = new Bundle[1];
		AoneRequest.create().login2(account, "secret1", (code, b) -> reply[0] = b);
		assertTrue(TestSupport.waitFor(() -> reply[0] != null));
		// Records the login with the reply's userId and token, as a successful login through the
		// screen would.
		AoneLoginManager.onLoginSuccess(game, reply[0].getString("userId"), reply[0].getString("token"));
		AoneGame.setCpInfo("role-1", "group-1");
	}

	/** Only tests make a billing stand-in answer paid. */
	protected static void setPaid(Class<?> plugin, boolean paid) throws Exception {
		// mPaid is static, which is why setBoolean is given null as its target.
		java.lang.reflect.Field f = plugin.getDeclaredField("mPaid");
		f.setAccessible(true);
		f.setBoolean(null, paid);
	}

	protected Intent nextStarted() {
		Intent[] started = new Intent[1];
		assertTrue(TestSupport.waitFor(
				() -> started[0] != null || (started[0] = shadowOf(game).getNextStartedActivity()) != null));
		return started[0];
	}

	/** AoneGame.pay(context, payInfo, listener), then the local pay page that it starts. */
	protected Activity payThrough(String sdkName, String item, String order) {
		// Cleared so assertOutcome waits for this payment's callback and not an earlier one.
		outcome = null;
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("item", item);
		info.put("order", order);
		if (sdkName != null) {
			info.put("sdkName", sdkName);
		}
		AoneGame.pay(game, info, listener);
		return Robolectric.buildActivity(AoneLocalPayActivity.class, nextStarted()).setup().get();
	}

	protected void assertOutcome(String expected) {
		assertTrue(TestSupport.waitFor(() -> outcome != null));
		// waitFor only guarantees some callback ran; this compare checks which one it was.
		assertEquals(expected, outcome);
	}
}
