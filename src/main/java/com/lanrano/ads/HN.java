package com.lanrano.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler on the given looper that passes each message to its AdsManager.
 */
class HN extends Handler {
	private final AdsManager manager;
	
	public HN(AdsManager manager, Looper looper) {
		super(looper);
		this.manager = manager;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Runs on this handler's looper thread, so AdsManager.handleMessage does too.
		manager.handleMessage(msg);
	}
}
