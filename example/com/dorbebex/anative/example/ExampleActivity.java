package com.dorbebex.anative.example;

import android.os.Bundle;

import com.dorbebex.anative.NativeConfig;
import com.dorbebex.anative.aNativeActivity;
import com.lanrano.ads.Admob;
import com.lanrano.ads.AdsInfo;

/**
 * The game's activity: ad slots for AdMob, Chartboost and Unity Ads, cloud storage on and no
 * Facebook provider.
 */
public class ExampleActivity extends aNativeActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A game initializes AdMob with its application id before any ad loads.
		Admob.initialize(this, "example-admob-app");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected NativeConfig initNativeConfig() {
		AdsInfo chartboost = new AdsInfo(AdsInfo.PROVIDER_CHARTBOOST, "example-chartboost-app", "example-chartboost-signature");
		AdsInfo unity = new AdsInfo(AdsInfo.PROVIDER_UNITY, "example-unity-game");
		return new NativeConfig(
			new AdsInfo[] { new AdsInfo(AdsInfo.PROVIDER_ADMOB, "example-banner") },
			new AdsInfo[] { new AdsInfo(AdsInfo.PROVIDER_ADMOB, "example-interstitial"), chartboost, unity },
			new AdsInfo[] { new AdsInfo(AdsInfo.PROVIDER_ADMOB, "example-rewarded"), chartboost, unity },
			null, true
		);
	}
}
