/*
 * Provides Unity Ads interstitials and answers each load at once from the last ready placement
 * instead of waiting for the SDK. The first load registers with UnityHelper, which can call
 * onUnityAdsReady during that same call, so readyId may already be set by the check that follows.
 * The start and finish of a show become open and closed reports.
 */
package com.lanrano.ads;

import android.app.Activity;
import android.os.Build;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

class UnityInt extends BaseIntAd implements IUnityAdsListener {

    public UnityInt (AdsInfo info, IntAdsManager manager) {
        super(info, manager);
    }

    @Override
    public void setNPA(Activity act, boolean npa) {
        super.setNPA(act, npa);
        MetaData meta = new MetaData(act);
        // Consent is the inverse of npa: npa true stores gdpr.consent as false.
        meta.set("gdpr.consent", !npa);
        meta.commit();

        UnityLifecycle m = UnityLifecycle.getInstance();
        if (m != null) {
            m.npaSet(act);
        }
    }

    @Override
    public boolean isAvailable(Activity act) {
        return getOSVersion() >= Build.VERSION_CODES.GINGERBREAD;
    }

    private String readyId;
    private boolean inited;

    @Override
    public void load(Activity act) {
        if (!inited) {
            inited = true;
            UnityHelper.addListener(UnityHelper.TYPE_INTERSTITIAL, this);
        }

        if (readyId != null &&
                UnityAds.isReady(readyId)) {

            setLoadStatus(true);
        } else {
            setLoadStatus(false);
        }
    }

    @Override
    public void show(Activity act) {
        if (readyId != null &&
                UnityAds.isReady(readyId)) {

            UnityAds.show(act, readyId);
            // Cleared once shown, so a later load reports failure until the SDK sends another
            // ready event.
            readyId = null;

        } else {
            setOpenStatus(false);
        }
    }

    @Override
    public void onUnityAdsReady(String placement) {
        readyId = placement;
    }

    @Override
    public void onUnityAdsStart(String placement) {
        setOpenStatus(true);
    }

    @Override
    public void onUnityAdsFinish(String placement, UnityAds.FinishState state) {
        setOpenStatus(false);
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String placement) {
    }
}
