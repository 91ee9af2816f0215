/*
 * Funnels every callback of the Chartboost SDK through one shared delegate and forwards it to
 * whichever interstitial or rewarded-video listener is registered at the time. The first
 * getInstance call creates the object, and its constructor installs it as the SDK's delegate, so
 * both ad kinds share that one delegate. Each ad kind plugs in its own listener through
 * setIntDelegate or setRewardDelegate. A callback that arrives while no listener of its kind is
 * set is dropped.
 */
package com.lanrano.ads;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

class ChartboostHelperDelegate extends ChartboostDelegate {

    /**
     * Created lazily by getInstance and kept for the life of the process; no method resets it.
     */
    private static ChartboostHelperDelegate instance;

    public static ChartboostHelperDelegate getInstance () {
        if (instance == null) {
            instance = new ChartboostHelperDelegate();
        }
        return instance;
    }
    /**
     * Private, so the SDK delegate is registered only through getInstance, once per created
     * instance.
     */
    private ChartboostHelperDelegate () {
        Chartboost.setDelegate(this);
    }

    private ChartboostDelegate intDelegate;

    /**
     * Replaces any earlier interstitial listener; passing null stops forwarding of interstitial
     * callbacks.
     */
    public void setIntDelegate (ChartboostDelegate listener) {
        intDelegate = listener;
    }

    /**
     * Rewarded-video counterpart of intDelegate, replaced the same way by setRewardDelegate.
     */
    private ChartboostDelegate rewardDelegate;

    public void setRewardDelegate (ChartboostDelegate listener) {
        rewardDelegate = listener;
    }

    public void didCacheRewardedVideo(String location) {
        if (rewardDelegate != null) {
            rewardDelegate.didCacheRewardedVideo(location);
        }
    }

    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
        if (rewardDelegate != null) {
            rewardDelegate.didFailToLoadRewardedVideo(location, error);
        }
    }

    public boolean shouldDisplayRewardedVideo(String location) {
        if (rewardDelegate != null) {
            rewardDelegate.shouldDisplayRewardedVideo(location);
        }
        return true;
    }

    public void didDismissRewardedVideo(String location) {
        if (rewardDelegate != null) {
            rewardDelegate.didDismissRewardedVideo(location);
        }
    }

    public void didCloseRewardedVideo(String location) {
        if (rewardDelegate != null) {
            rewardDelegate.didCloseRewardedVideo(location);
        }
    }

    public void didCompleteRewardedVideo(String location, int reward) {
        if (rewardDelegate != null) {
            rewardDelegate.didCompleteRewardedVideo(location, reward);
        }
    }

    /**
     * The listener decides whether the interstitial is shown; with no listener set the answer is
     * true, so the SDK still shows it.
     */
    public boolean shouldDisplayInterstitial(String location) {
        if (intDelegate != null) {
            return intDelegate.shouldDisplayInterstitial(location);
        }
        return true;
    }

    public void didCacheInterstitial(String location) {
        if (intDelegate != null) {
            intDelegate.didCacheInterstitial(location);
        }
    }

    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        if (intDelegate != null) {
            intDelegate.didFailToLoadInterstitial(location, error);
        }
    }

    public void didDismissInterstitial(String location) {
        if (intDelegate != null) {
            intDelegate.didDismissInterstitial(location);
        }
    }

    public void didCloseInterstitial(String location) {
        if (intDelegate != null) {
            intDelegate.didCloseInterstitial(location);
        }
    }
}
