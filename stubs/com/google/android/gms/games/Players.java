// Stand-in for Google Play Games services' Players API: the signed-in player and players by id.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public interface Players {
	final class LoadPlayersResult implements Result {
		private final Status status;
		private final PlayerBuffer players;

		LoadPlayersResult(Status status, PlayerBuffer players) {
			this.status = status;
			this.players = players;
		}

		@Override
		public Status getStatus() {
			return status;
		}

		public PlayerBuffer getPlayers() {
			return players;
		}
	}

	/** The signed-in player, or null when the client is not connected or nobody is signed in. */
	Player getCurrentPlayer(GoogleApiClient client);

	PendingResult<LoadPlayersResult> loadPlayer(GoogleApiClient client, String playerId);
}
