package com.lanrano.markets;

/**
 * Samsung Galaxy Apps; no web page for an app.
 */
class SamsungApps extends PackageMarket
{
	/**
	 * Available only when this package is installed. getWebUrl returns null.
	 */
	SamsungApps() { super("com.sec.android.app.samsungapps", "samsungapps://ProductDetail/", null); }
}
