/*
 * Checks that FacebookWrapper.isLandscape follows the screen orientation: a game started with
 * default qualifiers is not landscape, and one started after switching to the land qualifier is.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milerix.aonegame.TestSupport;
import com.milerix.plugin.FacebookWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FacebookWrapperTest {

	@Test
	public void landscapeOnlyOnALandscapeScreen() {
		assertFalse(FacebookWrapper.isLandscape(TestSupport.startGame()));
		RuntimeEnvironment.setQualifiers("land");
		// A second game is started so that the new qualifier is in its configuration.
		assertTrue(FacebookWrapper.isLandscape(TestSupport.startGame()));
	}
}
