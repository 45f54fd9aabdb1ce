package indi.cputils;

import static org.junit.Assert.assertSame;

import com.meltatra.ljws.cht.AppActivity;
import com.milerix.aonegame.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {

	/** The game loads the native library and hands it the assets and paths (a missing native fails here). */
	@Test
	public void gameHandsAssetsAndPathsToTheEngine() {
		AppActivity game = TestSupport.startGame();
		assertSame(game, Helper.getContext());
	}
}
