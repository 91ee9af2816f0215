/*
 * Amazon Appstore entry: package name, app scheme prefix and web page prefix.
 */
package com.lanrano.markets;

/**
 * Amazon Appstore.
 */
class Amazon extends PackageMarket
{
	Amazon() { super("com.amazon.venezia", "amzn://apps/android?p=", "http://www.amazon.com/gp/mas/dl/android?p="); }
}
