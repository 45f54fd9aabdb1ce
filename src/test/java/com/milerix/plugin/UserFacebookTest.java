/*
 * Works the Facebook user plug-in directly after a sign-in, with a Results listener recording each
 * result as "code message". It covers two logouts, where the second finds no session, and an
 * invite that fails without a session but works or is cancelled with one. It also checks restoring
 * a stored session, and that clearSavedSession leaves nothing to restore. A second sign-in in the
 * same run must give a plug-in whose logout reports exactly once.
 */
package com.milerix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meltatra.ljws.cht.AppActivity;
import com.milerix.aonegame.TestSupport;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserFacebookTest {

	@Test
	public void logoutInviteRequestsAndSavedSession() throws Exception {
		AppActivity game = TestSupport.initSdk();
		FacebookSignIn.signIn(game);
		// The first user plug-in is the Facebook one that the sign-in loaded.
		UserFacebook user = (UserFacebook) AonePluginManager.getUserSdks()[0];
		FacebookSignIn.Results results = new FacebookSignIn.Results();
		user.setResultListener(results);

		// The session is stored before the logout so that restoreLogin later has something to
		// bring back.
		user.storeSession();
		user.logout();
		assertTrue(results.got("3 Logout succeeded!"));
		assertFalse(user.isLogined());
		user.logout();
		assertTrue(results.got("3 Session has been invalid!"));
		user.inviteRequest(new JSONObject("{\"title\":\"Invite\",\"message\":\"Join me\",\"to\":\"42\"}"));
		assertTrue(results.got("1 Network Error"));

		user.restoreLogin();
		assertTrue(user.isLogined());
		user.inviteRequest(new JSONObject("{\"title\":\"Invite\",\"message\":\"Join me\",\"to\":\"42\"}"));
		assertTrue(results.got("4 42"));
		// An invite with no to field is answered as cancelled, code 2.
		user.inviteRequest(new JSONObject("{\"title\":\"Invite\",\"message\":\"Join me\"}"));
		assertTrue(results.got("2 Request cancelled"));

		user.clearSavedSession();
		results.all.clear();
		user.logout();
		assertTrue(results.got("3 Logout succeeded!"));
		user.restoreLogin();
		assertFalse(user.isLogined());

		// a second sign-in in the same run: one logout, one result
		FacebookSignIn.signIn(game);
		UserFacebook again = (UserFacebook) AonePluginManager.getUserSdks()[0];
		again.setResultListener(results);
		results.all.clear();
		again.logout();
		assertTrue(results.got("3 Logout succeeded!"));
		assertEquals(List.of("3 Logout succeeded!"), results.all);
	}
}
