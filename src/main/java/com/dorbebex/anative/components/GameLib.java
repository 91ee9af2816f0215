/*
 * Connects a native game layer to the Play Games services for turn-based matches, leaderboards,
 * achievements, events and saved games (snapshots), and answers requests through send() with a
 * reply code, the caller's task id, a result code and usually a JSON payload. handleCommand passes
 * each command to the base class and then routes the turn-based ones here. Most operations start
 * an asynchronous Play Games call, and its ResultCallback or AsyncTask sends the reply later, so
 * replies are matched to requests by task id rather than by order. Later calls depend on shared
 * caches: tbMatches holds matches by id for getTBGameData, tbSendMove and tbEndMatch; achievements
 * holds step counts from loadAchievements for reportAchievement; and conflicts keeps conflicting
 * snapshot opens from getStorageData until setStorageData resolves them. lastLoginStatus gates the
 * leaderboard, achievement and storage calls, and login replies are only sent once initLogin has
 * run.
 */
package com.dorbebex.anative.components;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.Players;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.turnbased.LoadMatchesResponse;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchBuffer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.dorbebex.anative.ANative;
import com.dorbebex.anative.NativeConfig;
import com.dorbebex.anative.aNativeActivity;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the turn-based update listener so onLoginStatus can register this object and receive
 * match changes pushed by the service.
 */
public class GameLib extends BaseGameLib implements OnTurnBasedMatchUpdateReceivedListener {
	@SuppressWarnings("unused")
	public final static int CURRENT_VARIANT = 1;
	/**
	 * Request code for the opponent picker; onActivityResult acts only on this code, so results
	 * from the leaderboard and achievement screens are ignored.
	 */
	public final static int RC_SELECT_PLAYERS = 10000;

	private final static int RC_LEADERBOARD = 20000;
	private final static int RC_ACHIEVEMENTS = 30000;

	/**
	 * Outcome codes that the native side puts in the "p" array of an end-match request;
	 * playerStatusToResult treats any value other than 1 or 2 as a tie.
	 */
	private static final int PLAYER_OUT_WON = 1;
	private static final int PLAYER_OUT_LOST = 2;
	private static final int PLAYER_OUT_TIE = 3;

	/**
	 * Participant status codes sent in each participant's "s" field; ptStatusToStatus returns a
	 * literal 1 for a joined player.
	 */
	private static final int PART_STATUS_INVITED = 2;
	private static final int PART_STATUS_QUIT = 3;
	private static final int PART_STATUS_DECLINED = 4;
	private static final int PART_STATUS_MATCHING = 5;
	private static final int PART_STATUS_UNKNOWN = 6;

	/**
	 * Match status codes sent in a match's "s" field, with a literal 1 for auto-matching;
	 * MATCH_CANCEL is the result code sent when the opponent picker is dismissed.
	 */
	private static final int MATCH_STATUS_OPEN = 2;
	private static final int MATCH_STATUS_ENDED = 3;
	private static final int MATCH_STATUS_UNKNOWN = 4;
	private static final int MATCH_CANCEL = 3;

	/**
	 * Command numbers received from the native side; handleCommand matches them only after the
	 * base class has handled the same command.
	 */
	private static final int GET_PLAYER_INFO = 5;
	private static final int GET_TB_GAME_DATA = 6;
	private static final int TB_SEND_MOVE = 7;
	private static final int TB_END_MATCH = 8;
	private static final int TB_NUDGE = 9;
	private static final int TB_RESP_INVITE = 10;
	private static final int TB_REMATCH = 11;
	private static final int TB_REMOVE_GAME = 12;
	private static final int TB_QUIT_OUT = 13;
	private static final int CREATE_TB_GAME = 3;
	private static final int LOAD_GAMES = 4;

	private static final int LOAD_FRIENDS = 14;
	private static final int FRIENDS_REQUEST = 15;
	private static final int LOGOUT_USER = 23;
	private static final int CANCEL_ACHIEVEMENTS_IMAGES = 32;
	// Events

	private static final int R_CREATE_TB_GAME = 2;
	/**
	 * Reply codes passed as the first argument of send; the native side uses them to tell which
	 * operation a reply belongs to.
	 */
	private static final int R_LOAD_GAMES = 3;
	private static final int R_GET_PLAYER_INFO = 4;
	private static final int R_GET_TB_GAME_DATA = 5;
	private static final int R_TB_SEND_MOVE = 6;
	private static final int R_TB_TURN_EVENT = 7;
	private static final int R_TB_END = 8;
	private static final int R_TB_END_MATCH = 9;
	private static final int R_TB_REQUEST_MATCH = 10;
	private static final int R_TB_ACCEPT_INVITE = 11;
	private static final int R_TB_QUIT_OUT = 16;
	private static final int R_FRIENDS_REQUEST = 18;
	private static final int R_GET_ACHIEVEMENTS_IMAGES = 30;
	private static final int R_TB_NUDGE = 12;
	private static final int R_TB_REMATCH = 14;
	private static final int R_TB_REMOVE_GAME = 15;
	private static final int R_LOAD_FRIENDS = 17;

	/**
	 * Keyed by snapshot file name and created on the first conflict; setStorageData removes an
	 * entry when it uses it, so each conflict can be resolved only once.
	 */
	private HashMap<String, Snapshots.OpenSnapshotResult> conflicts;

	/**
	 * -1 until the first login callback arrives, then 1 for signed in and 0 for signed out;
	 * isLoggedIn checks for 1.
	 */
	private int lastLoginStatus = -1;

	/**
	 * Filled only by loadAchievements, and reportAchievement rejects any id that is not in this
	 * map.
	 */
	private HashMap<String, CustomAchievement> achievements = new HashMap<String, CustomAchievement>();
	/**
	 * Updated by every successful create, load, move, accept, rematch, end and pushed update;
	 * loadGames replaces the whole map.
	 */
	private HashMap<String, TurnBasedMatch> tbMatches = new HashMap<String, TurnBasedMatch>();

