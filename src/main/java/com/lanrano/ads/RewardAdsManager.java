package com.lanrano.ads;

import android.content.Context;

/**
 * Same waterfall as interstitials, but only providers that have a rewarded class map to a name.
 */
public class RewardAdsManager extends IntAdsManager {

    public RewardAdsManager (Context act, AdsInfo[] info, IntAdsCallback cb) {
        super(act, info, cb);
    }

    @Override
    protected String getProviderName (AdsInfo prov) {

        switch (prov.type) {
        case 7: return "ChartboostReward";
        case 6: return "UnityReward";
        case 1: return "AdmobReward";
        // Any other type yields null, so that slot fails and the waterfall moves on.
        case 9: return "AppLovinReward";
        }
        return null;
    }
}
