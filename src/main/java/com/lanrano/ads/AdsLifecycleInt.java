package com.lanrano.ads;

import android.app.Activity;

/**
 * Activity lifecycle calls that ANative forwards to an ad network needing them; back press returns
 * true when the network consumed it.
 */
public interface AdsLifecycleInt {

    void onLifecycleCreate(Activity my);
    void onLifecycleStart(Activity my);
    void onLifecycleResume(Activity my);
    void onLifecyclePause(Activity my);
    void onLifecycleStop(Activity my);
    void onLifecycleDestroy(Activity my);
    /**
     * A true result keeps the back press from finishing the game's activity.
     */
    boolean onLifecycleBackPressed(Activity my);
}