	private SharedPreferences tStampsPrefs;
	/**
	 * The activity result for the picker carries no task id, so the id is kept here; a second
	 * createTBGame before the result arrives overwrites it.
	 */
	private int createReqId;
	/**
	 * Login replies are held back until initLogin sets this.
	 */
	private boolean loginInited;
	/**
	 * Photo size requested in initLogin; PHOTO_SIZE_NONE skips the image load when reporting
	 * login.
	 */
	private int photoSize;

	public GameLib(int id, ANative aNative, NativeConfig config) {
		super(id, aNative, config);
	}

	/**
	 * The base class sees every command first; commands not listed here are left to it alone.
	 */
	@Override
	public void handleCommand(int command, int task, int p1, int p2, JSONObject param) {
		super.handleCommand(command, task, p1, p2, param);
		switch (command) {
		case CREATE_TB_GAME:
			createTBGame(p1, p2, param, task);
			break;
		case LOAD_GAMES:
			loadGames(task);
			break;

		case TB_RESP_INVITE:
			tbRespInvite(param, p1 == 1, task);
			break;

		case GET_TB_GAME_DATA:
			getTBGameData(param, task);
			break;
		case GET_PLAYER_INFO:
			getPlayerInfo(param, p1, task);
			break;
		case TB_SEND_MOVE:
			tbSendMove(param, task);
			break;
		case TB_END_MATCH:
			tbEndMatch(param, task);
			break;
		case TB_REMATCH:
			tbRematch(param, task);
			break;
		case LOGOUT_USER:
			logoutUser();
			break;
		}
	}

	@Override
	protected void onIsAvailable(int reqId) {
		// Always reports availability, whatever the login state.
		send(R_IS_AVAILABLE, reqId, OK);
	}

	@Override
	protected void onIsStorageAvailable(int taskId) {
		// Storage availability depends only on the enableCloudStorage setting, not on whether
		// anyone is signed in.
		send(R_IS_STORAGE_AVAILABLE, taskId, getConfig().enableCloudStorage ? OK : ERROR);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		if (requestCode == RC_SELECT_PLAYERS) {
			onSelectedPlayers(resultCode, data);
		}
	}

	/**
	 * Turns the picker result into a new match. The reply goes to the task stored in createReqId,
	 * because the intent does not carry it.
	 */
	private void onSelectedPlayers(int resultCode, Intent data) {
		final int reqId = createReqId;

		if (resultCode == Activity.RESULT_OK) {
			final ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYERS);
			int minAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
			int maxAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);
			Bundle autoMatchCriteria = null;

