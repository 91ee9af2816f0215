// Stand-in for Google Play Games services' Players API: answers from the players kept on
// PlayGamesStandIn.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

final class PlayersStandIn implements Players {
	@Override
	public Player getCurrentPlayer(GoogleApiClient client) {
		synchronized (PlayGamesStandIn.class) {
			String me = PlayGamesStandIn.signedInPlayerId(client);
			return me != null ? PlayGamesStandIn.players.get(me) : null;
		}
	}

	@Override
	public PendingResult<LoadPlayersResult> loadPlayer(GoogleApiClient client, String playerId) {
		synchronized (PlayGamesStandIn.class) {
			ArrayList<Player> found = new ArrayList<Player>();
			int code;
			if (PlayGamesStandIn.signedInPlayerId(client) == null) {
				code = GamesStatusCodes.STATUS_NOT_CONNECTED;
			} else if (PlayGamesStandIn.players.containsKey(playerId)) {
				found.add(PlayGamesStandIn.players.get(playerId));
				code = GamesStatusCodes.STATUS_OK;
			} else {
				code = GamesStatusCodes.STATUS_NOT_FOUND;
			}
			return new PendingResult<LoadPlayersResult>(
					new LoadPlayersResult(new Status(code), new PlayerBuffer(found)));
		}
	}
}
