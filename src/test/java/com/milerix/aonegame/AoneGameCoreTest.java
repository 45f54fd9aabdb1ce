package com.milerix.aonegame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meltatra.ljws.cht.AppActivity;
import com.milerix.aonegame.model.AoneChannelManager;
import com.milerix.aonegame.model.AoneProductInfo;
import com.milerix.aonegame.model.AoneProductManager;
import com.milerix.aonegame.net.AoneRequest;
import com.milerix.aonegame.utils.AoneUtils;
import com.milerix.plugin.PluginWrapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The SDK core: init, channel config, products, language, role data, pay records, input checks. */
@RunWith(RobolectricTestRunner.class)
public class AoneGameCoreTest {

	/**
	 * Each test has a fresh application: as on a new start, AoneGame.init runs again in it and the
	 * plug-ins of the previous test's application get no more activity events.
	 */
	@Before
	public void newStart() throws Exception {
		// Plugins from the previous test's application would stay registered on the static
		// listener unless removed here.
		PluginWrapper.getActivityEventListener().removeAll();
		// The private flag is reached by reflection and set on the static field, hence the null
		// target.
		Field inited = AoneGame.class.getDeclaredField("mInited");
		inited.setAccessible(true);
		inited.setBoolean(null, false);
		// Cleared so that waiting for isChannelInited after the next init waits for that init, not
		// for the previous one's result.
		AoneGame.setChannelInited(false);
	}

	@Test
	public void initFillsChannelConfigAndProducts() throws Exception {
		TestSupport.initSdk();
		assertEquals("1234567890", AoneChannelManager.getChannelParams().get("Facebook_AppId"));
		AoneProductInfo gem = AoneProductManager.getProductInfoById("gem_60");
		assertEquals("USD", gem.currency);
		// 0.99 is a double, so it is compared within 1e-9 rather than exactly.
		assertEquals(0.99, gem.amount, 1e-9);
		assertNotNull(AoneProductManager.getProductInfoById("gem_300"));
	}

	@Test
	public void installIsSentOnTheFirstStartOnly() throws Exception {
		AppActivity activity = TestSupport.initSdk();
		assertEquals(1, loggedCount("AppsFlyerLib", "send event Install "));
		// Simulates a second start within the same test; the Install count staying at 1 shows the
		// event follows the first start, not every init.
		newStart();
		AoneGame.init(activity, "10001", "aone-test-app-key");
		assertTrue(TestSupport.waitFor(AoneGame::isChannelInited));
		assertEquals(1, loggedCount("AppsFlyerLib", "send event Install "));
	}

	@Test
	public void enableLocalPayGetsTheServerFlag() throws Exception {
		TestSupport.initSdk();
		// Both values are tried so that a default answer cannot pass. got is an array so the
		// lambda can write to it, and null means no answer yet.
		for (boolean flag : new boolean[] { true, false }) {
			TestSupport.server().setLocalPay(flag);
			Boolean[] got = { null };
			AoneGame.enableLocalPay(enabled -> got[0] = enabled);
			assertTrue(TestSupport.waitFor(() -> got[0] != null));
			assertEquals(flag, got[0]);
		}
	}

	@Test
	public void submitRoleDataAfterLoginIsRecorded() throws Exception {
		TestSupport.initSdk();
		long uid = TestSupport.server().addAccount("roleplayer", "secret01");
		String[] userId = { null };
		AoneRequest.create().login2("roleplayer", "secret01",
				(code, bundle) -> userId[0] = code == 0 ? bundle.getString("userId") : "failed " + code);
		assertTrue(TestSupport.waitFor(() -> userId[0] != null));
		assertEquals(String.valueOf(uid), userId[0]);
		AoneGame.setUserId(userId[0]);

		AoneGame.submitRoleData("r7", "Hero", 10, "s3", "Server 3", 1);
		// The expected record joins the account id with the server id s3 and the role id r7 passed
		// above.
		assertTrue(TestSupport.waitFor(() -> TestSupport.server.getRoleRecords().contains(uid + "/s3/r7")));
	}

	@Test
	public void productsAreNamedInTheSetLanguage() throws Exception {
		AppActivity activity = TestSupport.initSdk();
		AoneGame.setLang(activity, "en");
		// containsAll is used, so the list may hold other products besides these two.
		assertTrue(names(AoneGame.getProducts()).containsAll(List.of("60 Gems", "300 Gems")));
		AoneGame.setLang(activity, "zh-cn");
		assertTrue(names(AoneGame.getProducts()).containsAll(List.of("60钻石", "300钻石")));
	}

