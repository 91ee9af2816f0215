package com.dorbebex.anative;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import com.dorbebex.anative.example.ExampleActivity;
import com.lanrano.ads.AdsInfo;
import com.unity3d.ads.UnityAds;

import org.junit.Test;

/** Needs Unity Ads never started in this process, hence a class of its own. */
public class UnityAdsConsentTest extends PluginTest {
	/** Interstitials over AdMob (no unit id), Chartboost and Unity Ads; rewarded videos over AdMob (no unit id) and Unity Ads. */
	public static class ConsentGame extends ExampleActivity {
		@Override
		protected NativeConfig initNativeConfig() {
			AdsInfo admob = new AdsInfo(AdsInfo.PROVIDER_ADMOB, (String) null), unity = new AdsInfo(AdsInfo.PROVIDER_UNITY, "unity-game");
			return new NativeConfig(null, new AdsInfo[] { admob, new AdsInfo(AdsInfo.PROVIDER_CHARTBOOST, "cb-app", "cb-signature"), unity },
				new AdsInfo[] { admob, unity }, null, true);
		}
	}

	@Test
	public void consentStartsUnityAdsAndReachesItAtOnceSoTheFirstRewardedLoadFills() throws Exception {
		start(ConsentGame.class);
		assertEquals(1, only(call(5, 7, 0, 0, 0, null), 5).getInt("a1"));
		call(5, 8, 0, 0, 0, AdsTest.CONSENT);
		// Consent reaches Unity Ads as its gdpr.consent metadata: true here, and false after the
		// refusal below.
		assertEquals(true, UnityAds.getMetaData().get("gdpr.consent"));
		assertEquals("Unity Ads is started", true, UnityAds.isReady("rewardedVideo"));

		call(5, 9, 0, 0, 0, null);
		// Refusing with the dialog's negative button is what turns gdpr.consent false below.
		AdsTest.click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, only(replies(), 7).getInt("a2"));
		assertEquals(false, UnityAds.getMetaData().get("gdpr.consent"));
		assertEquals(1, only(call(5, 5, 0, 0, 0, null), 3).getInt("a1"));
	}
}
