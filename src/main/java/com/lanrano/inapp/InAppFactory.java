package com.lanrano.inapp;

/**
 * Picks the billing backend of this build: Google Play.
 */
class InAppFactory {
	/**
	 * Returns a new backend on each call; a caller needing one instance must keep it.
	 */
	public static InAppBackend get() {
		return new InAppPlay();
	}
}
