/*
 * Adapts the Unity Ads SDK to the BaseIntAd rewarded-ad flow. load registers this object once as
 * the reward listener and reports whether a placement is ready. show plays that placement, and the
 * SDK callbacks report the open and close state through setOpenStatus. The ready placement id is
 * kept between calls and cleared after each show.
 */
package com.lanrano.ads;

import android.app.Activity;
import android.os.Build;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

class UnityReward extends BaseIntAd implements IUnityAdsListener {
  
  private boolean inited;
  private String readyId;
  
  public UnityReward(AdsInfo info, IntAdsManager adsm) {
    super(info, adsm);
  }
  
  @Override
  public void setNPA(Activity activity, boolean npa) {
    super.setNPA(activity, npa);
    MetaData data = new MetaData(activity);
    // Consent is the inverse of npa, so npa true sends gdpr.consent false.
    data.set("gdpr.consent", !npa);
    data.commit();
    UnityLifecycle life = UnityLifecycle.getInstance();
    if (life != null) life.npaSet(activity);
  }
  
  @Override
  public boolean isAvailable(Activity activity) {
    return getOSVersion() >= Build.VERSION_CODES.GINGERBREAD;
  }
  
  @Override
  public void load(Activity activity) {
    if (!inited) {
      // The flag is set first so that repeated load calls add the listener only once.
      inited = true;
      UnityHelper.addListener(UnityHelper.TYPE_REWARD, this);
    }
    
    if ((readyId != null) && UnityAds.isReady(readyId)) {
      setLoadStatus(true);
    } else {
      setLoadStatus(false);
    }
  }
  
  @Override
  public void show(Activity activity) {
    if ((readyId != null) && UnityAds.isReady(readyId)) {
      UnityAds.show(activity, readyId);
      // No show is possible until onUnityAdsReady supplies an id again.
      readyId = null;
    } else {
      setOpenStatus(false);
    }
  }
  
  @Override
  public void onUnityAdsReady(String placementId) {
    readyId = placementId;
  }
  
  @Override
  public void onUnityAdsStart(String placementId) {
    setOpenStatus(true);
  }
  
  @Override
  public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
    // Passes 1 only for a completed view; a skipped or errored finish passes 0.
    setOpenStatus(false, (result == UnityAds.FinishState.COMPLETED) ? 1 : 0);
  }
  
  @Override
  public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
  }
  
}
