/*
 * Reuses the interstitial waterfall for rewarded video by mapping only four provider types to
 * reward classes; every other type gives null and its entries are skipped.
 */
package com.lanrano.ads;

import android.content.Context;

public class RewardAdsManager extends IntAdsManager {

    public RewardAdsManager (Context act, AdsInfo[] info, IntAdsCallback cb) {
        super(act, info, cb);
    }

    @Override
    protected String getProviderName (AdsInfo prov) {

        switch (prov.type) {
        case AdsInfo.PROVIDER_CHARTBOOST: return "ChartboostReward";
        case AdsInfo.PROVIDER_UNITY: return "UnityReward";
        case AdsInfo.PROVIDER_ADMOB: return "AdmobReward";
        case AdsInfo.PROVIDER_APPLOVIN: return "AppLovinReward";
        }
        return null;
    }
}
