// Stand-in for Google Play Games services' stored turn-based match: one match as the service keeps
// it. Results hand out TurnBasedMatch copies of it, so a match a caller holds does not change.
package com.google.android.gms.games;

import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import java.util.ArrayList;

final class MatchRecord {
	final String matchId;
	final long creationTimestamp;
	final ArrayList<Participant> participants = new ArrayList<Participant>();
	long lastUpdatedTimestamp;
	byte[] data;
	String pendingParticipantId;
	int status;

	MatchRecord(String matchId, long creationTimestamp) {
		this.matchId = matchId;
		this.creationTimestamp = creationTimestamp;
		this.lastUpdatedTimestamp = creationTimestamp;
	}

	/** Adds a participant; a null player makes an empty auto-match seat. */
	void add(Player player, int participantStatus) {
		participants.add(new Participant("p_" + (participants.size() + 1), player, participantStatus));
	}

	Participant participant(String participantId) {
		for (Participant p : participants) {
			if (p.getParticipantId().equals(participantId)) return p;
		}
		return null;
	}

	Participant participantOf(String playerId) {
		for (Participant p : participants) {
			if (p.getPlayer() != null && p.getPlayer().getPlayerId().equals(playerId)) return p;
		}
		return null;
	}

	Participant emptySeat() {
		for (Participant p : participants) {
			if (p.getPlayer() == null) return p;
		}
		return null;
	}

	boolean isOver() {
		return status == TurnBasedMatch.MATCH_STATUS_COMPLETE || status == TurnBasedMatch.MATCH_STATUS_CANCELED
				|| status == TurnBasedMatch.MATCH_STATUS_EXPIRED;
	}

	boolean isTurnOf(String playerId) {
		Participant p = pendingParticipantId != null ? participant(pendingParticipantId) : null;
		return !isOver() && p != null && p.getPlayer() != null && p.getPlayer().getPlayerId().equals(playerId);
	}

	void set(Participant p, Player player, int participantStatus) {
		participants.set(participants.indexOf(p), new Participant(p.getParticipantId(), player, participantStatus));
	}

	/** The player's turn: keeps the data and passes the turn to next. Moving also joins the match. */
	void move(String playerId, byte[] newData, Participant next) {
		Participant mover = participantOf(playerId);
		set(mover, mover.getPlayer(), Participant.STATUS_JOINED);
		data = newData != null ? newData.clone() : null;
		pendingParticipantId = next.getParticipantId();
		refreshStatus();
		lastUpdatedTimestamp = PlayGamesStandIn.stamp();
	}

	/** Ends the match with the given status; nobody has the turn any more. */
	void end(int matchStatus, byte[] newData) {
		data = newData != null ? newData.clone() : null;
		pendingParticipantId = null;
		status = matchStatus;
		lastUpdatedTimestamp = PlayGamesStandIn.stamp();
	}

	/** Auto-matching while a seat is empty, else active. */
	void refreshStatus() {
		status = emptySeat() != null ? TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING : TurnBasedMatch.MATCH_STATUS_ACTIVE;
	}

	TurnBasedMatch toMatch() {
		return new TurnBasedMatch(matchId, data != null ? data.clone() : null,
				new ArrayList<Participant>(participants), pendingParticipantId, status,
				creationTimestamp, lastUpdatedTimestamp);
	}
}
