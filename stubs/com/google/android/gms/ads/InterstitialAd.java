// Stand-in for the AdMob SDK's InterstitialAd: a load with a non-empty ad unit id fills, one
// without fails; show() on a loaded ad opens then closes it and it is no longer loaded. Every
// listener call comes on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void setAdListener(AdListener l) {
		listener = l;
	}

	public void loadAd(AdRequest request) {
		MobileAds.setLastRequest(request);
		// A missing id fails here; the SDK throws IllegalStateException instead.
		final boolean filled = adUnitId != null && !adUnitId.isEmpty();
		post(() -> {
			loaded = filled;
			AdListener l = listener;
			if (l == null) return;
			if (filled) l.onAdLoaded();
			else l.onAdFailedToLoad(1); // 1: invalid request, no ad unit id
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) return;
		loaded = false;
		post(() -> {
			if (listener != null) listener.onAdOpened();
		});
		post(() -> {
			if (listener != null) listener.onAdClosed();
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
