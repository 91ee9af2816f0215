// Stand-in for Google Play Games services' PlayerBuffer: the players a load found.
package com.google.android.gms.games;

import java.util.ArrayList;
import java.util.List;

public final class PlayerBuffer {
	private final ArrayList<Player> players;

	PlayerBuffer(List<Player> players) {
		this.players = new ArrayList<Player>(players);
	}

	public Player get(int index) {
		return players.get(index);
	}
}
