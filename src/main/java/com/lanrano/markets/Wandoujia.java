package com.lanrano.markets;

/**
 * Wandoujia, through the market scheme pinned to its package; no web page.
 */
class Wandoujia extends PackageMarket
{
	/**
	 * Availability rests on the Wandoujia package, not on who handles market URLs.
	 */
	Wandoujia() { super("com.wandoujia.phoenix2", "market://details?id=", null); }
}