	@Test
	public void setLangSwitchesTheTexts() {
		AppActivity activity = TestSupport.startGame();
		AoneGame.setLang(activity, "zh-cn");
		// An empty account makes checkUserValid show a toast, which here serves to read the text
		// in the active language.
		AoneUtils.checkUserValid(activity, "");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		AoneGame.setLang(activity, "en");
		AoneUtils.checkUserValid(activity, "");
		assertEquals("Please enter your account", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void isWifiFollowsTheActiveNetwork() throws Exception {
		TestSupport.initSdk();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the network type differs between the two calls: TYPE_WIFI gives true and
		// TYPE_MOBILE gives false.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(AoneGame.isWifi());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertFalse(AoneGame.isWifi());
	}

	/** Records that failed commits left are committed once each by the next init and removed; one that fails again stays. */
	@Test
	public void nextInitCommitsLeftRecords() throws Exception {
		AppActivity activity = TestSupport.startGame();
		long uid = TestSupport.server().addAccount("payer01", "secret01");
		AoneGame.setUserId(String.valueOf(uid));
		AoneGame.setCpInfo("role9", "group9");
		String receipt = "{\"purchase\":{\"productId\":\"gem_60\"}}";
		// Saved before AoneGame.init runs, standing for purchases left by commits that failed
		// earlier.
		AoneProductManager.saveRecord(activity, "gem_60", "", "googleplay", "cp-1001", receipt);
		AoneProductManager.saveRecord(activity, "gem_300", "", "googleplay", "cp-1002", receipt);

		AoneGame.init(activity, "10001", "aone-test-app-key");
		// The two "commit record:" logs are counted without waiting, so init starts both commits
		// before it returns; their results arrive later.
		assertEquals(2, loggedCount("AoneProductManager", "commit record:"));
		assertTrue(TestSupport.waitFor(() -> loggedCount("AoneProductManager", "commit record cp-") == 2));
		assertEquals(2, TestSupport.server.paidOrders(uid));
		// Both records were committed, so none remains saved.
		assertTrue(cpOrders(activity).isEmpty());

		// An unknown product id makes this commit fail, so the record has to survive the next
		// init.
		AoneProductManager.saveRecord(activity, "no_such_item", "", "googleplay", "cp-bad", receipt);
		newStart();
		AoneGame.init(activity, "10001", "aone-test-app-key");
		assertTrue(TestSupport.waitFor(() -> loggedCount("AoneProductManager", "commit record cp-bad code:") > 0));
		assertEquals(List.of("cp-bad"), cpOrders(activity));
		// The record keeps the group and role from setCpInfo, returned group first, then role.
		assertArrayEquals(new String[] { "group9", "role9" },
				AoneProductManager.getCpGroupIDAndCpRoleID(activity, "cp-bad"));
	}

	@Test
	public void inputChecksRejectEmptyAndTooLong() {
		AppActivity activity = TestSupport.startGame();
		AoneGame.setLang(activity, "en");
		assertFalse(AoneUtils.checkUserValid(activity, ""));
		assertEquals("Please enter your account", ShadowToast.getTextOfLatestToast());
		// 22 characters, past the 20 allowed. The last line of the test accepts the minimum
		// lengths: 4 for the account and 6 for the password.
		assertFalse(AoneUtils.checkUserValid(activity, "a234567890123456789012"));
		assertEquals("The account must be 4 to 20 characters long", ShadowToast.getTextOfLatestToast());
		assertFalse(AoneUtils.checkPasswordValid(activity, null));
		assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
		assertFalse(AoneUtils.checkPasswordValid(activity, "p234567890123456789012"));
		assertEquals("The password must be 6 to 20 characters long", ShadowToast.getTextOfLatestToast());
		assertTrue(AoneUtils.checkUserValid(activity, "abcd") && AoneUtils.checkPasswordValid(activity, "secret"));
	}

	private static long loggedCount(String tag, String prefix) {
		// Counts this test's log lines for the tag that start with the prefix.
		return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(prefix)).count();
	}

	private static List<String> names(List<AoneProductInfo> products) {
		List<String> names = new ArrayList<String>();
		for (AoneProductInfo p : products) {
			names.add(p.name);
		}
		return names;
	}

	private static List<String> cpOrders(Context context) {
		List<String> orders = new ArrayList<String>();
		for (HashMap<String, String> record : AoneProductManager.loadAllRecords(context)) {
			// cpext holds the cp order id given to saveRecord, for example cp-1001.
			orders.add(record.get("cpext"));
		}
		return orders;
	}
}
