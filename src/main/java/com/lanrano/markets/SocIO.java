package com.lanrano.markets;

/**
 * SocIO, through the market scheme pinned to its package; no web page.
 */
class SocIO extends PackageMarket
{
	/**
	 * Availability rests on the SocIO package, not on who handles market URLs.
	 */
	SocIO() { super("com.socio.frontapp", "market://details?id=", null); }
}
