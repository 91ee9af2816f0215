/*
 * Opens an app's page in a chosen store, choosing a back end from the store index. If the store
 * app is installed, its market URL is opened and bound to the store's package, or the store's
 * custom intent is used. Otherwise the web URL is opened in a browser.
 */
package com.lanrano.markets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.lang.reflect.Method;

public class Market 
{
	public static final int MARKET_PLAY = 1; // Google Play (if open as a market intent it will try to show "com.android.vending" first and then "com.google.market")
	public static final int MARKET_AMAZON = 2; // Amazon
	public static final int MARKET_SLIDEME = 5;
	public static final int MARKET_SOCIO = 6;
	public static final int MARKET_MOBANGO = 7;
    public static final int MARKET_SAMSUNGAPPS = 9;
	public static final int MARKET_APPWORLD = 10;
    public static final int MARKET_XIAOMI = 12;
    public static final int MARKET_WANDOUJIA = 13;
    public static final int MARKET_LGWORLD = 14;

	/**
	 * App used by the no-argument methods; getMarketObj picks the store for calls that pass their
	 * own info.
	 */
	private final MarketInfo defaultApp;
	
	private Base market;
	private final int marketIndex;
    /**
     * Index 0 and unknown indexes give Play.
     */
    private Base getMarket(int market)
    {
        switch(market)
        {
            case MARKET_XIAOMI: return new Xiaomi(); 
            case MARKET_WANDOUJIA: return new Wandoujia(); 
            case MARKET_SLIDEME: return new SlideME(); 
            case MARKET_SOCIO: return new SocIO(); 
            case MARKET_MOBANGO: return new Mobango(); 
            case MARKET_APPWORLD: return new AppWorld(); 
            case MARKET_SAMSUNGAPPS: return new SamsungApps(); 
            case MARKET_LGWORLD: return new LGWorld(); 
            case MARKET_AMAZON: return new Amazon(); 
            default: return new Play(); 
        }
    }
	public Market(MarketInfo defaultApp) { this(defaultApp.marketIndex, defaultApp); }
    public Market(int market, MarketInfo defaultApp) 
    { 
        this.market = getMarket(market);
        this.marketIndex = market;
        this.defaultApp = defaultApp; 
    }

    public MarketInfo getDefaultAppInfo() { return defaultApp; }
	
	public String getWebUrl(MarketInfo info) { return getMarketObj(info).getWebUrl(info); }
	public String getMarketUrl(MarketInfo info) { return getMarketObj(info).getMarketUrl(info); }

	public String getWebUrl() { return market.getWebUrl(defaultApp); }
	public String getMarketUrl() { return market.getMarketUrl(defaultApp); }
	
    public void openMarketPage(Context c, boolean newTask)
	{
		openMarketPage(c, defaultApp, newTask);
	}

    public boolean canOpenMarketPage(Context c) 
    {
        return canOpenMarketPage(c, defaultApp);
    }

    /**
     * Applies the same rules as openMarketPage without starting anything: custom intent means
     * true, otherwise a non-null market or web URL.
     */
    public boolean canOpenMarketPage(Context c, MarketInfo info) 
    {
        Base m = getMarketObj(info);
        boolean isAvailable = m.isAvailable(c);
        String url = null;
        if(isAvailable) 
        {
            if(m.hasCustomMarketIntent()) return true;
            url = m.getMarketUrl(info);
        }
        else url = m.getWebUrl(info);
        return url != null;
    }

	public void openMarketPage(Context c, MarketInfo info, boolean newTask)
	{
		Base m = getMarketObj(info);
		
		boolean isAvailable = m.isAvailable(c);
		String url = null;
		String pack = null;
		if(isAvailable) 
        {
            if(m.hasCustomMarketIntent())
            {
                m.openCustomMarket(c, info, newTask);
                return;
            }
            url = m.getMarketUrl(info);
            pack = m.getMarketPackage(c);
        }
		else 
        {
            url = m.getWebUrl(info);
        }
		
		if(url == null) return;
		
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// CLEAR_TASK together with NEW_TASK makes the store start in a fresh task, which is needed
		// when c is not an activity.
		if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		if (pack != null) 
		{
			try 
			{
				// setPackage is looked up once via reflection
                if(!setPackageChecked)
                {
                    setPackageChecked = true;
                    try
                    {
                        setPackage = Intent.class.getMethod("setPackage", new Class[] { String.class });
                    }
                    catch(NoSuchMethodException ex)
                    {
                        setPackage = null;
                    }
                }

                if(setPackage != null) setPackage.invoke(intent, pack);
			} 
			catch (Exception ex) {  }
		}
			
		c.startActivity(intent);
	}
    /**
     * Shared by every Market; setPackageChecked ensures the lookup runs once, and a null result
     * means the intent is sent unbound.
     */
    private static Method setPackage;
    private static boolean setPackageChecked;

	public boolean isAvailable(Context c) { return market.isAvailable(c); }
	
	/**
	 * Builds a fresh store object only when info names a non-zero store other than the one this
	 * market was built for; otherwise the shared one is reused.
	 */
	private Base getMarketObj(MarketInfo info) { return info.marketIndex > 0 && info.marketIndex != marketIndex ? getMarket(info.marketIndex) : market; }
}
