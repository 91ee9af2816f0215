/*
 * Rewarded-video provider built like the interstitial one, but on the SDK's rewarded-video
 * callbacks, registered through setRewardDelegate. The close report carries a reward status: 1
 * after didCompleteRewardedVideo, and 0 after a dismiss or close. Whichever of these arrives first
 * clears videoLocation, so only it reaches setOpenStatus. For example, completion followed by
 * close reports status 1 once, while a close arriving first reports 0 and the later completion is
 * ignored.
 */
package com.lanrano.ads;

import android.app.Activity;
import android.os.Build;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

class ChartboostReward extends BaseIntAd {

    public ChartboostReward (AdsInfo info, IntAdsManager manager) {
        super(info, manager);
    }

    @Override
    public void setNPA(Activity act, boolean npa) {
        super.setNPA(act, npa);
        // Consent reaches the SDK before ChartboostLifecycle may start it through npaSet.
        Chartboost.restrictDataCollection(act, npa);

        ChartboostLifecycle m = ChartboostLifecycle.getInstance();
        if (m != null) {
            m.npaSet(act);
        }
    }

    @Override
    public boolean isAvailable(Activity act) {
        return getOSVersion() >= Build.VERSION_CODES.GINGERBREAD;
    }

    private boolean inited;
    private String videoLocation;
    private boolean loadCalled;

    @Override
    public void load(Activity act) {
        if (!inited) {
            inited = true;

            ChartboostHelperDelegate.getInstance().setRewardDelegate(new ChartboostDelegate() {

                public void didCacheRewardedVideo(String location) {
                    // Only the first cache or fail result after each load call counts, and it
                    // clears loadCalled.
                    if (!loadCalled) return;
                    loadCalled = false;

                    // A location already held is kept until the show ends, so a second cache
                    // result neither replaces it nor reports again.
                    if (videoLocation == null) {
                        videoLocation = location;
                        setLoadStatus(true);
                    }
                }

                public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                    if (!loadCalled) return;
                    loadCalled = false;

                    if (videoLocation == null) {
                        setLoadStatus(false);
                    }
                }

                public boolean shouldDisplayRewardedVideo(String location) {
                    // Display is always allowed; this marks the ad as opened.
                    setOpenStatus(true);
                    return true;
                }

                public void didDismissRewardedVideo(String location) {
                    if (videoLocation != null) {
                        videoLocation = null;
                        setOpenStatus(false, 0);
                    }
                }

                public void didCloseRewardedVideo(String location) {
                    if (videoLocation != null) {
                        videoLocation = null;
                        setOpenStatus(false, 0);
                    }
                }

                public void didCompleteRewardedVideo(String location, int reward) {
                    if (videoLocation != null) {
                        videoLocation = null;
                        setOpenStatus(false, 1);
                    }
                }

            });
        }

        // The flag is set before the cache request, so a result delivered during the
        // cacheRewardedVideo call itself is still counted.
        loadCalled = true;
        Chartboost.cacheRewardedVideo("Default");
    }

    @Override
    public void show(Activity act) {
        if (videoLocation != null &&
                Chartboost.hasRewardedVideo(videoLocation)) {

            Chartboost.showRewardedVideo(videoLocation);
        } else {
            // The stale location is dropped, so the next load's result is reported.
            videoLocation = null;
            setOpenStatus(false);
        }
    }
}
