/*
 * Checks an interstitial served only by Unity Ads through ANative's message interface: after
 * consent is sent, two identical load requests get different a1 values in their command-1 reply,
 * and a show request yields two coded replies in a fixed order.
 */
package com.dorbebex.anative;

import static org.junit.Assert.assertEquals;

import com.dorbebex.anative.example.ExampleActivity;
import com.lanrano.ads.AdsInfo;

import java.util.Arrays;

import org.junit.Test;

/** Needs Unity Ads never started in this process, hence a class of its own. */
public class UnityAdsTest extends PluginTest {
	/**
	 * Configures Unity Ads as the sole interstitial provider, with null for the rewarded-video
	 * list.
	 */
	public static class UnityGame extends ExampleActivity {
		@Override
		protected NativeConfig initNativeConfig() {
			return new NativeConfig(null, new AdsInfo[] { new AdsInfo(AdsInfo.PROVIDER_UNITY, "unity-game") }, null, null, true);
		}
	}

	@Test
	public void interstitialLoadsOnceItsPlacementIsReadyAndShows() throws Exception {
		start(UnityGame.class);
		call(5, 8, 0, 0, 0, AdsTest.CONSENT);
		// The same load command is sent twice. The first reply carries a1 of 2 and the second a1
		// of 1, so state changes between the calls.
		assertEquals(2, only(call(5, 3, 0, 0, 0, null), 1).getInt("a1"));
		assertEquals(1, only(call(5, 3, 0, 0, 0, null), 1).getInt("a1"));
		assertEquals(Arrays.asList("2 1 0", "2 2 0"), AdsTest.codes(call(5, 4, 0, 0, 0, null)));
	}
}
