/*
 * Tests the turn-based jobs, where matches are made through a player picker that the test answers
 * itself with receiveResult. signedInWithOpponents, pick and createWithBob build a two-player
 * match with Bob and check its participants; gameData reads a match's data back and decodes it
 * from base64. PlayGamesStandIn plays Bob or Cy when they take turns or send invitations. Each
 * move names the next participant by its index in the match's participant list.
 */
package com.dorbebex.anative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.PlayGamesStandIn;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The turn-based jobs: matches made through the opponent picker, moves, ends, rematches, invitations. */
public class GameLibTurnTest extends GamesTest {
	/** Signs in as "me" with Bob and Cy known; Bob's icon is 3 pixels wide. */
	private void signedInWithOpponents() throws Exception {
		// Bob's 3-pixel icon is checked later as the width of his photo.
		PlayGamesStandIn.addPlayer("bob", "Bob", png("bob", 3), null);
		PlayGamesStandIn.addPlayer("cy", "Cy", null, null);
		signedIn();
	}

	/** Asks for a 2-player match with Bob, answers the picker with the players given and returns the replies. */
	private List<JSONObject> pick(int resultCode, String... players) {
		// The request opens the picker instead of replying, with "bob" preselected in
		// EXTRA_PLAYERS.
		assertTrue(call(1, 3, 9, 2, 2, "{\"ids\":[\"bob\"]}").isEmpty());
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Arrays.asList("bob"), picker.intent.getStringArrayListExtra(Games.EXTRA_PLAYERS));
		Intent data = new Intent().putStringArrayListExtra(Games.EXTRA_PLAYERS, new ArrayList<String>(Arrays.asList(players)));
		// Returning the picker's result is what makes GameLib answer; replies() collects that
		// answer.
		shadowOf(activity).receiveResult(picker.intent, resultCode, data);
		return replies();
	}

	private String createWithBob() throws Exception {
		JSONObject r = reply(pick(Activity.RESULT_OK, "bob"), 2, 1);
		// The reply echoes the request's third argument, 9, as "r".
		assertEquals(9, r.getInt("r"));
		JSONObject match = r.getJSONObject("d");
		// The player comes first, then Bob, and the player holds the first turn.
		assertEquals(Arrays.asList("me", "bob"), ids(match.getJSONArray("p")));
		assertEquals("me", match.getJSONObject("cp").getString("i"));
		return match.getString("i");
	}

	private static List<String> ids(JSONArray list) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.length(); i++) ids.add(list.getJSONObject(i).getString("i"));
		return ids;
	}

	private String gameData(String matchId) throws Exception {
		// The match data comes as base64 in the reply's d.d and is decoded back to text.
		return text(reply(call(1, 6, 0, 0, 0, "{\"i\":\"" + matchId + "\"}"), 5, 1).getJSONObject("d").getString("d"));
	}

	@Test
	public void createsMovesReceivesTurnsLoadsAndDescribesPlayers() throws Exception {
		signedInWithOpponents();
		String id = createWithBob();

		// n:[1] hands the turn to index 1 of ["me","bob"], which is Bob; md is the base64 move
		// data.
		JSONObject moved = reply(call(1, 7, 1, 0, 0, "{\"g\":\"" + id + "\",\"n\":[1],\"md\":\"" + b64("m1") + "\"}"), 6, 1);
		assertEquals("bob", moved.getJSONObject("d").getJSONObject("cp").getString("i"));
		assertEquals("m1", gameData(id));

		// Bob plays "m2" and passes the turn back; GameLib sends it unasked as command 7.
		PlayGamesStandIn.takeTurnAs("bob", id, "m2".getBytes(StandardCharsets.UTF_8), "me");
		JSONObject turn = only(replies(), 7).getJSONObject("d");
		assertEquals(id, turn.getString("i"));
		assertEquals("me", turn.getJSONObject("cp").getString("i"));
		assertEquals("m2", gameData(id));

		JSONArray loaded = reply(call(1, 4, 2, 0, 0, null), 3, 1).getJSONObject("d").getJSONArray("m");
		assertEquals(Arrays.asList(id), ids(loaded));

		// The fourth argument 1 asks for photos: the player has none, so there is no "p", while
		// Bob's is 3 pixels wide.
		JSONArray users = reply(call(1, 5, 3, 1, 0, "{\"i\":[\"me\",\"bob\"]}"), 4, 1).getJSONObject("d").getJSONArray("u");
		assertEquals("{\"i\":\"me\",\"n\":\"Ada\"}", users.getJSONObject(0).toString());
		assertEquals("Bob", users.getJSONObject(1).getString("n"));
		assertEquals(3, photoWidth(users.getJSONObject(1)));
	}

	@Test
	public void endsAMatchAndStartsARematch() throws Exception {
		signedInWithOpponents();
		String id = createWithBob();
		String end = "{\"g\":\"" + id + "\",\"gd\":\"" + b64("final") + "\",\"p\":[1,2]}";
		// Ending sends the final data and placings [1,2]; the reply's s is 3 and the stored data
		// becomes "final".
		assertEquals(3, reply(call(1, 8, 1, 0, 0, end), 9, 1).getJSONObject("d").getInt("s"));
		assertEquals("final", gameData(id));

		// The rematch is a new match with a new id and the same two participants in the same
		// order.
		JSONObject again = reply(call(1, 11, 2, 0, 0, "{\"g\":\"" + id + "\"}"), 14, 1).getJSONObject("d");
		assertNotEquals(id, again.getString("i"));
		assertEquals(Arrays.asList("me", "bob"), ids(again.getJSONArray("p")));
	}

	@Test
	public void acceptsAnInvitationAndPlaysItAndDeclinesAnother() throws Exception {
		signedInWithOpponents();
		// Cy invites the player into a new match.
		String invite = PlayGamesStandIn.inviteToMatch("cy", "me");
		JSONObject accepted = reply(call(1, 10, 1, 1, 0, "{\"g\":\"" + invite + "\"}"), 11, 1).getJSONObject("d");
		assertEquals(invite, accepted.getString("i"));
		// The move names the next participant by its index in the match that accepting cached.
		JSONObject moved = reply(call(1, 7, 2, 0, 0, "{\"g\":\"" + invite + "\",\"n\":[0],\"md\":\"" + b64("hi") + "\"}"), 6, 1);
		// Index 0 of the accepted match is Cy, so Cy holds the turn after this move.
		assertEquals("cy", moved.getJSONObject("d").getJSONObject("cp").getString("i"));

		String other = PlayGamesStandIn.inviteToMatch("cy", "me");
		// A fourth argument of 0 declines the invitation, which sends no reply.
		assertTrue(call(1, 10, 3, 0, 0, "{\"g\":\"" + other + "\"}").isEmpty());
		// The declined invitation can no longer be accepted, so accepting it fails with 2.
		reply(call(1, 10, 4, 1, 0, "{\"g\":\"" + other + "\"}"), 11, 2);
	}

	@Test
	public void cancelledPickerAnswersThreeAndUnknownPlayerFailsPlayerInfo() throws Exception {
		signedInWithOpponents();
		// Cancelling the picker answers status 3, still echoing the request's 9.
		assertEquals(9, reply(pick(Activity.RESULT_CANCELED), 2, 3).getInt("r"));
		// One unknown id fails the whole request with 2 rather than returning a partial list.
		reply(call(1, 5, 1, 0, 0, "{\"i\":[\"bob\",\"nobody\"]}"), 4, 2);
	}
}
