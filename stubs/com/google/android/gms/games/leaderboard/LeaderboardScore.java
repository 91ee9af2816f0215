// Stand-in for Google Play Games services' LeaderboardScore: a player's best score and its rank.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public final class LeaderboardScore {
	private final long rawScore;
	private final long rank;
	private final Player scoreHolder;

	public LeaderboardScore(long rawScore, long rank, Player scoreHolder) {
		this.rawScore = rawScore;
		this.rank = rank;
		this.scoreHolder = scoreHolder;
	}

	public long getRawScore() {
		return rawScore;
	}

	/** From 1 for the best score; equal scores share a rank. */
	public long getRank() {
		return rank;
	}

	public Player getScoreHolder() {
		return scoreHolder;
	}
}
