package com.lanrano.markets;

import android.content.Context;

class Play extends Base
{
	@Override
	public String getWebUrl(MarketInfo info) { return "https://play.google.com/store/apps/details?id=" + info.marketWebId; }

	@Override
	public String getMarketUrl(MarketInfo info) { return "market://details?id=" + info.marketId; }
	
	@Override 
	protected boolean isMarketAvailable(Context c)
	{
		return packageExists(c, "com.android.vending") || packageExists(c, "com.google.market");
	}

	@Override
	public String getMarketPackage(Context c)
	{
		// Returns com.google.market whenever com.android.vending is absent; Market asks for it
		// only after isAvailable succeeded.
		return packageExists(c, "com.android.vending") ? "com.android.vending" : "com.google.market";
	}
	
}
