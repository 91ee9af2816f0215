package com.lanrano.markets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * A store known by its app package and URL prefixes; the ids of MarketInfo are appended to them.
 * A null web prefix means the store has no web page. A null package means the store is available
 * when some app handles its market URL.
 */
class PackageMarket extends Base
{
	private final String pkg;
	private final String marketPrefix;
	private final String webPrefix;

	PackageMarket(String pkg, String marketPrefix, String webPrefix)
	{
		this.pkg = pkg;
		this.marketPrefix = marketPrefix;
		this.webPrefix = webPrefix;
	}

	@Override
	public String getWebUrl(MarketInfo info) { return webPrefix == null ? null : webPrefix + info.marketWebId; }

	@Override
	public String getMarketUrl(MarketInfo info) { return marketPrefix + info.marketId; }

	@Override
	protected boolean isMarketAvailable(Context c)
	{
		// A known package decides on its own; the intent query runs only for package-less stores.
		if(pkg != null) return packageExists(c, pkg);
		// The bare prefix, with no id, is enough to find an app handling the scheme.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketPrefix));
		return !c.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	@Override
	public String getMarketPackage(Context c) { return pkg; }
}
