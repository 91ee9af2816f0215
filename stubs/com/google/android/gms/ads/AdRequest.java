// Stand-in for the AdMob SDK's AdRequest: keeps the network extras it was built with (the
// project passes npa=1 for AdMobAdapter); test devices change nothing here.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class AdRequest {
	private final Map<Class<?>, Bundle> extras;

	private AdRequest(Map<Class<?>, Bundle> extras) {
		this.extras = extras;
	}

	/** For tests: the extras given for this adapter class, or null. */
	public Bundle getNetworkExtras(Class<?> adapter) {
		return extras.get(adapter);
	}

	public static final class Builder {
		private final Map<Class<?>, Bundle> extras = new HashMap<Class<?>, Bundle>();

		/**
		 * Ignores deviceId; the SDK serves that device test ads.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle bundle) {
			extras.put(adapter, bundle);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(new HashMap<Class<?>, Bundle>(extras));
		}
	}
}
