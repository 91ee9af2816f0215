// Stand-in for Google Play Games services' Leaderboards API: answers from the best scores kept on
// PlayGamesStandIn. Scores are all-time bests, so every time span answers the same.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

final class LeaderboardsStandIn implements Leaderboards {
	@Override
	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		synchronized (PlayGamesStandIn.class) {
			String me = PlayGamesStandIn.signedInPlayerId(client);
			if (me != null) keepBest(me, leaderboardId, score);
		}
	}

	@Override
	public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
			String leaderboardId, int span, int leaderboardCollection) {
		synchronized (PlayGamesStandIn.class) {
			String me = PlayGamesStandIn.signedInPlayerId(client);
			if (me == null) {
				return new PendingResult<LoadPlayerScoreResult>(
						new LoadPlayerScoreResult(new Status(GamesStatusCodes.STATUS_NOT_CONNECTED), null));
			}
			LeaderboardScore mine = null;
			for (LeaderboardScore s : ranked(me, leaderboardId, leaderboardCollection)) {
				if (s.getScoreHolder().getPlayerId().equals(me)) mine = s;
			}
			return new PendingResult<LoadPlayerScoreResult>(
					new LoadPlayerScoreResult(new Status(GamesStatusCodes.STATUS_OK), mine));
		}
	}

	@Override
	public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span,
			int leaderboardCollection, int maxResults) {
		// span is ignored here, so a daily or weekly request ranks the same all-time bests; in
		// Play Games services the daily, weekly and all-time spans each keep their own scores, so
		// a player's rank differs between them.
		synchronized (PlayGamesStandIn.class) {
			String me = PlayGamesStandIn.signedInPlayerId(client);
			if (me == null) {
				return new PendingResult<LoadScoresResult>(new LoadScoresResult(
						new Status(GamesStatusCodes.STATUS_NOT_CONNECTED),
						new LeaderboardScoreBuffer(new ArrayList<LeaderboardScore>())));
			}
			List<LeaderboardScore> ranked = ranked(me, leaderboardId, leaderboardCollection);
			List<LeaderboardScore> top = ranked.subList(0, Math.max(0, Math.min(maxResults, ranked.size())));
			return new PendingResult<LoadScoresResult>(new LoadScoresResult(
					new Status(GamesStatusCodes.STATUS_OK), new LeaderboardScoreBuffer(top)));
		}
	}

	@Override
	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId, int collection) {
		return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD");
	}

	/** Called holding the lock of PlayGamesStandIn. */
	static void keepBest(String playerId, String leaderboardId, long score) {
		HashMap<String, Long> board = PlayGamesStandIn.scores.get(leaderboardId);
		if (board == null) {
			board = new HashMap<String, Long>();
			PlayGamesStandIn.scores.put(leaderboardId, board);
		}
		Long best = board.get(playerId);
		if (best == null || score > best) board.put(playerId, score);
	}

	/**
	 * The scores of the collection, best first and ranked from 1; equal scores share a rank and are
	 * ordered by player id.
	 */
	private static List<LeaderboardScore> ranked(String me, String leaderboardId, int collection) {
		ArrayList<Map.Entry<String, Long>> entries = new ArrayList<Map.Entry<String, Long>>();
		HashMap<String, Long> board = PlayGamesStandIn.scores.get(leaderboardId);
		HashSet<String> friends = PlayGamesStandIn.friends.get(me);
		if (board != null) {
			for (Map.Entry<String, Long> e : board.entrySet()) {
				String id = e.getKey();
				if (collection != LeaderboardVariant.COLLECTION_SOCIAL || id.equals(me)
						|| (friends != null && friends.contains(id))) {
					entries.add(e);
				}
			}
		}
		Collections.sort(entries, new Comparator<Map.Entry<String, Long>>() {
			@Override
			public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
				int byScore = b.getValue().compareTo(a.getValue());
				return byScore != 0 ? byScore : a.getKey().compareTo(b.getKey());
			}
		});
		ArrayList<LeaderboardScore> ranked = new ArrayList<LeaderboardScore>();
		for (int i = 0; i < entries.size(); i++) {
			long score = entries.get(i).getValue();
			long rank = i > 0 && score == ranked.get(i - 1).getRawScore() ? ranked.get(i - 1).getRank() : i + 1;
			ranked.add(new LeaderboardScore(score, rank, PlayGamesStandIn.players.get(entries.get(i).getKey())));
		}
		return ranked;
	}
}
