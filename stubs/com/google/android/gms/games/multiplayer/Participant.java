// Stand-in for Google Play Games services' Participant: a seat in a turn-based match, with its
// player (null for an empty auto-match seat) and status.
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.games.Player;

public final class Participant {
	public static final int STATUS_NOT_INVITED_YET = 0;
	public static final int STATUS_INVITED = 1;
	public static final int STATUS_JOINED = 2;
	public static final int STATUS_DECLINED = 3;
	public static final int STATUS_LEFT = 4;
	public static final int STATUS_FINISHED = 5;
	public static final int STATUS_UNRESPONSIVE = 6;
	/** The stand-in's status for an empty auto-match seat, which has no player yet. */
	public static final int STATUS_EMPTY_SEAT = 7;

	private final String participantId;
	private final Player player;
	private final int status;

	public Participant(String participantId, Player player, int status) {
		this.participantId = participantId;
		this.player = player;
		this.status = status;
	}

	public String getParticipantId() {
		return participantId;
	}

	public Player getPlayer() {
		return player;
	}

	public int getStatus() {
		return status;
	}
}
