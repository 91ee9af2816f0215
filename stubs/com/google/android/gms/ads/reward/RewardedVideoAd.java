// Stand-in for the AdMob SDK's RewardedVideoAd (one per process, from
// MobileAds.getRewardedVideoAdInstance): a load with a non-empty ad unit id fills, one without
// fails; show() on a loaded ad opens it, starts, rewards one "reward", completes and closes it,
// after which it is no longer loaded. Every listener call comes on the main looper.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {
	private RewardedVideoAdListener listener;
	private boolean loaded;
	private boolean paused;

	public RewardedVideoAd() {
	}

	public void setRewardedVideoAdListener(RewardedVideoAdListener l) {
		listener = l;
	}

	public void loadAd(String adUnitId, AdRequest request) {
		MobileAds.setLastRequest(request);
		final boolean filled = adUnitId != null && !adUnitId.isEmpty();
		post(() -> {
			loaded = filled;
			RewardedVideoAdListener l = listener;
			if (l == null) return;
			if (filled) l.onRewardedVideoAdLoaded();
			else l.onRewardedVideoAdFailedToLoad(1); // 1: invalid request, no ad unit id
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) return;
		loaded = false;
		post(() -> {
			if (listener != null) listener.onRewardedVideoAdOpened();
		});
		post(() -> {
			if (listener != null) listener.onRewardedVideoStarted();
		});
		post(() -> {
			if (listener != null) listener.onRewarded(new RewardItem());
		});
		post(() -> {
			if (listener != null) listener.onRewardedVideoCompleted();
		});
		post(() -> {
			if (listener != null) listener.onRewardedVideoAdClosed();
		});
	}

	public void resume(Context ctx) {
		paused = false;
	}

	public void pause(Context ctx) {
		paused = true;
	}

	/** Drops the listener and the loaded ad; the instance can be used again. */
	public void destroy(Context ctx) {
		listener = null;
		loaded = false;
	}

	/** For tests: whether pause was called after the last resume. */
	public boolean isPaused() {
		return paused;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
