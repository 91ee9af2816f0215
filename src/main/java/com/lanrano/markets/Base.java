/*
 * Shared base for store back ends: each subclass supplies the store's package and its app and web
 * URLs, plus an availability check. It also gives a package-presence test, an optional
 * custom-intent hook that is off by default, and a cached SDK level.
 */
package com.lanrano.markets;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

abstract class Base
{
	public abstract String getMarketPackage(Context c);
	public abstract String getMarketUrl(MarketInfo info);
	public abstract String getWebUrl(MarketInfo info);
	
	private boolean availableChecked;
	private boolean isAvailable;

    public boolean hasCustomMarketIntent() 
    { 
        return false; 
    }
    public void openCustomMarket(Context c, MarketInfo info, boolean newTask) 
    { 
    }
	
	protected abstract boolean isMarketAvailable(Context c);
	
	/**
	 * Returns the result of isMarketAvailable(c).
	 */
	public boolean isAvailable(Context c)
	{
		if(!availableChecked) isAvailable = isMarketAvailable(c);
		return isAvailable;
	}
	
	/**
	 * True only if the package is installed; NameNotFoundException gives false.
	 */
	protected boolean packageExists(Context c, String pkg)
	{
		PackageManager pm = c.getPackageManager();
		try
		{ 
			pm.getApplicationInfo(pkg, 0);
			return true;
		}
		catch(PackageManager.NameNotFoundException ex) { return false; }
	}

    private static int osVer;
	/**
	 * SDK_INT is read by reflection and cached in a static field once it is positive; if the read
	 * fails, CUPCAKE is used.
	 */
	protected int getOSVersion()
    {
        if(osVer > 0) return osVer;
        try { osVer = Build.VERSION.class.getDeclaredField("SDK_INT").getInt(null); }
        catch(Exception ex) { osVer = Build.VERSION_CODES.CUPCAKE; }
        return osVer;
    }
}
