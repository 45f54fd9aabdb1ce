package com.milerix.plugin;

import static com.milerix.aonegame.TestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.AoneLoginListener;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.login.AoneLoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLooper;


/** What the plug-in tests share: the player's Facebook sign-in on the login screen, and result records. */
final class FacebookSignIn {

	/** The game opens the login screen and the player signs in with Facebook; returns the screen once logged in. */
	static AoneLoginActivity signIn(Activity game) throws InterruptedException {
		Results login = new Results();
		AoneLoginActivity screen = open(game, login);
		tapFacebook(screen, Activity.RESULT_OK);
		assertTrue(login.got("logged in"));
		return screen;
	}

	/** The game opens the login screen; the player cancels the saved account's logining screen if it comes first. */
	static AoneLoginActivity open(Activity game, AoneLoginListener listener) {
		AoneGame.login(game, listener);
		AoneLoginActivity screen = TestSupport.loginScreen(game);
		View cancel = screen.findViewById(screen.getResources().getIdentifier("button_cancel", "id", screen.getPackageName()));
		if (cancel != null) {
			cancel.performClick();
			ShadowLooper.idleMainLooper();
		}
		return screen;
	}

	/** The player taps the Facebook button and answers Facebook's sign-in screen with the result code. */
	static void tapFacebook(AoneLoginActivity screen, int resultCode) throws InterruptedException {
		Thread.sleep(800); // a tap of its own, not a double tap
		screen.findViewById(screen.getResources().getIdentifier("button_facebook", "id", screen.getPackageName()))
				.performClick();
		TestSupport.answerFacebookSignIn(screen, resultCode);
	}

	/** Every result it is handed, as "code message" (onResult), the name of the share call or "logged in". */
	static final class Results implements AoneLoginResultListener, AoneShareResultListener, AoneLoginListener {
		final List<String> all = new ArrayList<String>();

		@Override
		public void onResult(int ret, String msg) {
			all.add(ret + " " + msg);
		}

		@Override
		public void onSuccessed() {
			all.add("successed");
		}

		@Override
		public void onFailed(int code, String msg) {
			all.add("failed " + code + " " + msg);
		}

		@Override
		public void onCanceled() {
			all.add("canceled");
		}

		@Override
		public void onLoginSucceed(Bundle bundle) {
			all.add("logged in");
		}

		@Override
		public void onLoginFailed(AoneErrorInfo errorInfo) {
			all.add("login failed");
		}

		@Override
		public void onLoginCanceled() {
			all.add("login canceled");
		}

		boolean got(String result) {
			return waitFor(() -> all.contains(result));
		}
	}
}
