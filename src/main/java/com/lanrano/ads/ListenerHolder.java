package com.lanrano.ads;

import com.unity3d.ads.IUnityAdsListener;

/**
 * A Unity Ads listener with the placement type it wants callbacks for.
 */
class ListenerHolder {

    /**
     * Both fields are final; a holder's type and listener never change.
     */
    public final int type;
    public final IUnityAdsListener listener;

    public ListenerHolder (int type, IUnityAdsListener listener) {
        this.type = type;
        this.listener = listener;
    }
}
