// Stand-in for Google Play services' GoogleApiClient: only whether it is connected. While it is,
// the Games.* stand-ins act for the device account set on PlayGamesStandIn.
package com.google.android.gms.common.api;

public class GoogleApiClient {
	private volatile boolean connected;

	public void connect() {
		// Connects at once; the real client connects asynchronously.
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}
}
