package com.lanrano.ads.unity;

public final class R {
	public static final class string {
		public static final int unity_ads_ddgsfsdfsefds = 0x7f0b0053;
	}
}
