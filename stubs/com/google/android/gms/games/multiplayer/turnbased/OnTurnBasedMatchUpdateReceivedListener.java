// Stand-in for Google Play Games services' OnTurnBasedMatchUpdateReceivedListener: told on the main
// looper when another participant changes a match.
package com.google.android.gms.games.multiplayer.turnbased;

public interface OnTurnBasedMatchUpdateReceivedListener {
	void onTurnBasedMatchReceived(TurnBasedMatch match);

	void onTurnBasedMatchRemoved(String matchId);
}
