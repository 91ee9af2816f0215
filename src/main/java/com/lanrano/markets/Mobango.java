package com.lanrano.markets;

/**
 * Mobango, through the market scheme pinned to its package; no web page.
 */
class Mobango extends PackageMarket
{
	/**
	 * Availability rests on the Mobango package, not on who handles market URLs.
	 */
	Mobango() { super("com.mobango.market", "market://details?id=", null); }
}
