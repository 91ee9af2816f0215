package com.lanrano.markets;

/**
 * Xiaomi's Mi Market; no web page for an app.
 */
class Xiaomi extends PackageMarket
{
	/**
	 * Available only when this package is installed. getWebUrl returns null.
	 */
	Xiaomi() { super("com.xiaomi.market", "mimarket://details?id=", null); }
}
