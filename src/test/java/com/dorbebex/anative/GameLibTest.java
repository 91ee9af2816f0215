/*
 * Runs each GameLib job once on the example game: availability, sign-in with a photo, sign-out,
 * scores, leaderboard and achievement screens, achievements, cloud storage with a conflict, and
 * events. Each test loads PlayGamesStandIn first, signs in through the GamesTest helpers, then
 * checks the one reply to each command, its a1 status and its d payload. Screens are checked by
 * the action of the next intent started for a result.
 */
package com.dorbebex.anative;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.google.android.gms.games.PlayGamesStandIn;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;

/** One test per GameLib job, through ANative.onMessage on the example game. */
public class GameLibTest extends GamesTest {
	@Test
	public void answersAvailabilityAndCloudStorageAvailability() throws Exception {
		start();
		// Both availability checks answer status 1 right after start, without any sign-in.
		reply(call(1, 24, 3, 0, 0, null), 23, 1);
		reply(call(1, 29, 4, 0, 0, null), 28, 1);
	}

	@Test
	public void signInSendsUserInfoWithTheAskedPhotoAndLogoutSignsOut() throws Exception {
		// The icon is 2 pixels wide and the hi-res image 6, so the photo's width shows which one
		// was sent.
		Uri icon = png("icon", 2), hiRes = png("hires", 6);
		PlayGamesStandIn.setDeviceAccount("me", "Ada", icon, hiRes);
		start();
		// Asks for the hi-res photo (fourth argument 2) before signing in; this fails with 3, but
		// the choice carries over into the sign-in reply.
		reply(call(1, 1, 0, 2, 0, null), 1, 3);
		JSONObject user = reply(call(1, 2, 0, 0, 0, null), 1, 1).getJSONObject("d");
		assertEquals("me", user.getString("i"));
		assertEquals("Ada", user.getString("n"));
		// 6 pixels wide: the hi-res image asked for by the earlier command 1.
		assertEquals(6, photoWidth(user));

		// After the activity is torn down and started again, command 1 answers status 1 with no
		// new sign-in command.
		game.pause().stop().destroy();
		start();
		assertEquals("me", reply(call(1, 1, 0, 0, 0, null), 1, 1).getJSONObject("d").getString("i"));

		// Signs out; the leaderboard read then fails with 2 and command 1 reports 3.
		call(1, 23, 0, 0, 0, null);
		reply(call(1, 17, 5, 0, 0, "{\"l\":\"lb\"}"), 19, 2);
		reply(call(1, 1, 0, 0, 0, null), 1, 3);
	}

	@Test
	public void setsGetsShowsScoresAndFriendsBest() throws Exception {
		PlayGamesStandIn.addPlayer("bob", "Bob", null, null);
		PlayGamesStandIn.addPlayer("cy", "Cy", null, null);
		signedIn();
		PlayGamesStandIn.setFriends("me", "bob");
		PlayGamesStandIn.submitScore("bob", "lb", 500);
		PlayGamesStandIn.submitScore("cy", "lb", 900);

		// Sets the player's score to 700 on "lb"; no reply is checked.
		call(1, 16, 0, 0, 0, "{\"l\":\"lb\",\"s\":700}");
		JSONObject pub = reply(call(1, 17, 1, 0, 0, "{\"l\":\"lb\"}"), 19, 1).getJSONObject("d");
		// Public rank 2: Cy's 900 is above 700 and Bob's 500 below it.
		assertEquals("{\"s\":700,\"r\":2}", pub.toString());
		JSONObject social = reply(call(1, 17, 2, 1, 0, "{\"l\":\"lb\"}"), 19, 1).getJSONObject("d");
		// The fourth argument 1 ranks among friends only, where 700 beats Bob's 500 for rank 1.
		assertEquals("{\"s\":700,\"r\":1}", social.toString());

		call(1, 18, 3, 0, 0, "{\"l\":\"lb\"}");
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARD",
				shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

		JSONObject best = reply(call(1, 21, 4, 0, 0, "{\"l\":\"lb\"}"), 21, 1).getJSONObject("d");
		// The player's own 700 is left out: the best among friends is Bob's 500.
		assertEquals(500, best.getLong("s"));
	}

	@Test
	public void loadsReportsAndShowsAchievements() throws Exception {
		PlayGamesStandIn.defineIncrementalAchievement("steps", 100, false);
		PlayGamesStandIn.defineAchievement("won", false);
		signedIn();
		JSONObject loaded = reply(call(1, 19, 1, 0, 0, null), 20, 1).getJSONObject("d");
		// Achievements are listed in definition order, both at 0 before any report.
		assertEquals("{\"l\":[{\"i\":\"steps\",\"p\":0},{\"i\":\"won\",\"p\":0}]}", loaded.toString());

		reply(call(1, 20, 2, 0, 0, "{\"a\":\"steps\",\"p\":77}"), 22, 1);
		reply(call(1, 20, 3, 0, 0, "{\"a\":\"won\",\"p\":100}"), 22, 1);
		loaded = reply(call(1, 19, 4, 0, 0, null), 20, 1).getJSONObject("d");
		assertEquals("{\"l\":[{\"i\":\"steps\",\"p\":77},{\"i\":\"won\",\"p\":100}]}", loaded.toString());

		// The screen command first answers 29 with status 1, then starts the Play Games screen.
		reply(call(1, 22, 5, 0, 0, null), 29, 1);
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS",
				shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void storesAndReadsCloudDataAndResolvesAConflict() throws Exception {
		signedIn();
		String get = "{\"n\":\"slot\",\"i\":\"me\"}";
		// A slot never written comes back as just its name and owner id, with no "s".
		assertEquals("{\"n\":\"slot\",\"i\":\"me\"}", reply(call(1, 26, 1, 0, 0, get), 25, 1).getJSONObject("d").toString());
		reply(call(1, 27, 2, 0, 0, "{\"u\":\"me\",\"n\":\"slot\",\"s\":\"level 3\"}"), 27, 1);
		assertEquals("level 3", reply(call(1, 26, 3, 0, 0, get), 25, 1).getJSONObject("d").getString("s"));

		PlayGamesStandIn.writeSnapshotFromOtherDevice("me", "slot", "level 5".getBytes(StandardCharsets.UTF_8));
		// The read meets the conflict and sends command 26 with the local value first and the
		// other device's second.
		JSONObject conflict = only(call(1, 26, 4, 0, 0, get), 26).getJSONObject("d");
		assertEquals("[\"level 3\",\"level 5\"]", conflict.getJSONArray("l").toString());
		// Resolving with the other device's value; a later plain read then returns it.
		reply(call(1, 27, 5, 1, 0, "{\"u\":\"me\",\"n\":\"slot\",\"s\":\"level 5\"}"), 27, 1);
		assertEquals("level 5", reply(call(1, 26, 6, 0, 0, get), 25, 1).getJSONObject("d").getString("s"));
	}

	@Test
	public void countsEvents() {
		signedIn();
		// The fourth argument is the amount added; 3 and then 2 make 5, and no reply is checked.
		call(1, 30, 0, 3, 0, "{\"n\":\"coins\"}");
		call(1, 30, 0, 2, 0, "{\"n\":\"coins\"}");
		assertEquals(5, PlayGamesStandIn.getEventCount("me", "coins"));
	}
}
