package com.lanrano.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler on the given looper that passes each message to its IntAdsManager.
 */
class INTHN extends Handler {
    private final IntAdsManager manager;

    public INTHN (IntAdsManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage (Message msg) {
        // Runs on this handler's looper thread, so IntAdsManager.handleMessage runs there too.
        manager.handleMessage(msg);
    }
}
