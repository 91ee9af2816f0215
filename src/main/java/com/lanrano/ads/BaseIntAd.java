/*
 * Base for full-screen ad providers driven by IntAdsManager. Subclasses implement isAvailable,
 * load and show, and report back through setLoadStatus and setOpenStatus, which pass straight to
 * the manager. Subclasses read the consent flag stored by setNPA when they build a request.
 */
package com.lanrano.ads;

import android.app.Activity;

abstract class BaseIntAd {
	private final IntAdsManager manager;
	protected final AdsInfo info;
	
	public BaseIntAd(AdsInfo info, IntAdsManager manager) {
		this.info = info;
		this.manager = manager;
	}
	
	private boolean npa;
	public void setNPA(Activity act, boolean npa) {
		this.npa = npa;
	}
	
	protected boolean getNPA() {
		return npa;
	}
	
	public abstract boolean isAvailable(Activity act);
	
    public void resume() {
    }
    
    public void pause() {
    }
    
    public void release() {
    }
    
    public abstract void load(Activity act);
    
    public abstract void show(Activity act);
    
    protected static int getOSVersion() {
    	return BaseAd.getOSVersion();
    }
    
    protected void setLoadStatus(boolean ok) {
    	manager.onProviderStatus(ok);
    }
    
    protected void setOpenStatus(boolean open) {
    	// A plain open or close reports a reward of 0.
    	setOpenStatus(open, 0);
    }
    
    protected void setOpenStatus(boolean open, int reward) {
    	manager.onProviderOpenStatus(open, reward);
    }
}
