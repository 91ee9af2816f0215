// Stand-in for Google Play Games services' TurnBasedMatchBuffer: the matches of one turn status.
package com.google.android.gms.games.multiplayer.turnbased;

import java.util.ArrayList;
import java.util.List;

public final class TurnBasedMatchBuffer {
	private final ArrayList<TurnBasedMatch> matches;

	TurnBasedMatchBuffer(List<TurnBasedMatch> matches) {
		this.matches = new ArrayList<TurnBasedMatch>(matches);
	}

	public int getCount() {
		return matches.size();
	}

	public TurnBasedMatch get(int index) {
		return matches.get(index);
	}
}
