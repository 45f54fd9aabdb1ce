package com.meltatra.ljws.cht;


import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milerix.aonegame.TestSupport;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (README): plays the engine's part and no more. Not run by `mvn test`; run it with
 * `mvn test -Dtest=StartExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	private static final String[] PLUGINS = { "UserAonegame", "IAPAonegame", "ShareAonegame", "AppsFlyer", "Localpush" };

	private int printed;

	@Test
	public void start() throws Exception {
		TestSupport.server();
		System.out.println("server stand-in on 127.0.0.1:" + TestSupport.PORT);
		AppActivity game = TestSupport.startGame();

		// The engine's plugin loader: each plug-in by class name, created with the activity, then configured.
		Hashtable<String, String> developerInfo = new Hashtable<String, String>();
		developerInfo.put("Facebook_AppId", "1234567890");
		developerInfo.put("AppsFlyer_Key", "af-test-key");
		Object user = null;
		for (String name : PLUGINS) {
			Object plugin = Class.forName("org.cocos2dx.plugin." + name).getConstructor(Context.class).newInstance(game);
			plugin.getClass().getMethod("configDeveloperInfo", Hashtable.class).invoke(plugin, developerInfo);
			System.out.println("loaded " + name);
			if (user == null) {
				user = plugin;
			}
		}
		TestSupport.waitFor(() -> printResults().contains("UserAonegame 0"));

		user.getClass().getMethod("login").invoke(user);
		Activity screen = TestSupport.loginScreen(game);
		ShadowLooper.idleMainLooper();
		System.out.println("login screen opened: " + screen.getClass().getName());
		print(screen.getWindow().getDecorView(), "  ");
		printResults();
		TestSupport.server.stop();
	}

	/** Prints the plug-in results that reached the engine since the last call; returns them. */
	private String printResults() {
		StringBuilder all = new StringBuilder();
		java.util.List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("PluginX");
		for (int i = 0; i < items.size(); i++) {
			if (i >= printed) {
				System.out.println("plug-in result: " + items.get(i).msg);
			}
			all.append(items.get(i).msg).append('\n');
		}
		printed = items.size();
		return all.toString();
	}

	/** The shown views of the screen, one a line, with their texts. */
	private void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		try {
			id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
		} catch (Resources.NotFoundException e) {
			// a view without a named id
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		if (id.length() > 0 || text.length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
