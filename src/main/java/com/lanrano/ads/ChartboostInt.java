/*
 * Loads and shows Chartboost interstitials for the waterfall in IntAdsManager. The first load
 * registers one interstitial listener on the shared ChartboostHelperDelegate, and every load then
 * asks the SDK to cache the "Default" location. The listener turns the SDK's cache, fail, display,
 * dismiss and close callbacks into setLoadStatus and setOpenStatus calls. videoLocation holds the
 * cached location from a successful load until the show ends, and loadCalled lets only one cache
 * or fail result answer each load call.
 */
package com.lanrano.ads;

import android.app.Activity;
import android.os.Build;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

class ChartboostInt extends BaseIntAd {

    public ChartboostInt (AdsInfo info, IntAdsManager manager) {
        super(info, manager);
    }

    @Override
    public void setNPA(Activity act, boolean npa) {
        // Consent reaches the SDK first, so if the lifecycle then starts the SDK, data collection
        // is already restricted or allowed as asked.
        super.setNPA(act, npa);
        Chartboost.restrictDataCollection(act, npa);

        ChartboostLifecycle m = ChartboostLifecycle.getInstance();
        if (m != null) {
            m.npaSet(act);
        }
    }

    @Override
    public boolean isAvailable(Activity act) {
        // Available only on Gingerbread or later; IntAdsManager fails this entry and moves on
        // otherwise.
        return getOSVersion() >= Build.VERSION_CODES.GINGERBREAD;
    }

    private boolean inited;
    private String videoLocation;
    private boolean loadCalled;

    @Override
    public void load(Activity act) {
        if (!inited) {
            inited = true;

            ChartboostHelperDelegate.getInstance().setIntDelegate(new ChartboostDelegate() {

                public boolean shouldDisplayInterstitial(String location) {
                    setOpenStatus(true);
                    return true;
                }

                public void didCacheInterstitial(String location) {
                    // A result that arrives with no pending load is ignored; the first result
                    // after a load clears the flag, so later results for the same call are ignored
                    // too.
                    if (!loadCalled) return;
                    loadCalled = false;

                    // Once a location is held, further cache or fail results are ignored until
                    // dismiss, close or a failed show clears it.
                    if (videoLocation == null) {
                        videoLocation = location;
                        setLoadStatus(true);
                    }
                }

                public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                    if (!loadCalled) return;
                    loadCalled = false;

                    if (videoLocation == null) {
                        setLoadStatus(false);
                    }
                }

                public void didDismissInterstitial(String location) {
                    if (videoLocation != null) {
                        videoLocation = null;
                        setOpenStatus(false);
                    }
                }

                public void didCloseInterstitial(String location) {
                    if (videoLocation != null) {
                        videoLocation = null;
                        setOpenStatus(false);
                    }
                }

            });
        }

        loadCalled = true;
        Chartboost.cacheInterstitial("Default");
    }

    @Override
    public void show(Activity act) {
        if (videoLocation != null &&
                Chartboost.hasInterstitial(videoLocation)) {

            Chartboost.showInterstitial(videoLocation);
        } else {
            // The expired location is dropped, so the next load's result is reported.
            videoLocation = null;
            setOpenStatus(false);
        }
    }
}
