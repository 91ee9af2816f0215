// Stand-in for Google Play Games services' Leaderboards API: best scores per player, ranked among
// all players or among the signed-in player and their friends.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public interface Leaderboards {
	final class LoadPlayerScoreResult implements Result {
		private final Status status;
		private final LeaderboardScore score;

		public LoadPlayerScoreResult(Status status, LeaderboardScore score) {
			this.status = status;
			this.score = score;
		}

		@Override
		public Status getStatus() {
			return status;
		}

		/** The signed-in player's score, or null when they have none in the collection. */
		public LeaderboardScore getScore() {
			return score;
		}
	}

	final class LoadScoresResult implements Result {
		private final Status status;
		private final LeaderboardScoreBuffer scores;

		public LoadScoresResult(Status status, LeaderboardScoreBuffer scores) {
			this.status = status;
			this.scores = scores;
		}

		@Override
		public Status getStatus() {
			return status;
		}

		public LeaderboardScoreBuffer getScores() {
			return scores;
		}
	}

	/** Keeps the score when it beats the signed-in player's best; higher is better. */
	void submitScore(GoogleApiClient client, String leaderboardId, long score);

	PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
			String leaderboardId, int span, int leaderboardCollection);

	PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span,
			int leaderboardCollection, int maxResults);

	/** The leaderboard screen's intent; nothing answers it. */
	Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId, int collection);
}
