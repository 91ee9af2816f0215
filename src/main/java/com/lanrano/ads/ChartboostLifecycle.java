/*
 * Forwards activity lifecycle events to the Chartboost SDK but holds back starting the SDK until
 * consent has been set. Before npaSet, onLifecycleCreate does nothing and every other forwarder is
 * skipped. npaSet then runs the create step itself and, if the activity is resumed, replays start
 * and resume so the SDK catches up with the activity's state.
 */
package com.lanrano.ads;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;

public class ChartboostLifecycle implements AdsLifecycleInt {

    private static ChartboostLifecycle instance;

    public static ChartboostLifecycle getInstance () {
        return instance;
    }

    private final AdsInfo info;

    public ChartboostLifecycle (Activity my, AdsInfo info) {
        this.info = info;
        // The latest constructed instance is what the ad classes reach through getInstance;
        // onLifecycleDestroy clears it.
        instance = this;
    }

    private boolean isLive, npaSet, inited;

    public void npaSet(Activity my) {
        npaSet = true;

        if (!inited) {
            onLifecycleCreate(my);

            if (isLive) {
                onLifecycleStart(my);
                onLifecycleResume(my);
            }
        }
    }

    public void onLifecycleCreate(Activity my) {
        if (npaSet) {
            Chartboost.startWithAppId(my, info.id, info.bIdString);

            Chartboost.onCreate(my);

            inited = true;
        }
    }

    public void onLifecycleStart(Activity my) {
        if (inited) {
            Chartboost.onStart(my);
        }
    }

    public void onLifecycleResume(Activity my) {
        // Recorded even before the SDK starts, so npaSet knows whether to replay start and resume.
        isLive = true;
        if (inited) {
            Chartboost.onResume(my);
        }
    }

    public void onLifecyclePause(Activity my) {
        isLive = false;
        if (inited) {
            Chartboost.onPause(my);
        }
    }

    public void onLifecycleStop(Activity my) {
        if (inited) {
            Chartboost.onStop(my);
        }
    }

    public void onLifecycleDestroy(Activity my) {
        if (inited) {
            Chartboost.onDestroy(my);
        }
        instance = null;
    }

    public boolean onLifecycleBackPressed(Activity my) {
        if (inited) {
            return Chartboost.onBackPressed();
        }
        return false;
    }
}
