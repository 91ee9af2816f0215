package com.lanrano.markets;

/**
 * SlideME; no web page for an app.
 */
class SlideME extends PackageMarket
{
	/**
	 * Available only when this package is installed. getWebUrl returns null.
	 */
	SlideME() { super("com.slideme.sam.manager", "sam://details?bundleId=", null); }
}
