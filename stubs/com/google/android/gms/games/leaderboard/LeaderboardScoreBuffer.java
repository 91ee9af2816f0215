// Stand-in for Google Play Games services' LeaderboardScoreBuffer: the scores a load found, best
// first.
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LeaderboardScoreBuffer {
	private final ArrayList<LeaderboardScore> scores;

	public LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
		this.scores = new ArrayList<LeaderboardScore>(scores);
	}

	public Iterator<LeaderboardScore> iterator() {
		return scores.iterator();
	}

	/** Nothing to free: the scores are plain objects. */
	public void release() {
	}
}
