// Stand-in for Google Play Games services' Events API: the counters kept on PlayGamesStandIn, which
// tests read with PlayGamesStandIn.getEventCount.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.event.Events;

final class EventsStandIn implements Events {
	@Override
	public void increment(GoogleApiClient client, String eventId, int incrementAmount) {
		synchronized (PlayGamesStandIn.class) {
			String me = PlayGamesStandIn.signedInPlayerId(client);
			// The real increment throws IllegalStateException without a connected client.
			if (me == null) return;
			String key = PlayGamesStandIn.key(me, eventId);
			Long count = PlayGamesStandIn.events.get(key);
			PlayGamesStandIn.events.put(key, (count != null ? count : 0) + incrementAmount);
		}
	}
}
