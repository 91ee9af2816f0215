/*
 * Initializes the Unity Ads SDK once per process and fans its single listener out to every
 * registered listener of the matching ad type. getType sorts placement names into interstitial or
 * reward, and events for any other placement are dropped. The last ready placement per type, and
 * whether an error has been seen, are kept so that addListener can replay them to a listener that
 * registers late.
 */
package com.lanrano.ads;

import android.app.Activity;
import android.util.SparseArray;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;

public class UnityHelper {

    public static final int TYPE_NONE        = 0;
    public static final int TYPE_INTERSTITIAL = 1;
    public static final int TYPE_REWARD      = 2;

    private static boolean inited;
    private static ArrayList<ListenerHolder> listeners =
            new ArrayList<ListenerHolder>();
    private static boolean hasError;

    private static SparseArray<String> lastState =
            new SparseArray<String>();

    public static void init (Activity my, String id, boolean testMode) {

        // Later calls return at once, whatever id or test mode they pass.
        if (inited) return;
        inited = true;

        UnityAds.initialize(my, id, new IUnityAdsListener() {

            public void onUnityAdsReady (String placement) {
                int type = getType(placement);
                if (type == TYPE_NONE) return;

                // Only the most recent ready placement per type is kept; an earlier one is
                // replaced.
                lastState.put(type, placement);
                hasError = false;

                for (ListenerHolder lh : listeners) {
                    if (lh.type == type) {
                        lh.listener.onUnityAdsReady(placement);
                    }
                }
            }

            public void onUnityAdsStart (String placement) {
                int type = getType(placement);
                if (type == TYPE_NONE) return;

                for (ListenerHolder lh : listeners) {
                    if (lh.type == type) {
                        lh.listener.onUnityAdsStart(placement);
                    }
                }
            }

            public void onUnityAdsFinish (String placement, UnityAds.FinishState state) {
                int type = getType(placement);
                if (type == TYPE_NONE) return;

                for (ListenerHolder lh : listeners) {
                    if (lh.type == type) {
                        lh.listener.onUnityAdsFinish(placement, state);
                    }
                }
            }
            // Errors carry no placement, so they go to every listener and set hasError until the
            // next ready event clears it.
            public void onUnityAdsError (UnityAds.UnityAdsError error, String message) {
                hasError = true;

                for (ListenerHolder lh : listeners) {
                    lh.listener.onUnityAdsError(error, message);
                }
            }
        }, testMode);
    }

    private static int getType (String id) {

        switch (id) {
        case "video":
        case "defaultZone":
        case "defaultVideoAndPictureZone":
            return TYPE_INTERSTITIAL;

        case "rewardedVideo":
        case "rewardedVideoZone":
        case "incentivizedZone":
            return TYPE_REWARD;
        }
        return TYPE_NONE;
    }

    /**
     * A late listener first receives a null error if one is pending, then the last ready placement
     * for its type, and only then is added for later events.
     */
    public static void addListener (int type, IUnityAdsListener l) {

        if (hasError) l.onUnityAdsError(null, null);

        String placement = lastState.get(type);
        if (placement != null) {
            l.onUnityAdsReady(placement);
        }
        listeners.add(new ListenerHolder(type, l));
    }
}
