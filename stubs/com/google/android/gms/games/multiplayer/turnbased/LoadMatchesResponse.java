// Stand-in for Google Play Games services' LoadMatchesResponse: the signed-in player's matches by
// turn status.
package com.google.android.gms.games.multiplayer.turnbased;

import java.util.List;

/**
 * Unlike the Play Games class, this carries no invitations and has no release() step.
 */
public final class LoadMatchesResponse {
	private final TurnBasedMatchBuffer myTurnMatches;
	private final TurnBasedMatchBuffer theirTurnMatches;
	private final TurnBasedMatchBuffer completedMatches;

	public LoadMatchesResponse(List<TurnBasedMatch> myTurnMatches, List<TurnBasedMatch> theirTurnMatches,
			List<TurnBasedMatch> completedMatches) {
		this.myTurnMatches = new TurnBasedMatchBuffer(myTurnMatches);
		this.theirTurnMatches = new TurnBasedMatchBuffer(theirTurnMatches);
		this.completedMatches = new TurnBasedMatchBuffer(completedMatches);
	}

	public TurnBasedMatchBuffer getMyTurnMatches() {
		return myTurnMatches;
	}

	public TurnBasedMatchBuffer getTheirTurnMatches() {
		return theirTurnMatches;
	}

	public TurnBasedMatchBuffer getCompletedMatches() {
		return completedMatches;
	}
}
