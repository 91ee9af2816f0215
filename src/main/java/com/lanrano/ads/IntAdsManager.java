/*
 * Runs a waterfall of interstitial providers for one activity and reports to an IntAdsCallback.
 * Providers are built by reflection from the AdsInfo entries and cached by type. loadAd tries the
 * entry at providerIndex, each failure moves on to the next entry, and showAd resets the index to
 * 0. Provider results arrive through onProviderStatus and onProviderOpenStatus as messages on a
 * main-looper handler, and handleMessage turns them into state changes. Loading waits until
 * setConsentNPA has run once, and after release all results are ignored.
 */
package com.lanrano.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import java.lang.reflect.Constructor;

/**
 * Interstitial Ads Manager; extended by RewardAdsManager for rewarded videos.
 */
public class IntAdsManager {

    public interface IntAdsCallback {

        void onIntAdLoaded ();
        void onIntAdFailed ();
        void onIntAdOpened ();
        void onIntAdClosed (int status);
    }

    private Activity act;
    private IntAdsCallback cb;
    private AdsInfo[] info;
    private SparseArray<BaseIntAd> providers;

    private boolean isPlaying;
    private boolean isLoading;
    private boolean hasLoaded;
    private int providerIndex;
    private final boolean hasAds;
    private boolean released;
    private boolean consentNPA;
    private boolean hasConsentStatus;
    private boolean requestedLoadingWhileConsent;
    private INTHN handler;

    /**
     * The context is cast to Activity. With null or empty info, or when AdsManager.isMonkey() is
     * true, hasAds is false and cb, info and handler stay null.
     */
    public IntAdsManager (Context act, AdsInfo[] info, IntAdsCallback cb) {
        this.act = (Activity) act;

        if (info != null && info.length > 0 &&
                !AdsManager.isMonkey()) {

            hasAds = true;
            this.cb = cb;
            this.info = info;
            handler = new INTHN(this, Looper.getMainLooper());

        } else {
            hasAds = false;
        }
    }

    public void setConsentNPA (Activity act, boolean npa) {
        boolean changed = consentNPA != npa;
        consentNPA = npa;

        // Providers are updated only on the first call or when the flag changes.
        if (changed || !hasConsentStatus) {

            if (hasAds) {
                for (AdsInfo i : info) {
                    // Every entry that is not empty is updated here, so SDKs that wait for consent
                    // start at once; the provider being loaded gets the flag again in loadAd.
                    if (!i.isEmpty) {
                        BaseIntAd ad = getProviderById(i);
                        if (ad != null && ad.isAvailable(act)) {
                            ad.setNPA(act, npa);
                        }
                    }
                }
            }
        }

        if (!hasConsentStatus) {
            hasConsentStatus = true;

            // A load asked for before consent was known is replayed now, forced past the usual
            // guards in loadAd.
            if (requestedLoadingWhileConsent) {
                requestedLoadingWhileConsent = false;
                loadAd(true);
            }
        }
    }

    public IntAdsCallback getCallback () {
        return cb;
    }

    /**
     * Entries with the same type share one cached instance. A new instance is built from the name
     * given by getProviderName through a public (AdsInfo, IntAdsManager) constructor. An exception
     * on the way gives null, which loadAd counts as a failed entry.
     */
    private BaseIntAd getProviderById (AdsInfo prov) {
        if (prov == null) return null;

        // Create providers map
        if (providers == null) {
            providers = new SparseArray<BaseIntAd>(info.length);
        }

        // Check if exists
        BaseIntAd ad = providers.get(prov.type);
        if (ad != null) return ad;

        // Get class name
        String prefix = getProviderName(prov);
        if (prefix == null) return null;

        // Try to instantiate
        try {
            Class<?> cl = Class.forName("com.lanrano.ads." + prefix);
            Class<?> argTypes[] = { AdsInfo.class, IntAdsManager.class };
            Constructor<?> co = cl.getConstructor(argTypes);
            ad = (BaseIntAd) co.newInstance(prov, this);
            providers.put(prov.type, ad);
            return ad;

        } catch (Exception e) {
        }
        return null;
    }

    /**
     * An unknown type gives null, so its entry is skipped by the waterfall.
     */
    protected String getProviderName (AdsInfo prov) {

        switch (prov.type) {
        case AdsInfo.PROVIDER_ADMOB: return "AdmobInt";
        case AdsInfo.PROVIDER_MM: return "MMediaInt";
        case AdsInfo.PROVIDER_AMAZON: return "AmazonInt";
        case AdsInfo.PROVIDER_INMOBI: return "InMobiInt";
        case AdsInfo.PROVIDER_SMAATO: return "SmaatoInt";
        case AdsInfo.PROVIDER_UNITY: return "UnityInt";
        case AdsInfo.PROVIDER_CHARTBOOST: return "ChartboostInt";
        case AdsInfo.PROVIDER_COLORTV: return "ColorTVInt";
        case AdsInfo.PROVIDER_APPLOVIN: return "AppLovinInt";
        case AdsInfo.PROVIDER_FACEBOOK: return "FacebookInt";
        }
        return null;
    }

