/*
 * Wraps a Google Mobile Ads interstitial behind the BaseIntAd interface. Load results and open or
 * close events go to IntAdsManager through setLoadStatus and setOpenStatus. The InterstitialAd and
 * its listener are created on the first load and reused, while each load sends a fresh request.
 */
package com.lanrano.ads;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

class AdmobInt extends BaseIntAd {
	private InterstitialAd ad;

	@Override
	public boolean isAvailable(Activity act) {
		return getOSVersion()>=Build.VERSION_CODES.GINGERBREAD;
	}
	
	public AdmobInt(AdsInfo info, IntAdsManager manager) {
		super(info, manager);
	}

	@Override
	public void load(Activity act) {
		Admob.checkInitialized();
		
		// Creating the ad only once keeps a single listener; later calls just request a new ad for
		// the same instance.
		if(ad==null) {
			ad = new InterstitialAd(act);
			ad.setAdUnitId(info.id);
			ad.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						setLoadStatus(true);
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						setLoadStatus(false);
					}

					@Override
					public void onAdOpened() {
						setOpenStatus(true);
					}

					@Override
					public void onAdClosed() {
						setOpenStatus(false);
					}
				}
			);
		}
		
		AdRequest.Builder builder = new AdRequest.Builder();
		builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
		builder.addTestDevice("1882887211490F197BF69CDA7708A7EA");
		builder.addTestDevice("68FD61A794D967A0811F56BE58E9D5EF");
		builder.addTestDevice("9DEC06C1774A8B1AF386047277CA61AD");
		builder.addTestDevice("4818655D978DF6C2C551BE44943A46E3");
		builder.addTestDevice("23DA46817B51F0AE9CCD988E69E15D12");
		
		// getNPA returns the value last passed to setNPA, so it must be set before load to affect
		// this request.
		if(getNPA()) {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		}
		ad.loadAd(builder.build());
	}

	@Override
	public void show(Activity act) {
		// When nothing is loaded, reporting closed at once lets the manager carry on instead of
		// waiting for a close event that will not come.
		if(ad.isLoaded()) ad.show();
		else setOpenStatus(false);
	}
		
}
