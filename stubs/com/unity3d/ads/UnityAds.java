// Stand-in for the Unity Ads SDK: keeps all its state here (whether it was initialized, the game
// id, test mode, the listener, the ready placements and the committed metadata), cleared by
// reset(). Nothing is ready before initialize with a non-empty game id; after it the placements
// "video" and "rewardedVideo" become ready. Showing a ready placement starts and completes it,
// then makes it ready again. Every listener call comes on the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UnityAds {
	public enum FinishState {
		/**
		 * Only COMPLETED; the real SDK also has SKIPPED and ERROR.
		 */
		COMPLETED
	}

	public enum UnityAdsError {
		/** initialize was given no game id. */
		INVALID_ARGUMENT,
		/** show was asked for a placement that is not ready. */
		SHOW_ERROR
	}

	private static final String[] PLACEMENTS = { "video", "rewardedVideo" };

	private static boolean initialized;
	private static IUnityAdsListener listener;
	private static final Set<String> ready = new HashSet<String>();
	private static final Map<String, Object> metaData = new HashMap<String, Object>();
	// Bumped by reset() so that calls posted before it are dropped.
	private static int generation;

	public static void initialize(Activity activity, String id, final IUnityAdsListener l, boolean test) {
		if (initialized) return;
		if (id == null || id.isEmpty()) {
			post(() -> {
				if (l != null) l.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "No game id");
			});
			return;
		}
		initialized = true;
		listener = l;
		for (String p : PLACEMENTS) makeReady(p);
	}

	public static boolean isReady(String placementId) {
		return ready.contains(placementId);
	}

	public static void show(Activity activity, final String placementId) {
		if (!ready.contains(placementId)) {
			post(() -> {
				if (listener != null) listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId + " is not ready");
			});
			return;
		}
		ready.remove(placementId);
		post(() -> {
			if (listener != null) listener.onUnityAdsStart(placementId);
		});
		post(() -> {
			if (listener != null) listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
		});
		makeReady(placementId);
	}

	private static void makeReady(final String placementId) {
		post(() -> {
			ready.add(placementId);
			if (listener != null) listener.onUnityAdsReady(placementId);
		});
	}

	private static void post(final Runnable r) {
		final int g = generation;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (g == generation) r.run();
		});
	}

	/** The committed metadata (MetaData.commit writes it; tests read it, e.g. "gdpr.consent"). */
	public static Map<String, Object> getMetaData() {
		return metaData;
	}

	/** For tests: forgets everything, including the listener and calls still pending. */
	public static void reset() {
		initialized = false;
		listener = null;
		ready.clear();
		metaData.clear();
		generation++;
	}
}
