package com.milerix.aonegame.login;

import static com.milerix.aonegame.TestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milerix.aonegame.AoneErrorInfo;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.AoneLoginListener;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.net.AoneRequest;

import java.time.Duration;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What the login screen tests share: the listener they check, the screen that AoneGame.login opens, typing and clicking. */
final class LoginScreens {

	static final class Result implements AoneLoginListener {
		Bundle succeeded;
		int canceled;

		@Override
		public void onLoginSucceed(Bundle bundle) {
			succeeded = bundle;
		}

		@Override
		public void onLoginFailed(AoneErrorInfo error) {
		}

		@Override
		public void onLoginCanceled() {
			canceled++;
		}
	}

	/** The game calls AoneGame.login; the login activity it starts is created and shown. */
	static AoneLoginActivity open(Activity game, AoneLoginListener listener) {
		AoneGame.login(game, listener);
		return TestSupport.loginScreen(game);
	}

	/** Which screen (state number of AoneLoginActivity) is shown. */
	static boolean shows(AoneLoginActivity activity, int state) {
		return activity.getSupportFragmentManager().findFragmentByTag("" + state) != null;
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Clicks the view and runs what the click posted (a screen switch). */
	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Moves the main looper's clock on, running what falls due (delayed posts, count-downs). */
	static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The latest toast is the net error toast of AoneUiUtils.showNetError (any code). */
	static boolean netErrorShown(Activity activity) {
		String[] around = activity.getString(com.meltatra.ljws.cht.R.string.aone_net_error, 12345).split("12345");
		String toast = ShadowToast.getTextOfLatestToast();
		return toast != null && Pattern.matches(Pattern.quote(around[0]) + "-?\\d+" + Pattern.quote(around[1]), toast);
	}

	/** This device becomes a new one for the server (its guest is per device id). */
	static void newDevice(String deviceId) {
		AoneGame.setDeviceId(deviceId);
		AoneGame.getDeviceInfo().device_id = deviceId;
	}

	/** Has the server make this device's guest, as the quick login button does; returns the reply. */
	static Bundle makeGuest() {
		final Bundle[] reply = new Bundle[1];
		AoneRequest.create().quickRegister(new AoneRequest.RequestCallback2() {
			@Override
			public void onResponse(int retCode, Bundle bundle) {
				reply[0] = bundle;
			}
		});
		assertTrue(waitFor(() -> reply[0] != null));
		return reply[0];
	}
}
