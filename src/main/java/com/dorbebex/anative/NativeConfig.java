/*
 * Holds the app's ad lists, license key and salt, cloud-storage flag, notification icon and
 * Facebook provider, which the native layer reads at startup. The shorter constructors pass null
 * or false for the values they omit. The two setters return this, so they can be chained after
 * construction.
 */
package com.dorbebex.anative;

import com.lanrano.ads.AdsInfo;
import com.dorbebex.anativehelper.providers.FBBaseProvider;

public class NativeConfig
{
    public final AdsInfo[] ads;
	/**
	 * May be null; ANative checks this field and rewardAds for null before scanning them.
	 */
	public final AdsInfo[] intAds;
    public final AdsInfo[] rewardAds;
	public final String licenseKey;
	public final boolean enableCloudStorage;
    public final byte[] licenseSalt;
    /**
     * Zero unless set; ANative passes it to ExpansionManager.
     */
    private int notificationIcon;
    /**
     * Optional; ANative calls its onCreate only when it is non-null.
     */
    private FBBaseProvider fbProvider;

    public NativeConfig() { this(null, null, null, null, false); }
    public NativeConfig(AdsInfo[] ads, AdsInfo[] intAds, AdsInfo[] rewardAds, String licenseKey) { this(ads, intAds, rewardAds, licenseKey, false); }
    public NativeConfig(AdsInfo[] ads, AdsInfo[] intAds, AdsInfo[] rewardAds, String licenseKey, boolean enableCloudStorage) 
    { 
        this(ads, intAds, rewardAds, licenseKey, enableCloudStorage, null); 
    }
    public NativeConfig(AdsInfo[] ads, AdsInfo[] intAds, AdsInfo[] rewardAds, String licenseKey, boolean enableCloudStorage, byte[] licenseSalt)
	{
        this.ads = ads;
		this.intAds = intAds;
        this.rewardAds = rewardAds;
		this.licenseKey = licenseKey;
		this.enableCloudStorage = enableCloudStorage;
        this.licenseSalt = licenseSalt;
	}

    public NativeConfig setNotificationIcon(int ni) { notificationIcon = ni; return this; }
    public int getNotificationIcon() { return notificationIcon; }

    public NativeConfig setFBProvider(FBBaseProvider fbp) { fbProvider = fbp; return this; }
    public FBBaseProvider getFBProvider() { return fbProvider; }
}
