package com.dorbebex.anative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.chartboost.sdk.Chartboost;
import com.dorbebex.anative.example.ExampleActivity;
import com.google.android.gms.ads.MobileAds;
import com.lanrano.ads.AdsInfo;
import com.unity3d.ads.UnityAds;

import org.junit.Test;

/** Needs the ad SDKs never started in this process, hence a class of its own. */
public class AdNetworksStartTest extends PluginTest {
	/** An interstitial waterfall where nothing fills: no AdMob unit id, no Chartboost signature, no Unity game id. */
	public static class NothingFillsGame extends ExampleActivity {
		@Override
		protected NativeConfig initNativeConfig() {
			// The cast picks the one-String AdsInfo constructor among its overloads.
			return new NativeConfig(null, new AdsInfo[] { new AdsInfo(AdsInfo.PROVIDER_ADMOB, (String) null),
				new AdsInfo(AdsInfo.PROVIDER_CHARTBOOST, "cb-app"), new AdsInfo(AdsInfo.PROVIDER_UNITY, "") }, null, null, true);
		}
	}

	@Test
	public void networksStartOnlyAfterConsentThenEachIsTriedAndOneFailureReported() throws Exception {
		start(NothingFillsGame.class);
		// A load asked for before consent must start no network.
		call(5, 3, 0, 0, 0, null);
		assertNull(MobileAds.getLastRequest());
		assertNull(Chartboost.getAppId());
		assertTrue(UnityAds.getMetaData().isEmpty());

		// Consent releases the waiting load. Every network then fails, and a single reply with a1
		// 2 covers the whole waterfall.
		assertEquals(2, only(call(5, 8, 0, 0, 0, AdsTest.CONSENT), 1).getInt("a1"));
		assertNotNull(MobileAds.getLastRequest());
		assertEquals("cb-app", Chartboost.getAppId());
		// Unity Ads gets the consent as metadata once started.
		assertEquals(true, UnityAds.getMetaData().get("gdpr.consent"));
	}
}
