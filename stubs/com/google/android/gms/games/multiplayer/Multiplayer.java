// Stand-in for Google Play Games services' Multiplayer: the extras of the opponent picker's result
// (which also key the auto-match criteria RoomConfig makes).
package com.google.android.gms.games.multiplayer;

public final class Multiplayer {
	public static final String EXTRA_MIN_AUTOMATCH_PLAYERS = "min_automatch_players";
	public static final String EXTRA_MAX_AUTOMATCH_PLAYERS = "max_automatch_players";

	private Multiplayer() {
	}
}
