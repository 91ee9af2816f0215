// Stand-in for the AdMob SDK's RewardedVideoAdListener: callbacks of the rewarded video ad.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
	void onRewardedVideoAdLoaded();
	void onRewardedVideoAdFailedToLoad(int errorCode);
	void onRewardedVideoAdOpened();
	void onRewardedVideoStarted();
	void onRewarded(RewardItem item);
	void onRewardedVideoCompleted();
	void onRewardedVideoAdClosed();
	void onRewardedVideoAdLeftApplication();
}
