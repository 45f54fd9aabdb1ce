package com.milerix.aonegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;

import com.meltatra.ljws.cht.AppActivity;
import com.milerix.aonegame.login.AoneLoginActivity;
import com.milerix.aonegame.server.AoneServerStub;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What the tests share: the server stand-in on aonesdk.json's port, waiting, and an inited SDK. */
public final class TestSupport {

	public static final int PORT = 18600;
	public static AoneServerStub server;

	/** Starts the server stand-in once in this JVM (each test class has its own JVM). */
	public static AoneServerStub server() throws Exception {
		if (server == null) {
			server = new AoneServerStub(PORT, false);
			server.start();
		}
		return server;
	}

	/** Idles the main looper until the condition holds, for 10 s at most. */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
		ShadowLooper.idleMainLooper();
		return condition.getAsBoolean();
	}

	/**
	 * The game's launcher activity, created and resumed; the app signed as on a device (the
	 * Facebook plug-ins read its signatures when the game activity is created).
	 */
	public static AppActivity startGame() {
		return startGame(null);
	}

	/** The same, started with the given intent. */
	public static AppActivity startGame(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("00") };
		return Robolectric.buildActivity(AppActivity.class, intent).setup().get();
	}

	/** The login screen that the game started (AoneGame.login), created and shown. */
	public static AoneLoginActivity loginScreen(Activity game) {
		assertTrue(waitFor(() -> shadowOf(game).peekNextStartedActivity() != null));
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(AoneLoginActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(AoneLoginActivity.class, started).setup().get();
	}

	/** The player answers the Facebook sign-in screen that the screen started (RESULT_OK or RESULT_CANCELED). */
	public static void answerFacebookSignIn(Activity screen, int resultCode) {
		assertTrue(waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), resultCode, null);
	}

	/** Starts the game and inits the SDK as a game does, against the server stand-in. */
	public static AppActivity initSdk() throws Exception {
		server();
		AppActivity activity = startGame();
		AoneGame.init(activity, "10001", "aone-test-app-key");
		assertTrue(waitFor(AoneGame::isChannelInited));
		return activity;
	}
}
