/*
 * Holds back Unity Ads initialization until consent has been set, then starts it through
 * UnityHelper.init. Only the create step touches the SDK, while resume and pause only track
 * isLive. npaSet runs the create step if it has not happened yet; its start and resume replays
 * only set isLive again.
 */
package com.lanrano.ads;

import android.app.Activity;

public class UnityLifecycle implements AdsLifecycleInt {

    private static UnityLifecycle instance;

    public static UnityLifecycle getInstance () {
        return instance;
    }

    private final AdsInfo info;

    public UnityLifecycle (Activity my, AdsInfo info) {
        instance = this;
        this.info = info;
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
            UnityHelper.init(my, info.id, false);
            inited = true;
        }
    }

    public void onLifecycleStart(Activity my) {

    }

    public void onLifecycleResume(Activity my) {
        isLive = true;
    }

    public void onLifecyclePause(Activity my) {
        isLive = false;
    }

    public void onLifecycleStop(Activity my) {

    }

    /**
     * Clears the static instance, so later setNPA calls find no lifecycle to notify.
     */
    public void onLifecycleDestroy(Activity my) {
        instance = null;
    }

    public boolean onLifecycleBackPressed(Activity my) {
        return false;
    }
}
