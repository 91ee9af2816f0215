/*
 * Shows a banner from the Google Mobile Ads SDK inside the BaseAd frame that AdsManager adds and
 * animates. The static initialize must run with the app id before any load, because load calls
 * checkInitialized and throws otherwise. load builds an AdView, adds it as a child and forwards
 * the SDK's loaded or failed callback to BaseAd, which posts one result message to the manager's
 * handler. release removes and destroys the view.
 */
package com.lanrano.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class Admob extends BaseAd {

	private static boolean initialized;
	/**
	 * After the first success, later calls return early, so a different appId is ignored. A null
	 * appId throws before the flag is set, so initialization can be tried again.
	 */
	public static void initialize(Context ctx, String appId) {
		if(initialized) return;
		if (appId == null) throw new RuntimeException("Admob applicationId is null");
		MobileAds.initialize(ctx, appId);
		initialized = true;
	}
	
	public static void checkInitialized() {
		if(!initialized) throw new RuntimeException("Admob is not initialize with appId. Call Admob::initialize()");
	}
	
	private AdView ad;

	@Override
	public boolean isAvailable() {
		return getOSVersion()>=Build.VERSION_CODES.GINGERBREAD;
	}
	
	public Admob(Context context, AdsInfo info, Handler handler) {
		super(context, info, handler);
	}

	@Override
	public void load(boolean npa) {
		super.load(npa);
		checkInitialized();
		Context ctx = getContext();
		
		try {
			// The cast requires the context to be an Activity; any other context throws here, and
			// the catch reports a load failure.
			ad = new AdView((Activity)ctx);
			ad.setAdSize(AdSize.BANNER);
			ad.setAdUnitId(info.id);
			ad.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					onLoadOk();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					onLoadFailed();
				}
			});
			
			addView(ad);
			
			AdRequest.Builder builder = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
						.addTestDevice("1882887211490F197BF69CDA7708A7EA")
					.addTestDevice("9DEC06C1774A8B1AF386047277CA61AD")
					.addTestDevice("23DA46817B51F0AE9CCD988E69E15D12");
			// When npa is set, the extras bundle with npa=1 asks the SDK for non-personalized ads.
			if(npa) {
				Bundle extras = new Bundle();
				extras.putString("npa", "1");
				builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);	
			}
			ad.loadAd(builder.build());
		}catch(Exception e){
			onLoadFailed();
		}
	}
	
	@Override
	protected void onResume() {
		if(ad!=null) ad.resume();
	}
	
	@Override
	protected void onPause() {
		if(ad!=null) ad.pause();
	}
	
	@Override
	public void release() {
		if(ad!=null) {
			try{
				// A failure to detach is swallowed so that the listener is still cleared and the
				// view destroyed.
				removeView(ad);
			}catch(Exception e) {}
			ad.setAdListener(null);
			ad.destroy();
			ad = null;
		}
		super.release();
	}
	
}
