// Stand-in for Google Play Games services' LeaderboardVariant: the time span and collection of a
// leaderboard request.
package com.google.android.gms.games.leaderboard;

public final class LeaderboardVariant {
	public static final int TIME_SPAN_ALL_TIME = 2;
	/** Every player with a score. */
	public static final int COLLECTION_PUBLIC = 0;
	/** The signed-in player and their friends. */
	public static final int COLLECTION_SOCIAL = 1;

	private LeaderboardVariant() {
	}
}
