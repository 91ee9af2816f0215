/*
 * Loads and shows a Google Mobile Ads rewarded video behind the BaseIntAd interface. The first
 * load takes the SDK's rewarded instance for the given activity and keeps that activity for the
 * later resume, pause and destroy calls. It also installs a listener that maps SDK events onto
 * setLoadStatus and setOpenStatus. The receivedReward flag links onRewarded to the close event,
 * which reports reward 1 when a reward came and 0 otherwise.
 */
package com.lanrano.ads;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdmobReward extends BaseIntAd {
	private RewardedVideoAd ad;
	private Activity act;

	@Override
	public boolean isAvailable(Activity act) {
		return getOSVersion()>=Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
	
	public AdmobReward(AdsInfo info, IntAdsManager manager) {
		super(info, manager);
	}

	@Override
	public void load(Activity act) {
		Admob.checkInitialized();
		if(ad==null) {
			// The activity is stored only on the first load; later loads with another activity
			// still use this one for the lifecycle calls.
			this.act = act;
			ad = MobileAds.getRewardedVideoAdInstance(act);
			ad.setRewardedVideoAdListener(new RewardedVideoAdListener() {
				
					@Override
					public void onRewardedVideoAdLoaded() {setLoadStatus(true);}
	
					@Override
					public void onRewardedVideoAdClosed() {
						// Reading and then clearing the flag gives at most one reward per close.
						// For example, onRewarded followed by a close gives setOpenStatus(false,
						// 1), and a close without onRewarded gives 0.
						setOpenStatus(false, receivedReward ? 1 : 0);
						receivedReward = false;
					}
	
					@Override
					public void onRewardedVideoAdFailedToLoad(int code) {setLoadStatus(false);}
	
					@Override
					public void onRewardedVideoAdLeftApplication() {}
	
					@Override
					public void onRewardedVideoAdOpened() {setOpenStatus(true);}
	
					@Override
					public void onRewardedVideoCompleted() {}
	
					@Override
					public void onRewardedVideoStarted() {}

					@Override
					public void onRewarded(RewardItem item) {
						receivedReward = true;
					}
				}
			);
		}
		
		AdRequest.Builder builder = new AdRequest.Builder();
		builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
		builder.addTestDevice("68FD61A794D967A0811F56BE58E9D5EF");
		builder.addTestDevice("9DEC06C1774A8B1AF386047277CA61AD");
		builder.addTestDevice("4818655D978DF6C2C551BE44943A46E3");
		builder.addTestDevice("23DA46817B51F0AE9CCD988E69E15D12");
		
		if(getNPA()) {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		}
		
		// Unlike the interstitial, the ad unit id is passed with each request rather than set on
		// the ad object.
		ad.loadAd(info.id, builder.build());
	}

	private boolean receivedReward;
	@Override
	public void show(Activity act) {
		// Clearing here keeps a reward from an earlier showing from counting for this one.
		receivedReward = false;
		if(ad!=null && ad.isLoaded()) ad.show();
		else setOpenStatus(false);
	}
	
	@Override
	public void resume() {
		super.resume();
		if(ad!=null) ad.resume(act);
	}
	
	@Override
	public void pause() {
		if(ad!=null) ad.pause(act);
		super.pause();
	}

	@Override
	public void release() {
		if(ad!=null) {
			ad.destroy(act);
			ad = null;
		}
		// Dropping the stored activity after destroy stops this object from holding it; the next
		// load sets it again because ad is null.
		act = null;
		super.release();
	}
	
}
