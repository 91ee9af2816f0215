// Stand-in for Google Play Games services' TurnBasedMultiplayer API: matches kept on
// PlayGamesStandIn, whose participants are the creator, the invited players and empty auto-match
// seats. The creator has the first turn; a turn passes to the participant named, or to the first
// empty seat when none is.
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.turnbased.LoadMatchesResponse;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import java.util.ArrayList;
import java.util.List;

final class TurnBasedStandIn implements TurnBasedMultiplayer {
	@Override
	public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers,
			boolean allowAutomatch) {
		// The player counts and the auto-match flag are ignored, so the intent carries no extras;
		// the real API puts these limits on the intent for its opponent-picking screen.
		return new Intent("com.google.android.gms.games.SELECT_OPPONENTS");
	}

	@Override
	public PendingResult<InitiateMatchResult> createMatch(GoogleApiClient client, TurnBasedMatchConfig config) {
		synchronized (PlayGamesStandIn.class) {
			String me = PlayGamesStandIn.signedInPlayerId(client);
			if (me == null) return initiated(GamesStatusCodes.STATUS_NOT_CONNECTED, null);
			ArrayList<Player> invited = new ArrayList<Player>();
			for (String id : config.getInvitedPlayerIds()) {
				if (!PlayGamesStandIn.players.containsKey(id)) return initiated(GamesStatusCodes.STATUS_NOT_FOUND, null);
				if (id.equals(me)) return initiated(GamesStatusCodes.STATUS_INVALID_REQUEST, null);
				invited.add(PlayGamesStandIn.players.get(id));
			}
			// One empty seat for each auto-matched player the match needs at least.
			Bundle criteria = config.getAutoMatchCriteria();
			int seats = criteria != null ? criteria.getInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS) : 0;
			if (invited.isEmpty() && seats < 1) return initiated(GamesStatusCodes.STATUS_INVALID_REQUEST, null);
			return initiated(GamesStatusCodes.STATUS_OK, newMatch(PlayGamesStandIn.players.get(me), invited, seats));
		}
	}

	/**
	 * Matches waiting for an answer to an invitation, and declined ones, are not the player's matches
	 * and are left out.
	 */
	@Override
	public PendingResult<LoadMatchesResult> loadMatchesByStatus(GoogleApiClient client, int[] matchTurnStatuses) {
		synchronized (PlayGamesStandIn.class) {
			ArrayList<TurnBasedMatch> myTurn = new ArrayList<TurnBasedMatch>();
			ArrayList<TurnBasedMatch> theirTurn = new ArrayList<TurnBasedMatch>();
			ArrayList<TurnBasedMatch> completed = new ArrayList<TurnBasedMatch>();
			String me = PlayGamesStandIn.signedInPlayerId(client);
			if (me == null) {
				return new PendingResult<LoadMatchesResult>(new LoadMatchesResult(
						new Status(GamesStatusCodes.STATUS_NOT_CONNECTED), new LoadMatchesResponse(myTurn, theirTurn, completed)));
			}
			for (MatchRecord m : PlayGamesStandIn.matches.values()) {
				Participant mine = m.participantOf(me);
				if (mine == null || mine.getStatus() == Participant.STATUS_INVITED
						|| mine.getStatus() == Participant.STATUS_DECLINED) continue;
				if (m.isOver()) {
					if (wanted(matchTurnStatuses, TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE)) completed.add(m.toMatch());
				} else if (m.isTurnOf(me)) {
					if (wanted(matchTurnStatuses, TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN)) myTurn.add(m.toMatch());
				} else {
					if (wanted(matchTurnStatuses, TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN)) theirTurn.add(m.toMatch());
				}
			}
			return new PendingResult<LoadMatchesResult>(new LoadMatchesResult(
					new Status(GamesStatusCodes.STATUS_OK), new LoadMatchesResponse(myTurn, theirTurn, completed)));
		}
	}

	@Override
	public PendingResult<UpdateMatchResult> takeTurn(GoogleApiClient client, String matchId, byte[] matchData,
			String pendingParticipantId) {
		synchronized (PlayGamesStandIn.class) {
			String me = PlayGamesStandIn.signedInPlayerId(client);
			if (me == null) return updated(GamesStatusCodes.STATUS_NOT_CONNECTED, null);
			MatchRecord m = myMatch(me, matchId);
			if (m == null) return updated(GamesStatusCodes.STATUS_NOT_FOUND, null);
			Participant next = pendingParticipantId != null ? m.participant(pendingParticipantId) : m.emptySeat();
			if (!m.isTurnOf(me) || next == null) return updated(GamesStatusCodes.STATUS_INVALID_REQUEST, null);
			m.move(me, matchData, next);
			return updated(GamesStatusCodes.STATUS_OK, m);
		}
	}

	/** Completes the match on the player's turn; the results are not kept, as nothing reads them. */
	@Override
	public PendingResult<UpdateMatchResult> finishMatch(GoogleApiClient client, String matchId, byte[] matchData,
			List<ParticipantResult> results) {
		synchronized (PlayGamesStandIn.class) {
			String me = PlayGamesStandIn.signedInPlayerId(client);
			if (me == null) return updated(GamesStatusCodes.STATUS_NOT_CONNECTED, null);
			MatchRecord m = myMatch(me, matchId);
			if (m == null) return updated(GamesStatusCodes.STATUS_NOT_FOUND, null);
			if (!m.isTurnOf(me)) return updated(GamesStatusCodes.STATUS_INVALID_REQUEST, null);
			m.end(TurnBasedMatch.MATCH_STATUS_COMPLETE, matchData);
			return updated(GamesStatusCodes.STATUS_OK, m);
		}
	}

	/** A new match of a match that is over, with the same players and as many empty seats. */
	@Override
	public PendingResult<InitiateMatchResult> rematch(GoogleApiClient client, String matchId) {
		synchronized (PlayGamesStandIn.class) {
			String me = PlayGamesStandIn.signedInPlayerId(client);
			if (me == null) return initiated(GamesStatusCodes.STATUS_NOT_CONNECTED, null);
			MatchRecord m = myMatch(me, matchId);
			if (m == null) return initiated(GamesStatusCodes.STATUS_NOT_FOUND, null);
			if (!m.isOver()) return initiated(GamesStatusCodes.STATUS_INVALID_REQUEST, null);
			ArrayList<Player> others = new ArrayList<Player>();
			int seats = 0;
			for (Participant p : m.participants) {
				if (p.getPlayer() == null) seats++;
				else if (!p.getPlayer().getPlayerId().equals(me)) others.add(p.getPlayer());
			}
			return initiated(GamesStatusCodes.STATUS_OK, newMatch(PlayGamesStandIn.players.get(me), others, seats));
		}
	}

	@Override
	public PendingResult<InitiateMatchResult> acceptInvitation(GoogleApiClient client, String matchId) {
		synchronized (PlayGamesStandIn.class) {
			String me = PlayGamesStandIn.signedInPlayerId(client);
			if (me == null) return initiated(GamesStatusCodes.STATUS_NOT_CONNECTED, null);
			MatchRecord m = myMatch(me, matchId);
			if (m == null) return initiated(GamesStatusCodes.STATUS_NOT_FOUND, null);
			Participant mine = m.participantOf(me);
			if (m.isOver() || mine.getStatus() != Participant.STATUS_INVITED) {
				return initiated(GamesStatusCodes.STATUS_INVALID_REQUEST, null);
			}
			m.set(mine, mine.getPlayer(), Participant.STATUS_JOINED);
			m.lastUpdatedTimestamp = PlayGamesStandIn.stamp();
			return initiated(GamesStatusCodes.STATUS_OK, m);
		}
	}

	/** Declining an invitation cancels its match. */
	@Override
	public void declineInvitation(GoogleApiClient client, String matchId) {
		synchronized (PlayGamesStandIn.class) {
			String me = PlayGamesStandIn.signedInPlayerId(client);
			MatchRecord m = me != null ? myMatch(me, matchId) : null;
			if (m == null || m.isOver()) return;
			Participant mine = m.participantOf(me);
			if (mine.getStatus() != Participant.STATUS_INVITED) return;
			m.set(mine, mine.getPlayer(), Participant.STATUS_DECLINED);
			m.end(TurnBasedMatch.MATCH_STATUS_CANCELED, m.data);
		}
	}

	/** One listener at a time, told of changes to the matches of the player signed in now. */
	@Override
	public void registerMatchUpdateListener(GoogleApiClient client, OnTurnBasedMatchUpdateReceivedListener listener) {
		synchronized (PlayGamesStandIn.class) {
			PlayGamesStandIn.matchListener = listener;
			PlayGamesStandIn.matchListenerPlayerId = PlayGamesStandIn.signedInPlayerId(client);
		}
	}

	// Called by PlayGamesStandIn, holding its lock.

	static String invite(Player inviter, Player invitee) {
		if (inviter.getPlayerId().equals(invitee.getPlayerId())) throw new IllegalArgumentException("A player cannot invite itself");
		ArrayList<Player> invited = new ArrayList<Player>();
		invited.add(invitee);
		MatchRecord m = newMatch(inviter, invited, 0);
		m.pendingParticipantId = m.participantOf(invitee.getPlayerId()).getParticipantId();
		return m.matchId;
	}

	static void takeTurnAs(Player player, String matchId, byte[] data, String nextPlayerId) {
		MatchRecord m = PlayGamesStandIn.matches.get(matchId);
		if (m == null) throw new IllegalArgumentException("Unknown match: " + matchId);
		Participant pending = m.pendingParticipantId != null ? m.participant(m.pendingParticipantId) : null;
		if (m.isOver() || pending == null) throw new IllegalStateException("It is nobody's turn in " + matchId);
		if (pending.getPlayer() == null && m.participantOf(player.getPlayerId()) == null) {
			m.set(pending, player, Participant.STATUS_JOINED);
		}
		if (!m.isTurnOf(player.getPlayerId())) {
			throw new IllegalStateException("It is not the turn of " + player.getPlayerId() + " in " + matchId);
		}
		Participant next = nextPlayerId != null ? m.participantOf(nextPlayerId) : m.emptySeat();
		if (next == null) throw new IllegalArgumentException("No next participant in " + matchId);
		m.move(player.getPlayerId(), data, next);

		final OnTurnBasedMatchUpdateReceivedListener listener = PlayGamesStandIn.matchListener;
		if (listener == null || m.participantOf(PlayGamesStandIn.matchListenerPlayerId) == null) return;
		final TurnBasedMatch match = m.toMatch();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onTurnBasedMatchReceived(match);
			}
		});
	}

	private static MatchRecord newMatch(Player creator, List<Player> invited, int seats) {
		MatchRecord m = new MatchRecord(PlayGamesStandIn.newId("match_"), PlayGamesStandIn.stamp());
		m.add(creator, Participant.STATUS_JOINED);
		for (Player p : invited) m.add(p, Participant.STATUS_INVITED);
		for (int i = 0; i < seats; i++) m.add(null, Participant.STATUS_EMPTY_SEAT);
		m.pendingParticipantId = m.participants.get(0).getParticipantId();
		m.refreshStatus();
		PlayGamesStandIn.matches.put(m.matchId, m);
		return m;
	}

	/** The match, when the player takes part in it; else null. */
	private static MatchRecord myMatch(String playerId, String matchId) {
		MatchRecord m = PlayGamesStandIn.matches.get(matchId);
		return m != null && m.participantOf(playerId) != null ? m : null;
	}

	private static boolean wanted(int[] turnStatuses, int turnStatus) {
		for (int s : turnStatuses) {
			if (s == turnStatus) return true;
		}
		return false;
	}

	private static PendingResult<InitiateMatchResult> initiated(int code, MatchRecord m) {
		return new PendingResult<InitiateMatchResult>(
				new InitiateMatchResult(new Status(code), m != null ? m.toMatch() : null));
	}

	private static PendingResult<UpdateMatchResult> updated(int code, MatchRecord m) {
		return new PendingResult<UpdateMatchResult>(
				new UpdateMatchResult(new Status(code), m != null ? m.toMatch() : null));
	}
}
