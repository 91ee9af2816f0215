// Stand-in for the AdMob SDK's MobileAds: keeps the app id, the one rewarded video ad of the
// process and the last ad request made by any AdMob ad, all cleared by reset().
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
	private static String appId;
	private static RewardedVideoAd rewardedVideoAd;
	private static AdRequest lastRequest;

	public static void initialize(Context ctx, String applicationId) {
		appId = applicationId;
	}

	public static RewardedVideoAd getRewardedVideoAdInstance(Context ctx) {
		if (rewardedVideoAd == null) rewardedVideoAd = new RewardedVideoAd();
		return rewardedVideoAd;
	}

	/** For tests: the app id given to initialize, or null. */
	public static String getAppId() {
		return appId;
	}

	/** For tests: the request of the last load of a banner, interstitial or rewarded ad, or null. */
	public static AdRequest getLastRequest() {
		return lastRequest;
	}

	/** Called by the stand-in ads when they load. */
	public static void setLastRequest(AdRequest request) {
		lastRequest = request;
	}

	/** For tests: forgets the app id, the rewarded video ad and the last request. */
	public static void reset() {
		appId = null;
		rewardedVideoAd = null;
		lastRequest = null;
	}
}
