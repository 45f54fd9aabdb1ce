package com.milerix.plugin;

import static com.milerix.aonegame.TestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.AoneLoginListener;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.login.AoneLoginActivity;

import java.util.ArrayList;
import java.util.List;


/** What the plug-in tests share: the player's Facebook sign-in on the login screen, and result records. */
final class FacebookSignIn {

	/** The game opens the login screen and the player taps its Facebook button; returns the screen once logged in. */
	static AoneLoginActivity signIn(Activity game) {
		final Bundle[] succeeded = new Bundle[1];
		AoneGame.login(game, new AoneLoginListener() {
			@Override
			public void onLoginSucceed(Bundle bundle) {
				succeeded[0] = bundle;
			}

			@Override
			public void onLoginFailed(AoneErrorInfo errorInfo) {
			}

			@Override
			public void onLoginCanceled() {
			}
		});
		AoneLoginActivity screen = TestSupport.loginScreen(game);
		screen.findViewById(screen.getResources().getIdentifier("button_facebook", "id", screen.getPackageName()))
				.performClick();
		assertTrue(waitFor(() -> succeeded[0] != null));
		return screen;
	}

	/** Every result it is handed, as "code message" (onResult) or the name of the share call. */
	static final class Results implements AoneLoginResultListener, AoneShareResultListener {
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

		boolean got(String result) {
			return waitFor(() -> all.contains(result));
		}
	}
}
