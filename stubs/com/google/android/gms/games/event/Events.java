// Stand-in for Google Play Games services' Events API: counters per player and event.
package com.google.android.gms.games.event;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Events {
	/** Adds to the signed-in player's counter of the event. */
	void increment(GoogleApiClient client, String eventId, int incrementAmount);
}
