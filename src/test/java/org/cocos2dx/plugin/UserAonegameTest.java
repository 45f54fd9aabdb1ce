/*
 * Tests the engine-facing user plug-in, reading its results from the PluginX log. login before
 * configDeveloperInfo fails with SDK init failed. After init, login opens the login screen, whose
 * close button cancels with code 2, and a stub-server account then logs in. Role data is recorded
 * only when complete, a second login reports already logined, and logout reports code 3. Other
 * tests cover language, pay channels, device id and login type, and a shadowed getStringFromFile
 * that feeds null or broken JSON into init.
 */
package org.cocos2dx.plugin;

import static com.milerix.aonegame.TestSupport.waitFor;
import static org.cocos2dx.plugin.Engine.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.meltatra.ljws.cht.AppActivity;
import com.milerix.aonegame.AoneConstants;
import com.milerix.aonegame.AoneGame;
import com.milerix.aonegame.TestSupport;
import com.milerix.aonegame.login.AoneLoginActivity;
import com.milerix.aonegame.model.AoneDevice;
import com.milerix.aonegame.pay.AonePayManager;
import com.milerix.aonegame.server.AoneServerStub;

import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class UserAonegameTest {

	@Test
	public void initLoginCancelRoleDataLogout() throws Exception {
		AoneServerStub server = TestSupport.server();
		// addAccount returns the account's user id, and getUId must give it back as text.
		long userId = server.addAccount("player01", "secret01");
		AppActivity game = TestSupport.startGame();
		new UserAonegame(game).login();
		// This plug-in was never configured, so its login fails at once with code 1.
		assertTrue(waitFor(() -> result("UserAonegame 1 SDK init failed")));

		UserAonegame user = Engine.configuredUser(game);
		user.login();
		AoneLoginActivity screen = TestSupport.loginScreen(game);
		screen.findViewById(Engine.id(screen, "button_login_close")).performClick();
		assertTrue(waitFor(() -> result("UserAonegame 2 Login cancel")));
		assertTrue(screen.isFinishing());

		Engine.logIn(user, game, "player01", "secret01");
		assertTrue(user.isLogined());
		assertEquals(String.valueOf(userId), user.getUId());

		JSONObject role = new JSONObject().put("aoneRoleId", "r1").put("aoneRoleName", "Hero")
				.put("aoneRoleLevel", "12").put("aoneGroupId", "g1").put("aoneGroupName", "S1")
				.put("aoneRoleVip", "2");
		// A role with only an id is not recorded; the size check below expects exactly one record,
		// from the full role.
		user.submitRoleData(new JSONObject().put("aoneRoleId", "r0"));
		user.submitRoleData(role);
		// Role records are keyed as userId/groupId/roleId.
		assertTrue(waitFor(() -> server.getRoleRecords().contains(userId + "/g1/r1")));
		assertEquals(1, server.getRoleRecords().size());

		user.login();
		assertTrue(waitFor(() -> result("UserAonegame 0 SDK already logined")));
		user.logout();
		assertTrue(waitFor(() -> result("UserAonegame 3 logout succeed")));
		assertFalse(user.isLogined());
	}

	@Test
	public void langPayChannelsTypesAndDeviceId() {
		// A plain Activity is enough here, since these calls only set SDK-wide values.
		UserAonegame user = new UserAonegame(Robolectric.buildActivity(Activity.class).setup().get());
		UserAonegame.setDeviceId("device-g");
		assertEquals("device-g", AoneDevice.getDeviceId());
		user.selectLang("en");
		assertEquals("en", AoneGame.getLang());
		// Enabling fortumo does not enable googleplay.
		user.enablePayChannels("fortumo");
		assertTrue(AonePayManager.isEnabledPayChannel("fortumo"));
		assertFalse(AonePayManager.isEnabledPayChannel("googleplay"));
		assertEquals(AoneConstants.LOGINTYPE_AONE, user.getLoginType());
		// No pay has been made, so the pay type is null.
		assertNull(user.getPayType());
	}

	/** The asset read of a game whose aonesdk.json is broken, or can not be read (null). */
	@Implements(UserAonegame.class)
	public static class ShadowBrokenAonesdkJson {
		/**
		 * Static, so the test can change what every new plug-in reads; while it is still null it
		 * stands for a file that cannot be read.
		 */
		static String content;

		@Implementation
		protected String getStringFromFile(String fileName) {
			return content;
		}
	}

	@Test
	@Config(instrumentedPackages = "org.cocos2dx.plugin", shadows = ShadowBrokenAonesdkJson.class)
	public void brokenOrUnreadableAonesdkJsonFailsInit() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		new UserAonegame(game).configDeveloperInfo(new Hashtable<String, String>());
		assertTrue(waitFor(() -> result("UserAonegame 1 init failed! aonesdk.json can not be read!")));
		// The JSON is cut off, so parsing fails and init reports a format error.
		ShadowBrokenAonesdkJson.content = "{\"appId\": \"10001\", \"appKey\"";
		UserAonegame user = new UserAonegame(game);
		user.configDeveloperInfo(new Hashtable<String, String>());
		assertTrue(waitFor(() -> result("UserAonegame 1 init failed! json format error!")));
		// A failed init leaves no app info, and a login after it fails as uninitialized.
		assertNull(AoneGame.getAppInfo());
		user.login();
		assertTrue(waitFor(() -> result("UserAonegame 1 SDK init failed")));
	}
}