			// Auto-match criteria are built only when the picker asked for at least one
			// auto-matched seat; the exclusive bitmask of 0 sets no role restrictions.
			if (minAutoMatchPlayers > 0) {
				autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
						minAutoMatchPlayers, maxAutoMatchPlayers, 0);
			}

			TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder()
					.addInvitedPlayers(invitees)
					.setAutoMatchCriteria(autoMatchCriteria).build();
			Games.TurnBasedMultiplayer
					.createMatch(getAC(), tbmc)
					.setResultCallback(
							new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
								@Override
								public void onResult(
										TurnBasedMultiplayer.InitiateMatchResult result) {
									if (result.getStatus().isSuccess()) {
										TurnBasedMatch match = result.getMatch();
										// Cached so that later moves and data reads on this match
										// id can find it.
										tbMatches.put(match.getMatchId(), match);
										send(R_CREATE_TB_GAME, reqId, OK, 0, compileMatch(match));
									} else {
										send(R_CREATE_TB_GAME, reqId, ERROR);
									}
								}
							});
		} else {
			// Any result other than RESULT_OK, such as backing out of the picker, is reported with
			// MATCH_CANCEL as the result code.
			send(R_CREATE_TB_GAME, reqId, MATCH_CANCEL);
		}
	}


	/**
	 * Records the login state and registers for match updates on every sign-in. If initLogin has
	 * already run, it reports R_LOGIN with task 0, after loading the photo when a size was
	 * requested.
	 */
	public void onLoginStatus(final boolean status) {
		lastLoginStatus = status ? 1 : 0;
		if (status) Games.TurnBasedMultiplayer.registerMatchUpdateListener(getAC(), this);
		if (!loginInited) return;
		if (status) {
			final Player p = getCurrentPlayer();
			if (photoSize != PHOTO_SIZE_NONE) {
				new ImageLoader(photoSize, p, getActivity(), new ImageLoader.ImageResult() {
					@Override
					public void onResult(Drawable image) {
						send(R_LOGIN, 0, OK, 0, compileUserInfo(p.getPlayerId(), p.getDisplayName(), image));
					}
				});
			} else {
				send(R_LOGIN, 0, OK, 0, compileUserInfo(p.getPlayerId(), p.getDisplayName(), (byte[]) null));
			}
		} else {
			send(R_LOGIN, 0, LOGIN_NO);
		}
	}

	@Override
	protected void initLogin(int photo) {
		photoSize = photo;
		loginInited = true;
		if (lastLoginStatus > -1) onLoginStatus(lastLoginStatus == 1);
	}

	@Override
	protected void authUser() {
		// Sign-in is handled by the activity; the outcome comes back through onLoginStatus.
		getActivity().beginUserInitiatedSignIn();
	}

	/**
	 * minCnt and maxCnt count the local player, so one is subtracted to get the number of
	 * opponents; for example, 2 to 4 players opens a picker for 1 to 3 opponents, with auto-match
	 * allowed. Ids in "ids" are passed in as preselected players, and the reply arrives later
	 * through onActivityResult.
	 */
	private void createTBGame(int minCnt, int maxCnt, JSONObject params, final int task) {
		JSONArray ids = params.optJSONArray("ids");
		Intent intent = Games.TurnBasedMultiplayer.getSelectOpponentsIntent(getAC(), minCnt-1, maxCnt-1, true);
		if (ids != null && ids.length() > 0) {
			ArrayList<String> ls = new ArrayList<String>();
			int ln = ids.length();
			for (int i = 0; i < ln; i++) {
				String id = ids.optString(i);
				if (id != null)
					ls.add(id);
			}
			if (ls.size() > 0) {
				intent.putStringArrayListExtra(Games.EXTRA_PLAYERS, ls);
			}
		}
		createReqId = task;
		getActivity().startActivityForResult(intent, RC_SELECT_PLAYERS);
	}

	/**
	 * Collects my-turn, their-turn and completed matches into one list in that order and sends
	 * each as a compiled match in "m". An empty result is still OK, with a null payload, and a
	 * failure sends the service status code as the second value.
	 */
	private void loadGames(final int task) {
		Games.TurnBasedMultiplayer
				.loadMatchesByStatus(getAC(),
						TurnBasedMatch.MATCH_TURN_STATUS_ALL)
				.setResultCallback(
						new ResultCallback<TurnBasedMultiplayer.LoadMatchesResult>() {
							public void onResult(
									TurnBasedMultiplayer.LoadMatchesResult result) {
								if (result.getStatus().isSuccess()) {
									LoadMatchesResponse lmr = result.getMatches();
									ArrayList<TurnBasedMatch> allMatches = new ArrayList<TurnBasedMatch>();
									fillMatches(allMatches, lmr.getMyTurnMatches());
									fillMatches(allMatches, lmr.getTheirTurnMatches());
									fillMatches(allMatches, lmr.getCompletedMatches());
									HashMap<String, TurnBasedMatch> matches = new HashMap<String, TurnBasedMatch>();
									// The new map is installed before it is filled, so matches
									// missing from this load drop out of the cache; the loop below
									// fills this same map object.
									tbMatches = matches;
									if (allMatches.size() > 0) {
										JSONObject j = new JSONObject();
										try {
											JSONArray lst = new JSONArray();
											for (TurnBasedMatch m : allMatches) {
												matches.put(m.getMatchId(), m);
												lst.put(compileMatch(m));
											}
											j.put("m", lst);
											send(R_LOAD_GAMES, task, OK, 0, j);
										} catch (JSONException ignored) {
										}
									} else {
										send(R_LOAD_GAMES, task, OK, 0, null);
									}

								} else {
									send(R_LOAD_GAMES, task, ERROR,
											result.getStatus().getStatusCode(),
											null);
								}
							}
						});
	}

	/**
	 * Loads every id in "i" at the same time. The Incrementor counts callbacks and its state turns
	 * false on any failure, and only the callback that brings the count up to the number of ids
	 * sends the reply. For example, with 3 ids and one failure, ERROR is sent after the third
	 * callback. Users are listed in completion order, not request order.
	 */
	private void getPlayerInfo(JSONObject params, final int phSz, final int task) {
		JSONArray ids = params.optJSONArray("i");
		int pl = ids.length();
		final JSONObject resp = new JSONObject();
		final JSONArray users = new JSONArray();
		final Incrementor i = new Incrementor();
		i.state = true;
		final ArrayList<Player> players = phSz != PHOTO_SIZE_NONE ? new ArrayList<Player>() : null;
		try {
			resp.putOpt("u", users);
		} catch (JSONException ignored) {
		}
		// With no ids there is no callback to answer, so the empty list is answered here.
		if (pl == 0) send(R_GET_PLAYER_INFO, task, OK, 0, resp);
		for (int n = 0; n < pl; n++) {
			String pid = ids.optString(n);
			PendingResult<Players.LoadPlayersResult> pc = Games.Players
					.loadPlayer(getAC(), pid);
			pc.setResultCallback(new ResultCallback<Players.LoadPlayersResult>() {
				@Override
				public void onResult(Players.LoadPlayersResult result) {
					i.val++;
					if (result.getStatus().isSuccess()) {
						// A single id was requested, so the first player in the result is the one
						// asked for.
						Player p = result.getPlayers().get(0);
						if (phSz != PHOTO_SIZE_NONE)
							players.add(p);
						users.put(compileUserInfo(p.getPlayerId(), p.getDisplayName(), (byte[]) null));
					} else {
						i.state = false;
					}
					// Only the last callback reaches this branch, so exactly one reply is sent
					// when there is at least one id.
					if (i.val == pl) {
						if (i.state) {
							// With a photo size set, the reply waits for getPlayerInfoStep2 to add
							// photos.
							if (phSz != PHOTO_SIZE_NONE)
								getPlayerInfoStep2(task, resp, users, players, phSz);
							else
								send(R_GET_PLAYER_INFO, task, OK, 0, resp);
						} else {
							send(R_GET_PLAYER_INFO, task, ERROR);
						}
					}
				}
			});
		}
	}

	/**
	 * The match must already be in tbMatches from an earlier load, create, accept, move or pushed
	 * update. The game data is sent base64-encoded in "d", or as JSON null when the match has
	 * none.
	 */
	private void getTBGameData(JSONObject params, final int task) {
		String matchId = params.optString("i");
		TurnBasedMatch match = tbMatches.get(matchId);
		byte[] data = match.getData();
		JSONObject resp = new JSONObject();
		try {
			resp.putOpt("d", data != null ? b64(data) : JSONObject.NULL);
		} catch (JSONException ignored) {
		}
		send(R_GET_TB_GAME_DATA, task, OK, 0, resp);
	}

	/**
	 * "g" names the match, "md" is the base64 move data, and the first entry of "n" is an index
	 * into the match's participant list for who plays next. For example, n=[1] with participants
	 * [A, B] passes B's participant id. If the index is out of range, or the seat has no player
	 * yet, null is passed instead.
	 */
	private void tbSendMove(JSONObject params, final int task) {
		String gameId = params.optString("g");
		JSONArray nxParts = params.optJSONArray("n");
		byte[] data = s64(params.optString("md"));
		final TurnBasedMatch match = tbMatches.get(gameId);
		String participantId = null;
		if (nxParts.length() > 0) {
			int i = nxParts.optInt(0);
			ArrayList<Participant> parts = match.getParticipants();
			if (i < parts.size()) {
				Participant ps = parts.get(i);
				if (ps.getPlayer() != null)
					participantId = ps.getParticipantId();
			}
		}
		Games.TurnBasedMultiplayer
				.takeTurn(getAC(), gameId, data, participantId)
				.setResultCallback(
						new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
							public void onResult(
									TurnBasedMultiplayer.UpdateMatchResult result) {
								if (result.getStatus().isSuccess()) {
									TurnBasedMatch m = result.getMatch();
									// The updated match replaces the cached one, so later calls
									// see the new data and turn.
									tbMatches.put(m.getMatchId(), m);
									send(R_TB_SEND_MOVE, task, OK, 0, compileMatch(m));
								} else {
									send(R_TB_SEND_MOVE, task, ERROR);
								}

							}
						});
	}

	/**
	 * Pairs the outcomes in "p" with participants by position: the i-th outcome goes to the i-th
	 * participant of the cached match. For example, p=[1,2] gives the first a win and the second a
	 * loss. Placings are left uninitialized, and "gd" is the final base64 data.
	 */
	private void tbEndMatch(JSONObject params, final int task) {
		String gameId = params.optString("g");
		byte[] data = s64(params.optString("gd"));
		JSONArray sParts = params.optJSONArray("p");
		final TurnBasedMatch match = tbMatches.get(gameId);
		int l = sParts.length();
		ArrayList<ParticipantResult> participantResults = new ArrayList<ParticipantResult>(l);
		ArrayList<Participant> parts = match.getParticipants();
		for (int i = 0; i < l; i++) {
			participantResults.add(new ParticipantResult(
					parts.get(i).getParticipantId(),
					playerStatusToResult(sParts.optInt(i)),
					ParticipantResult.PLACING_UNINITIALIZED));
		}

		Games.TurnBasedMultiplayer
				.finishMatch(getAC(), gameId, data, participantResults)
				.setResultCallback(
						new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
							public void onResult(
									TurnBasedMultiplayer.UpdateMatchResult result) {
								if (result.getStatus().isSuccess()) {
									TurnBasedMatch m = result.getMatch();
									tbMatches.put(m.getMatchId(), m);
									send(R_TB_END_MATCH, task, OK, 0, compileMatch(m));
								} else {
									send(R_TB_END_MATCH, task, ERROR);
								}
							}
						});
	}

	/**
	 * p1 equal to 1 means accept. A decline is sent without waiting for its result, and no reply
	 * goes back for it.
	 */
	private void tbRespInvite(JSONObject params, boolean isAccept, final int task) {
		String gameId = params.optString("g");
		if (!isAccept) {
			Games.TurnBasedMultiplayer.declineInvitation(getAC(), gameId);
			return;
		}
		Games.TurnBasedMultiplayer.acceptInvitation(getAC(), gameId).setResultCallback(
				new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
			@Override
			public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {
				if (result.getStatus().isSuccess()) {
					TurnBasedMatch m = result.getMatch();
					tbMatches.put(m.getMatchId(), m);
					send(R_TB_ACCEPT_INVITE, task, OK, 0, compileMatch(m));
				} else {
					send(R_TB_ACCEPT_INVITE, task, ERROR);
				}
			}
		});
	}

	/**
	 * The new match created by the rematch is cached and returned, so the native side gets its new
	 * id.
	 */
	private void tbRematch(JSONObject params, final int task) {
		String gameId = params.optString("g");
		PendingResult<TurnBasedMultiplayer.InitiateMatchResult> pc = Games.TurnBasedMultiplayer.rematch(getAC(), gameId);
		pc.setResultCallback(new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
			@Override
			public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {
				if (result.getStatus().isSuccess()) {
					TurnBasedMatch m = result.getMatch();
					tbMatches.put(m.getMatchId(), m);
					send(R_TB_REMATCH, task, OK, 0, compileMatch(m));
				} else {
					send(R_TB_REMATCH, task, ERROR);
				}
			}
		});
	}

	@Override
	protected void setScore(JSONObject params) {
		if (!isLoggedInAndClientOK()) return;
		String boardId = params.optString("l");
		long val = params.optLong("s");
		Games.Leaderboards.submitScore(getAC(), boardId, val);
	}

	@Override
	protected void getScore(JSONObject params, final int task, boolean best) {
		String boardId = params.optString("l");
		Games.Leaderboards.loadCurrentPlayerLeaderboardScore(getAC(), boardId, LeaderboardVariant.TIME_SPAN_ALL_TIME,
			best ? LeaderboardVariant.COLLECTION_SOCIAL : LeaderboardVariant.COLLECTION_PUBLIC)
				.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
					@Override
					public void onResult(Leaderboards.LoadPlayerScoreResult result) {
						if (result.getStatus().isSuccess()) {
							JSONObject bestResult = new JSONObject();
							try {
								bestResult.putOpt("s", result.getScore() != null ? result.getScore().getRawScore() : 0);
								bestResult.putOpt("r", result.getScore() != null ? result.getScore().getRank() : 0);
							} catch (JSONException ignored) {
							}
							send(R_GET_SCORE, task, OK, 0, bestResult);
						} else {
							send(R_GET_SCORE, task, ERROR, 0, null);
						}
					}
				});
	}


	@Override
	protected void showScores(JSONObject params) {
		if (!isLoggedIn()) return;
		String boardId = params.optString("l");
		Intent i = Games.Leaderboards.getLeaderboardIntent(getAC(), boardId,
				LeaderboardVariant.COLLECTION_PUBLIC);
		getActivity().startActivityForResult(i, RC_LEADERBOARD);
	}

	@Override
	protected void loadAchievements(final int task) {
		Games.Achievements.load(getAC(), false).setResultCallback(
				new ResultCallback<Achievements.LoadAchievementsResult>() {
					@Override
					public void onResult(
							Achievements.LoadAchievementsResult result) {
						// The cache is cleared before success is checked, so after a failed load
						// every report fails until a load succeeds.
						achievements.clear();
						if (result.getStatus().isSuccess()) {
							JSONObject resp = new JSONObject();
							JSONArray list = new JSONArray();
							try {
								resp.putOpt("l", list);
							} catch (JSONException ignored) {
							}
							AchievementBuffer data = result.getAchievements();
							int l = data.getCount();
							for (int i = 0; i < l; i++) {
								Achievement ac = data.get(i);
								JSONObject ach = new JSONObject();
								try {
									int progress, steps = 0, totalSteps = 0;
									// Standard achievements show 100 or 0 and have no steps.
									// Incremental ones show whole percent rounded down; for
									// example, 7 of 9 steps gives 77.
									if (ac.getType() == Achievement.TYPE_STANDARD) {
										progress = ac.getState() == Achievement.STATE_UNLOCKED ? 100 : 0;
									} else {
										steps = ac.getCurrentSteps();
										totalSteps = ac.getTotalSteps();
										float f = ((float) steps) / totalSteps;
										progress = (int) Math.floor(f * 100);
									}
									ach.putOpt("i", ac.getAchievementId());
									ach.putOpt("p", progress);
									// Standard achievements are cached with 0 of 0 steps, and the
									// hidden flag lets reportAchievement reveal the achievement
									// before its first increment.
									achievements.put(ac.getAchievementId(), new CustomAchievement(ac.getType(),
											steps, totalSteps, ac.getState() == Achievement.STATE_HIDDEN));
								} catch (JSONException ignored) {
								}
								list.put(ach);
							}
							// The buffer is released only after every entry has been copied into
							// JSON and the cache.
							data.release();
							send(R_LOAD_ACHIEVEMENTS, task, OK, 0, resp);
						} else {
							send(R_LOAD_ACHIEVEMENTS, task, ERROR);
						}

					}
				});

	}

	@Override
	protected void reportAchievement(JSONObject params, int task) {
		String id = params.optString("a");
		CustomAchievement ca = achievements.get(id);
		if (ca == null || !getAC().isConnected()) {
			send(R_REPORT_ACHIEVEMENT, task, ERROR);
			return;
		}
		int progress = params.optInt("p");
		if (ca.type == Achievement.TYPE_STANDARD) {
			if (progress >= 100) {
				Games.Achievements.unlock(getAC(), id);
				send(R_REPORT_ACHIEVEMENT, task, OK);
			} else send(R_REPORT_ACHIEVEMENT, task, ERROR);
		} else {
			if (ca.isHidden()) {
				Games.Achievements.reveal(getAC(), id);
				ca.reveal();
			}
			// The percent reported is turned into steps of the achievement's total, and the rise
			// over the cached steps is incremented; it never goes down. For example, 8 of 20 steps
			// cached and 65 reported increments by 5.
			int steps = progress * ca.totalSteps / 100;
			if (steps > ca.getProgress()) {
				Games.Achievements.increment(getAC(), id, steps - ca.getProgress());
				ca.setProgress(steps);
			}
			send(R_REPORT_ACHIEVEMENT, task, OK);
		}
	}

	@Override
	protected void getFriendsBestScore(final int task, final String boardId) {
		PendingResult<Leaderboards.LoadScoresResult> pl = Games.Leaderboards.loadTopScores(getAC(), boardId,
				LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_SOCIAL, 2);
		returnPlayBestScore(task, boardId, pl, true);
	}

	/**
	 * Sends the raw score of the first entry not held by the current player. If there is none and
	 * getTop2 is set, it tries once more with the top two public scores; the retry passes false,
	 * so there are at most two rounds before ERROR.
	 */
	private void returnPlayBestScore(final int task, final String boardId,
									 PendingResult<Leaderboards.LoadScoresResult> pl, final boolean getTop2) {
		pl.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
			@Override
			public void onResult(Leaderboards.LoadScoresResult result) {
				if (result.getStatus().isSuccess()) {
					LeaderboardScoreBuffer list = result.getScores();
					Iterator<LeaderboardScore> it = list.iterator();
					LeaderboardScore playScore = null;
					Player me = getCurrentPlayer();
					while (it.hasNext()) {
						LeaderboardScore chkField = it.next();
						if (!chkField.getScoreHolder().getPlayerId().equals(me.getPlayerId())) {
							playScore = chkField;
							break;
						}
					}
					if (playScore != null) {
						JSONObject j = new JSONObject();
						try {
							j.putOpt("s", playScore.getRawScore());
						} catch (JSONException ignored) {
						}
						send(R_GET_FRIENDS_BEST_SCORE, task, OK, 0, j);
						// The buffer is released on both the found and not-found paths before
						// returning.
						list.release();
						return;
					}
					list.release();
					if (getTop2) {
						PendingResult<Leaderboards.LoadScoresResult> pl = Games.Leaderboards.loadTopScores(getAC(), boardId,
								LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 2);
						returnPlayBestScore(task, boardId, pl, false);
						return;
					}
					send(R_GET_FRIENDS_BEST_SCORE, task, ERROR);
					return;
				}
				send(R_GET_FRIENDS_BEST_SCORE, task, ERROR);
			}
		});
	}

	@Override
	protected void showAchievements(final int task) {
		if (!isLoggedIn()) {
			send(R_SHOW_ACHIEVEMENTS, task, ERROR);
			return;
		}
		Intent i = Games.Achievements.getAchievementsIntent(getAC());
		getActivity().startActivityForResult(i, RC_ACHIEVEMENTS);
		send(R_SHOW_ACHIEVEMENTS, task, OK);
	}

	/**
	 * The flag is cleared at once, so isLoggedIn is false before any sign-out callback; no R_LOGIN
	 * reply is sent from here.
	 */
	protected void logoutUser() {
		getActivity().signOut();
		lastLoginStatus = 0;
	}

	@Override
	protected void getStorageData(String filename, String userId, boolean createOnMissing) {
		getStorageData(filename, userId, null);
	}

	/**
	 * Reads a snapshot as UTF-8 text and replies with task id 0, echoing the file name in "n" and
	 * the user in "i". await blocks, so the open and read run in an AsyncTask and the reply is
	 * sent from onPostExecute. The user is checked again there because the player may change while
	 * the background work runs. A non-null openResult from a conflicting write is read directly
	 * instead of being reopened.
	 */
	private void getStorageData(final String filename, final String userId, final Snapshots.OpenSnapshotResult openResult) {
		if (!snapshotUserOK(userId)) return;
		final JSONObject r = new JSONObject();
		try {
			r.putOpt("n", filename);
			r.putOpt("i", userId);
		} catch (JSONException ignored) {
		}
		new AsyncTask<Void, Void, SnapshotResult>() {
			@Override
			protected SnapshotResult doInBackground(Void... params) {
				Snapshots.OpenSnapshotResult or = openResult != null ? openResult :
						Games.Snapshots.open(getAC(), filename, true).await();
				switch (or.getStatus().getStatusCode()) {
					case GamesStatusCodes.STATUS_OK: {
						Snapshot s = or.getSnapshot();
						// A last-modified time of 0 is treated as a snapshot that was never
						// written: it is closed without changes and reported as having no data.
						if (s.getMetadata().getLastModifiedTimestamp() == 0) {
							Games.Snapshots.discardAndClose(getAC(), s);
							return new SnapshotResult((String)null);
						}
						try {
							byte[] resp = s.getSnapshotContents().readFully();
							Games.Snapshots.discardAndClose(getAC(), s);
							// Empty contents are reported like a missing file, as OK with no "s"
							// key.
							if (resp.length > 0) {
								String data = new String(resp, Charset.forName("UTF-8"));
								return new SnapshotResult(data);
							} else {
								return new SnapshotResult((String)null);
							}
						} catch (IOException e) {
							return new SnapshotResult(false);
						}
					}
					// Both versions are read, and the open result is kept so the conflict can be
					// resolved later against its conflict id.
					case GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT: {
						Snapshot s = or.getSnapshot();
						Snapshot cs = or.getConflictingSnapshot();
						try {
							String data = new String(s.getSnapshotContents().readFully(), Charset.forName("UTF-8"));
							String conflictData = new String(cs.getSnapshotContents().readFully(), Charset.forName("UTF-8"));
							return new SnapshotResult(data, conflictData, or);
						} catch (Exception e) {
							return new SnapshotResult(false);
						}
					}
					default:
						return new SnapshotResult(false);
				}
			}

			@Override
			protected void onPostExecute(SnapshotResult result) {
				if (!snapshotUserOK(userId)) return;
				if (result.isOk) {
					if (result.data != null) {
						try {
							r.putOpt("s", result.data);
						} catch (JSONException ignored) {
						}
					}
					send(R_GET_STORAGE_DATA, 0, OK, 0, r);
				} else if (result.hasConflict) {
					// The open result is stored under the file name and both texts are sent in "l"
					// with result code 0; a later setStorageData with resolve set takes this entry
					// from conflicts.
					if (conflicts == null)
						conflicts = new HashMap<String, Snapshots.OpenSnapshotResult>();
					conflicts.put(filename, result.snResult);
					try {
						JSONArray ls = new JSONArray();
						r.putOpt("l", ls);
						ls.put(result.data);
						if (result.data2 != null)
							ls.put(result.data2);
					} catch (JSONException ignored) {
					}
					send(R_RESOLVE_STORAGE_CONFLICT, 0, 0, 0, r);
				} else {
					send(R_GET_STORAGE_DATA, 0, ERROR, 0, r);
				}
			}
		}.execute();
	}

	/**
	 * Storage operations need a signed-in, connected client whose current player id matches the
	 * requested user id.
	 */
	private boolean snapshotUserOK(String userId) {
		return isLoggedIn() && getAC().isConnected() &&
				getCurrentPlayer().getPlayerId().equals(userId);
	}

	/**
	 * isLoggedIn only reads the stored flag, so this also checks that the client is connected.
	 */
	private boolean isLoggedInAndClientOK() {
		return isLoggedIn() && getAC().isConnected();
	}

	/**
	 * Writes the UTF-8 bytes of "s" to snapshot "n" for user "u". If the user check fails while
	 * the client is disconnected, the call is retried once after 500 ms; the retry passes true, so
	 * it fails on its second attempt. With resolve set, the pending conflict for the file is
	 * required and is taken out of conflicts.
	 */
	@Override
	protected void setStorageData(final JSONObject data, final boolean resolve, final int taskId,
								  final int version, boolean retry) {
		final String userId = data.optString("u");
		if (!snapshotUserOK(userId)) {
			if (!retry && !getAC().isConnected()) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						setStorageData(data, resolve, taskId, version, true);
					}
				}, 500);
				return;
			}
			send(R_SET_STORAGE_DATA, taskId, ERROR);
			return;
		}
		// Captured now so that onPostExecute can confirm the same player is still signed in when
		// the write finishes.
		final String userId2 = getCurrentPlayer().getPlayerId();
		final String filename = data.optString("n");
		final byte[] sData;
		try {
			sData = data.optString("s").getBytes("UTF-8");
		} catch (Exception e) {
			send(R_SET_STORAGE_DATA, taskId, ERROR);
			return;
		}
		final Snapshots.OpenSnapshotResult cs;
		if (resolve) {
			if (conflicts == null || conflicts.get(filename) == null) {
				send(R_SET_STORAGE_DATA, taskId, ERROR);
				return;
			}
			cs = conflicts.remove(filename);
		} else {
			cs = null;
		}
		// A stored open result that is in conflict is resolved by writing the new bytes into its
		// snapshot and submitting it as the winning version.
		if (cs != null && cs.getStatus().getStatusCode() == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
			new AsyncTask<Void, Void, SnapshotResult>() {
				@Override
				protected SnapshotResult doInBackground(Void... vs) {
					Snapshot conflictingSnapshot = cs.getSnapshot();
					conflictingSnapshot.getSnapshotContents().writeBytes(sData);
					String conflictId = cs.getConflictId();
					Snapshots.OpenSnapshotResult result = Games.Snapshots.resolveConflict(getAC(), conflictId, conflictingSnapshot).await();
					switch (result.getStatus().getStatusCode()) {
						case GamesStatusCodes.STATUS_OK:
							return new SnapshotResult((String)null);
						case GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT:
							// If resolving brings up another conflict with the same id, the new
							// snapshot is rewritten and resubmitted until the status becomes OK or
							// something else. A conflict with a different id is returned so that
							// onPostExecute can report it.
							while (true) {
								switch (result.getStatus().getStatusCode()) {
									case GamesStatusCodes.STATUS_OK:
										return new SnapshotResult((String)null);
									case GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT:
										if (result.getConflictId().equals(conflictId)) {
											conflictingSnapshot = result.getSnapshot();
											conflictingSnapshot.getSnapshotContents().writeBytes(sData);
											result = Games.Snapshots.resolveConflict(getAC(), conflictId, conflictingSnapshot).await();
										} else {
											return new SnapshotResult(result);
										}
										break;
									default:
										return new SnapshotResult(false);
								}
							}
						default:
							return new SnapshotResult(false);
					}
				}

				@Override
				protected void onPostExecute(SnapshotResult result) {
					if (!snapshotUserOK(userId2)) {
						send(R_SET_STORAGE_DATA, taskId, ERROR);
						return;
					}
					if (result.isOk) {
						send(R_SET_STORAGE_DATA, taskId, OK);
					} else if (result.hasConflict) {
						// The new conflict is reported through getStorageData, which sends
						// R_RESOLVE_STORAGE_CONFLICT, while this write itself answers ERROR.
						getStorageData(filename, userId2, result.snResult);
						send(R_SET_STORAGE_DATA, taskId, ERROR);
					} else {
						send(R_SET_STORAGE_DATA, taskId, ERROR);
					}
				}
			}.execute();
			return;
		}
		new AsyncTask<Void, Void, SnapshotResult>() {
			@Override
			protected SnapshotResult doInBackground(Void... vs) {
				// A stored result only reaches this path when it is not in conflict; otherwise the
				// file is opened fresh. The bytes are committed with no metadata change.
				Snapshots.OpenSnapshotResult result = cs != null ? cs :
						Games.Snapshots.open(getAC(),filename, true).await();
				switch (result.getStatus().getStatusCode()) {
					case GamesStatusCodes.STATUS_OK:
						Snapshot snapshot = result.getSnapshot();
						snapshot.getSnapshotContents().writeBytes(sData);

						Snapshots.CommitSnapshotResult result2 =
								Games.Snapshots.commitAndClose(getAC(), snapshot, SnapshotMetadataChange.EMPTY_CHANGE).await();
						if (!result2.getStatus().isSuccess()) {
							return new SnapshotResult(false);
						} else {
							return new SnapshotResult((String) null);
						}
					case GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT:
						return new SnapshotResult(result);
					default:
						return new SnapshotResult(false);
				}
			}

			@Override
			protected void onPostExecute(SnapshotResult result) {
				if (!snapshotUserOK(userId2)) {
					send(R_SET_STORAGE_DATA, taskId, ERROR);
				} else if (result.isOk) {
					send(R_SET_STORAGE_DATA, taskId, OK);
				} else if (result.hasConflict) {
					getStorageData(filename, userId2, result.snResult);
					send(R_SET_STORAGE_DATA, taskId, ERROR);
				} else {
					send(R_SET_STORAGE_DATA, taskId, ERROR);
				}
			}
		}.execute();
	}

	@Override
	protected void sendEvent(JSONObject params, int count) {
		String eId = params.optString("n");
		Games.Events.increment(getAC(), eId, count);
	}

	/**
	 * Loads one photo per player and adds it to the matching user object. Index n lines up because
	 * getPlayerInfo appends to players and users in the same callback. A null image leaves the
	 * user without a photo, and the reply is sent when the counter reaches the number of players.
	 */
	private void getPlayerInfoStep2(final int task, final JSONObject resp, final JSONArray users, final ArrayList<Player> players, int phSz) {
		int l = players.size();
		Incrementor inc = new Incrementor();
		aNativeActivity c = getActivity();
		for (int n = 0; n < l; n++) {
			final int index = n;
			new ImageLoader(phSz, players.get(n), c, new ImageLoader.ImageResult() {
				@Override
				public void onResult(final Drawable image) {
					if (image != null) {
						JSONObject user = users.optJSONObject(index);
						try {
							compileUserPhoto(image, user);
						} catch (JSONException ignored) {
						}
					}
					inc.val++;
					if (inc.val == l) {
						send(R_GET_PLAYER_INFO, task, OK, 0, resp);
					}
				}
			});
		}
	}

	/*
	 *
	 * Android general
	 */
	
	private JSONObject compileMatch(TurnBasedMatch m) {
		JSONObject r = new JSONObject();
		try {
			r.put("i", m.getMatchId());
			JSONArray players = new JSONArray();
			int lastUpdate = (int) (m.getLastUpdatedTimestamp() / 1000);
			for (Participant p : m.getParticipants()) {
				players.put(compileParticip(p, lastUpdate));
			}
			r.put("p", players);
			byte[] matchData = m.getData();
			int hasData = matchData != null && matchData.length > 0 ? 1 : 0;
			r.put("hd", hasData);
			r.put("cd", (int)(m.getCreationTimestamp() / 1000));
			r.put("s", tbMatchStatusToStatus(m.getStatus()));
			int moveCount = 0;
			r.put("n", moveCount);
			String chk = m.getPendingParticipantId();
			// "cp" is the pending participant when there is one. With data but no pending
			// participant, it is compiled from null, giving {"i": null, "s": 6}. Otherwise it is
			// the local player's own participant.
			if (chk != null || hasData != 0) {
				Participant ct = chk != null ? m.getParticipant(chk) : null;
				r.put("cp", compileParticip(ct, lastUpdate));
			} else {
				String pId = getCurrentPlayer().getPlayerId();
				Participant ct = m.getParticipant(m.getParticipantId(pId));
				r.put("cp", compileParticip(ct, lastUpdate));
			}
		} catch (JSONException ignored) {
		}
		return r;
	}

	/**
	 * Accepts null; "i" becomes JSON null when there is no participant or the seat has no player
	 * yet, and "lu" is the match-wide update time, not a per-participant one.
	 */
	private JSONObject compileParticip(Participant pt, int lastUpdate) {
		JSONObject r = new JSONObject();
		try {
			if (pt != null && pt.getPlayer() != null) {
				r.put("i", pt.getPlayer().getPlayerId());
			} else {
				r.put("i", JSONObject.NULL);
			}
			r.put("lu", lastUpdate);
			r.put("s", ptStatusToStatus(pt));
		} catch (JSONException ignored) {
		}
		return r;
	}

	/**
	 * Null maps to unknown (6). Not-yet-invited counts as invited, and left and finished both
	 * count as quit. Any other status is matching (5) when the seat has no player, and joined (1)
	 * otherwise.
	 */
	private int ptStatusToStatus(Participant p) {
		if (p == null) {
			return PART_STATUS_UNKNOWN;
		}
		switch (p.getStatus()) {
			case Participant.STATUS_NOT_INVITED_YET:
			case Participant.STATUS_INVITED:
				return PART_STATUS_INVITED;
			case Participant.STATUS_JOINED:
				return 1;
			case Participant.STATUS_DECLINED:
				return PART_STATUS_DECLINED;
			case Participant.STATUS_LEFT:
			case Participant.STATUS_FINISHED:
				return PART_STATUS_QUIT;
			case Participant.STATUS_UNRESPONSIVE:
				return PART_STATUS_UNKNOWN;
			default:
				if (p.getPlayer() == null) {
					return PART_STATUS_MATCHING;
				}
				return 1;
		}
	}

	/**
	 * Appends every match in the buffer, in buffer order.
	 */
	private void fillMatches(ArrayList<TurnBasedMatch> matches,
							 TurnBasedMatchBuffer bufs) {
		int cnt = bufs.getCount();
		if (cnt > 0) {
			for (int i = 0; i < cnt; i++) {
				matches.add(bufs.get(i));
			}
		}
	}

	private Player getCurrentPlayer() {
		return Games.Players.getCurrentPlayer(getAC());
	}

	/**
	 * The API client is owned by the activity, and every Games call in this class goes through it.
	 */
	private GoogleApiClient getAC() {
		return getActivity().getApiClient();
	}



	@Override
	public void onTurnBasedMatchReceived(TurnBasedMatch match) {
		tbMatches.put(match.getMatchId(), match);
		send(R_TB_TURN_EVENT, 0, 0, 0, compileMatch(match));
	}

	@Override
	public void onTurnBasedMatchRemoved(String matchId) {
	}

	/**
	 * Reads only the stored flag; it does not check whether the client is connected.
	 */
	private boolean isLoggedIn() {
		return lastLoginStatus == 1;
	}

	/**
	 * Maps 1 to win and 2 to loss; any other value, including 3, becomes a tie.
	 */
	private int playerStatusToResult(int status) {
		switch (status) {
		case PLAYER_OUT_WON:
			return ParticipantResult.MATCH_RESULT_WIN;
		case PLAYER_OUT_LOST:
			return ParticipantResult.MATCH_RESULT_LOSS;
		default:
			return ParticipantResult.MATCH_RESULT_TIE;
		}
	}

	/**
	 * Auto-matching maps to 1 and active to open. Complete, expired and canceled all map to ended,
	 * and any other status to unknown.
	 */
	private int tbMatchStatusToStatus(int status) {
		switch (status) {
			case TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING:
				return 1;
			case TurnBasedMatch.MATCH_STATUS_ACTIVE:
				return MATCH_STATUS_OPEN;
			case TurnBasedMatch.MATCH_STATUS_COMPLETE:
			case TurnBasedMatch.MATCH_STATUS_EXPIRED:
			case TurnBasedMatch.MATCH_STATUS_CANCELED:
				return MATCH_STATUS_ENDED;
			default:
				return MATCH_STATUS_UNKNOWN;
		}
	}
}
