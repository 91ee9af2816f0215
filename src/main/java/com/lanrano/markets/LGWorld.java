package com.lanrano.markets;

/**
 * LG World, through the market scheme pinned to its package; no web page.
 */
class LGWorld extends PackageMarket
{
	/**
	 * Availability rests on the LG World package, not on who handles market URLs.
	 */
	LGWorld() { super("com.lge.lgworld", "market://details?id=", null); }
}
