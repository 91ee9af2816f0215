// Stand-in for the Chartboost SDK: keeps all its state here (the delegate, whether it was started,
// the cached locations and the ad on screen), cleared by
// reset(). Nothing caches before startWithAppId with a non-empty app id and signature; after it,
// caching a location fills it. Showing a cached ad asks the delegate, then closes it (a rewarded
// video completes first, with a reward of 1); onBackPressed closes an ad still on screen, without
// completing it. Every delegate call comes on the main looper.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError.CBImpressionError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
	private static ChartboostDelegate delegate;
	private static boolean started;
	private static String appId;
	private static final Set<String> interstitials = new HashSet<String>();
	private static final Set<String> rewardedVideos = new HashSet<String>();
	// The location of the ad on screen, or null; showingRewarded tells which kind it is.
	private static String showing;
	private static boolean showingRewarded;
	// Counts the ads put on screen, so that a finish posted for one that was closed early is dropped.
	private static int shows;
	// Bumped by reset() so that calls posted before it are dropped.
	private static int generation;

	public static void setDelegate(ChartboostDelegate d) {
		delegate = d;
	}

	public static void startWithAppId(Activity activity, String id, String signature) {
		appId = id;
		started = id != null && !id.isEmpty() && signature != null && !signature.isEmpty();
	}

	// The data-collection restriction and the lifecycle calls change nothing in this stand-in.
	public static void restrictDataCollection(Context ctx, boolean restrict) {
	}

	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	/** Closes the ad on screen, if any, and says whether there was one. */
	public static boolean onBackPressed() {
		if (showing == null) return false;
		close();
		return true;
	}

	public static void cacheInterstitial(final String location) {
		final boolean ok = started;
		post(() -> {
			ChartboostDelegate d = delegate;
			if (ok) interstitials.add(location);
			if (d == null) return;
			if (ok) d.didCacheInterstitial(location);
			else d.didFailToLoadInterstitial(location, CBImpressionError.SESSION_NOT_STARTED);
		});
	}

	public static void cacheRewardedVideo(final String location) {
		final boolean ok = started;
		post(() -> {
			ChartboostDelegate d = delegate;
			if (ok) rewardedVideos.add(location);
			if (d == null) return;
			if (ok) d.didCacheRewardedVideo(location);
			else d.didFailToLoadRewardedVideo(location, CBImpressionError.SESSION_NOT_STARTED);
		});
	}

	public static boolean hasInterstitial(String location) {
		return interstitials.contains(location);
	}

	public static boolean hasRewardedVideo(String location) {
		return rewardedVideos.contains(location);
	}

	public static void showInterstitial(final String location) {
		post(() -> {
			ChartboostDelegate d = delegate;
			if (!interstitials.contains(location)) {
				if (d != null) d.didFailToLoadInterstitial(location, started
						? CBImpressionError.NO_AD_FOUND : CBImpressionError.SESSION_NOT_STARTED);
				return;
			}
			// A refused ad stays cached.
			if (d != null && !d.shouldDisplayInterstitial(location)) return;
			interstitials.remove(location);
			showing = location;
			showingRewarded = false;
			final int shown = ++shows;
			post(() -> {
				if (showing != null && shown == shows) close();
			});
		});
	}

	public static void showRewardedVideo(final String location) {
		post(() -> {
			ChartboostDelegate d = delegate;
			if (!rewardedVideos.contains(location)) {
				if (d != null) d.didFailToLoadRewardedVideo(location, started
						? CBImpressionError.NO_AD_FOUND : CBImpressionError.SESSION_NOT_STARTED);
				return;
			}
			if (d != null && !d.shouldDisplayRewardedVideo(location)) return;
			rewardedVideos.remove(location);
			showing = location;
			showingRewarded = true;
			final int shown = ++shows;
			post(() -> {
				if (showing == null || shown != shows) return;
				// The reward is always 1 in this stub. The real SDK passes the amount set for the
				// app.
				if (delegate != null) delegate.didCompleteRewardedVideo(location, 1);
				close();
			});
		});
	}

	// Takes the ad off screen and tells the delegate it was dismissed, then closed.
	private static void close() {
		final String location = showing;
		final boolean rewarded = showingRewarded;
		showing = null;
		post(() -> {
			ChartboostDelegate d = delegate;
			if (d == null) return;
			if (rewarded) {
				d.didDismissRewardedVideo(location);
				d.didCloseRewardedVideo(location);
			} else {
				d.didDismissInterstitial(location);
				d.didCloseInterstitial(location);
			}
		});
	}

	private static void post(final Runnable r) {
		final int g = generation;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (g == generation) r.run();
		});
	}

	/** For tests: the ads cached at this location expire, as cached ads do after a while. */
	public static void expire(String location) {
		interstitials.remove(location);
		rewardedVideos.remove(location);
	}

	/** For tests: the app id given to startWithAppId, or null. */
	public static String getAppId() {
		return appId;
	}

	/** For tests: forgets everything, including the delegate and calls still pending. */
	public static void reset() {
		delegate = null;
		started = false;
		appId = null;
		interstitials.clear();
		rewardedVideos.clear();
		showing = null;
		showingRewarded = false;
		generation++;
	}
}
