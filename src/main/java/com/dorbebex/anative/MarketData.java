/*
 * Turns a store description from the game's JSON ("mt" type, "mp" package, "mi" id, "mw" web id)
 * into a Market for that store.
 */
package com.dorbebex.anative;

import com.lanrano.markets.Market;
import com.lanrano.markets.MarketInfo;

import org.json.JSONObject;

public class MarketData
{
	private static final int STORE_PLAY = 2;
	private static final int STORE_AMAZON = 3;
	private static final int STORE_APPWORLD = 4;
	private static final int STORE_SAMSUNG = 7;

	private final int type;
	private final String packageName;
	private final String marketId;
	private final String marketWebId;

	public MarketData(JSONObject data)
	{
		type = data.optInt("mt");
		// A missing key leaves the field null, and MarketInfo then fills it from the package or
		// the id.
		packageName = data.has("mp") ? data.optString("mp") : null;
		marketId = data.has("mi") ? data.optString("mi") : null;
		marketWebId = data.has("mw") ? data.optString("mw") : null;
	}

	public Market getMarket()
	{
		// A missing "mt" (optInt gives 0) or an unlisted type falls back to Play.
		int mt = Market.MARKET_PLAY;
		switch(type)
		{ 
			case STORE_PLAY: mt = Market.MARKET_PLAY; break;
			case STORE_AMAZON: mt = Market.MARKET_AMAZON; break;
			case STORE_SAMSUNG: mt = Market.MARKET_SAMSUNGAPPS; break;
            case STORE_APPWORLD: mt = Market.MARKET_APPWORLD; break;
		}
		
		return new Market(new MarketInfo(mt, packageName, marketId, marketWebId));
	}
}
