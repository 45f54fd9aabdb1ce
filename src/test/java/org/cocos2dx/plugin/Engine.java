package org.cocos2dx.plugin;

import static com.milerix.aonegame.TestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.login.AoneLoginActivity;

import java.util.Hashtable;

import org.robolectric.shadows.ShadowLog;

/** The engine's side of the plug-in tests: what it was handed (the log) and what it hands over. */
final class Engine {

	static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(msg)) {
				return true;
			}
		}
		return false;
	}

	/** A plug-in result, as "<plug-in> <code> <message>". */
	static boolean result(String msg) {
		return logged("PluginX", msg);
	}

	/** The first plug-in result that starts with the prefix, or null. */
	static String resultStartingWith(String prefix) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PluginX")) {
			if (item.msg.startsWith(prefix)) {
				return item.msg;
			}
		}
		return null;
	}

	static Hashtable<String, String> params(String... keysAndValues) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return params;
	}

	static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	/** The user plug-in, configured, with its init result in. */
	static UserAonegame configuredUser(Activity game) {
		UserAonegame user = new UserAonegame(game);
		user.configDeveloperInfo(new Hashtable<String, String>());
		assertTrue(waitFor(() -> result("UserAonegame 0 init success")));
		assertTrue(waitFor(AoneGame::isChannelInited));
		return user;
	}

	/** The player logs in with an account on the screen that the user plug-in's login() opens. */
	static void logIn(UserAonegame user, Activity game, String account, String password) {
		user.login();
		AoneLoginActivity screen = TestSupport.loginScreen(game);
		((EditText) screen.findViewById(id(screen, "editText_user"))).setText(account);
		((EditText) screen.findViewById(id(screen, "editText_password"))).setText(password);
		screen.findViewById(id(screen, "button_login")).performClick();
		assertTrue(waitFor(() -> result("UserAonegame 0 Login successed")));
	}
}
