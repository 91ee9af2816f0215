// Stand-in for Google Play Games services' Games entry point: the APIs, each answered in memory from
// the state kept on PlayGamesStandIn.
package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.event.Events;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.android.gms.games.snapshot.Snapshots;

public final class Games {
	/** Intent extra holding the ids of the players chosen in the opponent picker. */
	public static final String EXTRA_PLAYERS = "players";

	public static final Players Players = new PlayersStandIn();
	public static final Leaderboards Leaderboards = new LeaderboardsStandIn();
	public static final Achievements Achievements = new AchievementsStandIn();
	public static final Snapshots Snapshots = new SnapshotsStandIn();
	public static final Events Events = new EventsStandIn();
	public static final TurnBasedMultiplayer TurnBasedMultiplayer = new TurnBasedStandIn();

	private Games() {
	}
}
