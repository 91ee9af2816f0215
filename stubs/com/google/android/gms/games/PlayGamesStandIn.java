// Stand-in for the server side of Google Play Games services, which no registry here serves: the
// device account, players, friends, leaderboard scores, achievements, saved games, events and
// turn-based matches, all in memory. The Games.* stand-ins read and change this state; tests and the
// example set it up and read it through the public static calls below, and reset() forgets it all.
// Every access holds the lock of this class, since callers also wait for results on background
// threads.
package com.google.android.gms.games;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

public final class PlayGamesStandIn {
	static final class AchievementDefinition {
		final int type;
		final int totalSteps;
		final boolean hidden;

		AchievementDefinition(int type, int totalSteps, boolean hidden) {
			this.type = type;
			this.totalSteps = totalSteps;
			this.hidden = hidden;
		}
	}

	static final class AchievementProgress {
		int state;
		int steps;
	}

	static final class SavedGame {
		final byte[] data;
		final long lastModified;

		SavedGame(byte[] data, long lastModified) {
			this.data = data;
			this.lastModified = lastModified;
		}
	}

	static final class SnapshotConflict {
		final String conflictId;
		final String playerId;
		final String name;
		final SavedGame otherDevice;

		SnapshotConflict(String conflictId, String playerId, String name, SavedGame otherDevice) {
			this.conflictId = conflictId;
			this.playerId = playerId;
			this.name = name;
			this.otherDevice = otherDevice;
		}
	}

	static String deviceAccount;
	// The device accounts that signed in to this game through the user-initiated sign-in.
	static final HashSet<String> signedInToGame = new HashSet<String>();
	static final HashMap<String, Player> players = new HashMap<String, Player>();
	static final HashMap<String, HashSet<String>> friends = new HashMap<String, HashSet<String>>();
	// Best score by leaderboard id, then by player id.
	static final HashMap<String, HashMap<String, Long>> scores = new HashMap<String, HashMap<String, Long>>();
	static final LinkedHashMap<String, AchievementDefinition> achievements =
			new LinkedHashMap<String, AchievementDefinition>();
	// The maps below are keyed by key(playerId, id or name).
	static final HashMap<String, AchievementProgress> achievementProgress = new HashMap<String, AchievementProgress>();
	static final HashMap<String, SavedGame> savedGames = new HashMap<String, SavedGame>();
	static final HashMap<String, SnapshotConflict> conflicts = new HashMap<String, SnapshotConflict>();
	static final HashMap<String, Long> events = new HashMap<String, Long>();
	static final LinkedHashMap<String, MatchRecord> matches = new LinkedHashMap<String, MatchRecord>();
	static OnTurnBasedMatchUpdateReceivedListener matchListener;
	static String matchListenerPlayerId;
	private static int lastId;
	private static long lastStamp;

	private PlayGamesStandIn() {
	}

	/** Forgets everything: no device account, players, scores, achievements, saves, events or matches. */
	public static synchronized void reset() {
		deviceAccount = null;
		signedInToGame.clear();
		players.clear();
		friends.clear();
		scores.clear();
		achievements.clear();
		achievementProgress.clear();
		savedGames.clear();
		conflicts.clear();
		events.clear();
		matches.clear();
		matchListener = null;
		matchListenerPlayerId = null;
		lastId = 0;
		lastStamp = 0;
	}

	/**
	 * Adds the player and makes it the device's account, which sign-in signs in as. The image URIs
	 * may be null.
	 */
	public static synchronized void setDeviceAccount(
			String playerId, String displayName, Uri iconImageUri, Uri hiResImageUri) {
		addPlayer(playerId, displayName, iconImageUri, hiResImageUri);
		deviceAccount = playerId;
	}

	/** Adds a player the service knows, or replaces one with the same id. The image URIs may be null. */
	public static synchronized void addPlayer(
			String playerId, String displayName, Uri iconImageUri, Uri hiResImageUri) {
		players.put(playerId, new Player(playerId, displayName, iconImageUri, hiResImageUri));
	}

