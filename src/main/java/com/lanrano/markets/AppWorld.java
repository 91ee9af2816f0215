package com.lanrano.markets;

/**
 * BlackBerry World, found by the app that handles its scheme; no web page for an app.
 */
class AppWorld extends PackageMarket
{
	/**
	 * Null package: available when any app handles this scheme. getWebUrl returns null.
	 */
	AppWorld() { super(null, "appworld://content/", null); }
}