    public void resume () {
        BaseIntAd ad = getCurrentAd();
        if (ad != null) ad.resume();
    }

    public void pause () {
        BaseIntAd ad = getCurrentAd();
        if (ad != null) ad.pause();
    }

    public void release () {
        if (!hasAds) return;

        // Every provider the waterfall created is released, not only the current one.
        if (providers != null) {
            for (int i = 0; i < providers.size(); i++) providers.valueAt(i).release();
        }

        released = true;
        act = null;
        providers = null;
        cb = null;
    }

    public boolean hasAds () {
        return hasAds;
    }

    public void loadAd () {

        loadAd(false);
    }

    public void loadAd (boolean forced) {

        // Unless forced, the call is dropped when there are no ads, a load is running, the manager
        // is released or an ad is already loaded.
        if (!forced && (!hasAds ||
                isLoading || released || hasLoaded)) {

            return;
        }
        isLoading = true;

        // With consent unknown, an empty entry or an ad playing, the entry fails at once and the
        // waterfall advances synchronously. For example, with three entries and no consent yet,
        // entries 0, 1 and 2 each fail in turn, the index returns to 0 and onIntAdFailed fires
        // once; the request is also remembered for setConsentNPA.
        if (!hasConsentStatus || info[providerIndex].isEmpty || isPlaying) {
            if (!hasConsentStatus) {
                requestedLoadingWhileConsent = true;
            }
            onProviderStatusInternal(false);

        } else {
            // Try to instantiate specific provider
            BaseIntAd ad = getProviderById(info[providerIndex]);
            if (ad == null || !ad.isAvailable(act)) {
                onProviderStatusInternal(false);

            } else {
                ad.setNPA(act, consentNPA);
                ad.load(act);
            }
        }
    }

    protected BaseIntAd getCurrentAd () {

        if (hasAds && !released) {
            return getProviderById(info[providerIndex]);
        }
        return null;
    }

    public boolean hasLoaded () {
        return hasLoaded;
    }

    public boolean showAd () {

        if (hasAds && !released && hasLoaded) {
            BaseIntAd ad = getProviderById(info[providerIndex]);
            ad.show(act);

            hasLoaded = false;
            providerIndex = 0;
            return true;
        }
        return false;
    }

    public void onProviderStatus (boolean loaded) {

        handler.sendMessage(Message.obtain(null, MSG_PROVIDER_STATUS, loaded ? 1 : 0, 0));
    }

    public void onProviderOpenStatus (boolean opened, int status) {

        handler.sendMessage(Message.obtain(null, MSG_OPEN_STATUS, opened ? 1 : 0, status));
    }

    /**
     * A failure loads the next entry; after the last entry it instead resets the index to 0 and
     * calls onIntAdFailed. When a loaded ad is lost, onIntAdFailed is called at once and not again
     * at the end of the list.
     */
    private void onProviderStatusInternal (boolean loaded) {

        if (released) return;

        isLoading = false;

        if (loaded) {
            hasLoaded = true;
            cb.onIntAdLoaded();

        } else {
            boolean done = false;
            if (hasLoaded) {
                hasLoaded = false;
                cb.onIntAdFailed();
                done = true;
            }

            if (providerIndex < info.length - 1) {
                providerIndex++;
                loadAd();

            } else {
                providerIndex = 0;
                if (!done) cb.onIntAdFailed();
            }
        }
    }

    private void onProviderOpenStatusInternal (boolean opened, int status) {

        if (released) return;

        // While isPlaying is true, loadAd fails every entry it reaches.
        if (opened) {
            isPlaying = true;
            cb.onIntAdOpened();

        } else {
            isPlaying = false;
            cb.onIntAdClosed(status);
        }
    }

    private static final int MSG_PROVIDER_STATUS = 1;
    private static final int MSG_OPEN_STATUS = 2;

    /**
     * arg1 carries the boolean as 1 or 0 and arg2 the close status; other message codes are
     * ignored.
     */
    public void handleMessage (Message msg) {

        switch (msg.what) {
        case MSG_PROVIDER_STATUS:
            onProviderStatusInternal(msg.arg1 == 1);
            break;

        case MSG_OPEN_STATUS:
            onProviderOpenStatusInternal(msg.arg1 == 1, msg.arg2);
            break;
        }
    }
}
