/*
 * Identifies an app in a store. The marketId defaults to the package and marketWebId defaults to
 * marketId, so MarketInfo("a.b") has index 0, with id "a.b" and web id "a.b".
 */
package com.lanrano.markets;

public class MarketInfo
{
	public final int marketIndex;
	public final String pack;
	public final String marketId;
	public final String marketWebId;

    public MarketInfo(String packName)
    {
        this(packName, null, null);
    }
    public MarketInfo(String packName, String marketId)
    {
        this(packName, marketId, null);
    }
    public MarketInfo(String packName, String marketId, String marketWebId)
    {
        this(0, packName, marketId, marketWebId);
    }
	/**
	 * Index 0 means no store of its own, so Market uses the store it was built for.
	 */
	public MarketInfo(int marketIndex, String packName, String marketId, String marketWebId)
	{
		this.marketIndex = marketIndex;
		this.pack = packName;
		this.marketId = marketId == null ? pack : marketId;
		this.marketWebId = marketWebId == null ? this.marketId : marketWebId;
	}
}