	/** Sets the friends of a player, which its social leaderboards rank it among. */
	public static synchronized void setFriends(String playerId, String... friendIds) {
		knownPlayer(playerId);
		HashSet<String> ids = new HashSet<String>();
		for (String id : friendIds) {
			knownPlayer(id);
			ids.add(id);
		}
		friends.put(playerId, ids);
	}

	/** Submits a score for any known player, as if from that player's device; the best one is kept. */
	public static synchronized void submitScore(String playerId, String leaderboardId, long score) {
		knownPlayer(playerId);
		LeaderboardsStandIn.keepBest(playerId, leaderboardId, score);
	}

	/** Defines a standard achievement, unlocked at once by unlock. */
	public static synchronized void defineAchievement(String achievementId, boolean hidden) {
		achievements.put(achievementId, new AchievementDefinition(Achievement.TYPE_STANDARD, 0, hidden));
	}

	/** Defines an incremental achievement, unlocked when its steps reach totalSteps. */
	public static synchronized void defineIncrementalAchievement(
			String achievementId, int totalSteps, boolean hidden) {
		if (totalSteps < 1) throw new IllegalArgumentException("totalSteps must be at least 1");
		achievements.put(achievementId,
				new AchievementDefinition(Achievement.TYPE_INCREMENTAL, totalSteps, hidden));
	}

	/**
	 * Records that another device wrote the player's snapshot: from now on opening it answers
	 * STATUS_SNAPSHOT_CONFLICT with both versions, until the conflict is resolved. A second write
	 * replaces the first and gets a new conflict id.
	 */
	public static synchronized void writeSnapshotFromOtherDevice(String playerId, String name, byte[] data) {
		knownPlayer(playerId);
		conflicts.put(key(playerId, name), new SnapshotConflict(
				newId("conflict_"), playerId, name, new SavedGame(data.clone(), stamp())));
	}

	/** The total a player's increments of an event have reached, 0 when there are none. */
	public static synchronized long getEventCount(String playerId, String eventId) {
		Long count = events.get(key(playerId, eventId));
		return count != null ? count : 0;
	}

	/**
	 * The inviter creates a match with the invitee and takes the first turn, which passes to the
	 * invitee: that is the invitation, which the invitee accepts or declines. Returns the match id.
	 */
	public static synchronized String inviteToMatch(String inviterId, String inviteeId) {
		return TurnBasedStandIn.invite(knownPlayer(inviterId), knownPlayer(inviteeId));
	}

	/**
	 * The player takes the turn that is theirs in the match, storing data and passing the turn to
	 * nextPlayerId, or to the first empty auto-match seat when that is null. A player new to the
	 * match may take the turn of an empty auto-match seat, and so fills it. The updated match reaches
	 * the registered update listener on the main looper when its player takes part in the match.
	 */
	public static synchronized void takeTurnAs(String playerId, String matchId, byte[] data, String nextPlayerId) {
		TurnBasedStandIn.takeTurnAs(knownPlayer(playerId), matchId, data, nextPlayerId);
	}

	/**
	 * For the sign-in stand-in: whether the device account signed in to this game through the
	 * user-initiated sign-in, which userInitiated records first.
	 */
	public static synchronized boolean signedInBefore(boolean userInitiated) {
		if (userInitiated && deviceAccount != null) signedInToGame.add(deviceAccount);
		return signedInToGame.contains(deviceAccount);
	}

	// What follows is for the Games.* stand-ins, which call it holding the lock of this class.

	/** The signed-in player: the device account while the client is connected, else null. */
	static String signedInPlayerId(GoogleApiClient client) {
		return client != null && client.isConnected() ? deviceAccount : null;
	}

	static Player knownPlayer(String playerId) {
		Player player = players.get(playerId);
		if (player == null) throw new IllegalArgumentException("Unknown player: " + playerId);
		return player;
	}

	static String key(String playerId, String id) {
		return playerId + "\n" + id;
	}

	static String newId(String prefix) {
		return prefix + (++lastId);
	}

	/** The time now in milliseconds, always positive and later than the last stamp given. */
	static long stamp() {
		lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
		return lastStamp;
	}
}
