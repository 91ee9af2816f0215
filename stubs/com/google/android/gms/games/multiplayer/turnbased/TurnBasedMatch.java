// Stand-in for Google Play Games services' TurnBasedMatch: a turn-based match as it was when a
// result or update handed it out; later changes to the match give new objects.
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public final class TurnBasedMatch {
	public static final int MATCH_STATUS_AUTO_MATCHING = 0;
	public static final int MATCH_STATUS_ACTIVE = 1;
	public static final int MATCH_STATUS_COMPLETE = 2;
	public static final int MATCH_STATUS_EXPIRED = 3;
	public static final int MATCH_STATUS_CANCELED = 4;

	public static final int MATCH_TURN_STATUS_MY_TURN = 1;
	public static final int MATCH_TURN_STATUS_THEIR_TURN = 2;
	public static final int MATCH_TURN_STATUS_COMPLETE = 3;
	public static final int[] MATCH_TURN_STATUS_ALL = {
			MATCH_TURN_STATUS_MY_TURN, MATCH_TURN_STATUS_THEIR_TURN, MATCH_TURN_STATUS_COMPLETE };

	private final String matchId;
	private final byte[] data;
	private final ArrayList<Participant> participants;
	private final String pendingParticipantId;
	private final int status;
	private final long creationTimestamp;
	private final long lastUpdatedTimestamp;

	public TurnBasedMatch(String matchId, byte[] data, ArrayList<Participant> participants,
			String pendingParticipantId, int status, long creationTimestamp, long lastUpdatedTimestamp) {
		this.matchId = matchId;
		this.data = data;
		this.participants = participants;
		this.pendingParticipantId = pendingParticipantId;
		this.status = status;
		this.creationTimestamp = creationTimestamp;
		this.lastUpdatedTimestamp = lastUpdatedTimestamp;
	}

	public String getMatchId() {
		return matchId;
	}

	/** The data of the last turn, or null before anyone has stored any. */
	public byte[] getData() {
		return data;
	}

	public ArrayList<Participant> getParticipants() {
		return participants;
	}

	/** The participant with that id, or null. */
	public Participant getParticipant(String participantId) {
		// Null for an unknown id; the real match throws IllegalStateException.
		for (Participant p : participants) {
			if (p.getParticipantId().equals(participantId)) return p;
		}
		return null;
	}

	/** The id of the participant the player is, or null when the player is not in the match. */
	public String getParticipantId(String playerId) {
		for (Participant p : participants) {
			if (p.getPlayer() != null && p.getPlayer().getPlayerId().equals(playerId)) {
				return p.getParticipantId();
			}
		}
		return null;
	}

	/** The participant whose turn it is, or null when the match is over. */
	public String getPendingParticipantId() {
		return pendingParticipantId;
	}

	public int getStatus() {
		return status;
	}

	public long getCreationTimestamp() {
		return creationTimestamp;
	}

	public long getLastUpdatedTimestamp() {
		return lastUpdatedTimestamp;
	}
}
