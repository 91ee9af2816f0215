// Stand-in for Google Play Games services' TurnBasedMultiplayer API: turn-based matches of the
// signed-in player.
package com.google.android.gms.games.multiplayer.turnbased;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.multiplayer.ParticipantResult;

import java.util.List;

public interface TurnBasedMultiplayer {
	/** A request's status and the match it gave, or null when it failed. */
	abstract class MatchResult implements Result {
		private final Status status;
		private final TurnBasedMatch match;

		MatchResult(Status status, TurnBasedMatch match) {
			this.status = status;
			this.match = match;
		}

		@Override
		public Status getStatus() {
			return status;
		}

		public TurnBasedMatch getMatch() {
			return match;
		}
	}

	/** A created, accepted or rematched match. */
	final class InitiateMatchResult extends MatchResult {
		/**
		 * A public constructor lets tests build results; the real API's results are interfaces.
		 */
		public InitiateMatchResult(Status status, TurnBasedMatch match) {
			super(status, match);
		}
	}

	/** The match as a turn or its end left it. */
	final class UpdateMatchResult extends MatchResult {
		public UpdateMatchResult(Status status, TurnBasedMatch match) {
			super(status, match);
		}
	}

	final class LoadMatchesResult implements Result {
		private final Status status;
		private final LoadMatchesResponse matches;

		public LoadMatchesResult(Status status, LoadMatchesResponse matches) {
			this.status = status;
			this.matches = matches;
		}

		@Override
		public Status getStatus() {
			return status;
		}

		public LoadMatchesResponse getMatches() {
			return matches;
		}
	}

	/** The opponent picker's intent; nothing answers it, so a test returns the picker's result. */
	Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers,
			boolean allowAutomatch);

	PendingResult<InitiateMatchResult> createMatch(GoogleApiClient client, TurnBasedMatchConfig config);

	PendingResult<LoadMatchesResult> loadMatchesByStatus(GoogleApiClient client, int[] matchTurnStatuses);

	PendingResult<UpdateMatchResult> takeTurn(GoogleApiClient client, String matchId, byte[] matchData,
			String pendingParticipantId);

	PendingResult<UpdateMatchResult> finishMatch(GoogleApiClient client, String matchId, byte[] matchData,
			List<ParticipantResult> results);

	PendingResult<InitiateMatchResult> rematch(GoogleApiClient client, String matchId);

	PendingResult<InitiateMatchResult> acceptInvitation(GoogleApiClient client, String matchId);

	void declineInvitation(GoogleApiClient client, String matchId);

	void registerMatchUpdateListener(GoogleApiClient client, OnTurnBasedMatchUpdateReceivedListener listener);
}
