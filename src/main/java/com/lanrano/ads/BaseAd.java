/*
 * Base view for one banner provider inside AdsManager. Subclasses build their ad in load, call
 * onLoadOk or onLoadFailed, and react in onResume and onPause. The final resume and pause keep the
 * isLive flag that AdsManager reads to avoid repeated calls.
 */
package com.lanrano.ads;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.widget.FrameLayout;

abstract class BaseAd extends FrameLayout {
	private static float density;
	private static int osVer;
	
	private final Handler handler;
	private boolean isLive;
	protected final AdsInfo info;
	/**
	 * Only the first call to onLoadOk or onLoadFailed sends a message, so the manager gets one
	 * result per provider object even if the SDK reports twice.
	 */
	private boolean loadMSGSent;
	
	public BaseAd(Context context, AdsInfo info, Handler handler) {
		super(context);
		this.info = info;
		this.handler = handler;
	}
	
	public void load(boolean npa) {
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
	
	public abstract boolean isAvailable();
	
	public void release() {}
	
	public final void resume() {
		isLive = true;
		onResume();
	}
	
	public final boolean isLive() {
		return isLive;
	}
	
	public final void pause() {
		isLive = false;
		onPause();
	}

	protected void onResume() {}
	protected void onPause() {}
	
	protected void onLoadFailed() {
		if(loadMSGSent) return;
		loadMSGSent = true;
		handler.sendEmptyMessage(AdsManager.MSG_LOAD_FAILED);
	}
	
	protected void onLoadOk() {
		if(loadMSGSent) return;
		loadMSGSent = true;
		handler.sendEmptyMessage(AdsManager.MSG_START_OK);
	}
	
	public static int getOSVersion() {
		if(osVer>0) return osVer;
		// SDK_INT is read by reflection once and cached; if that fails, the value falls back to
		// CUPCAKE.
		try {osVer = Build.VERSION.class.getDeclaredField("SDK_INT").getInt(null);
		}catch (Exception e) {osVer=Build.VERSION_CODES.CUPCAKE;}
		return osVer;
	}
	
	protected int dpToPx(int dp) {
		if(density==0) density = getContext().getResources().getDisplayMetrics().density;
	    // Adding 0.5 before truncation rounds to the nearest pixel: 33 dp at density 1.5 gives
	    // 49.5 + 0.5 = 50.
	    return (int) (dp * density + 0.5f);
	}
}
