// Stand-in for Chartboost's CBError: why an impression did not load.
package com.chartboost.sdk.Model;

public final class CBError {
	public enum CBImpressionError {
		/** The SDK was not started (startWithAppId with an app id and signature) before the call. */
		SESSION_NOT_STARTED,
		/** Nothing is cached at the location that was to be shown. */
		NO_AD_FOUND
	}

	private CBError() {
	}
}
