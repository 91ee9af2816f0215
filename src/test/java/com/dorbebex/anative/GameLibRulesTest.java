/*
 * Checks GameLib's edge rules through component 1. Each test loads PlayGamesStandIn with accounts,
 * scores, achievements or snapshots, drives commands through call or ANative.onMessage, and uses
 * reply to require exactly one reply per command with the expected a1 status. The storage test
 * moves the main looper forward by hand, so its timing checks depend on the exact order of its
 * idle calls.
 */
package com.dorbebex.anative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.PlayGamesStandIn;
import com.unity3d.player.UnityPlayer;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** The rules and error paths GameLib's jobs rest on. */
public class GameLibRulesTest extends GamesTest {
	// Sign-in

	@Test
	public void initLoginReplaysTheLastSignInResult() throws Exception {
		// The account has neither icon nor hi-res image, so no photo can be attached to the reply
		// below.
		PlayGamesStandIn.setDeviceAccount("me", "Ada", null, null);
		start();
		// With no earlier command 1, sign-in sends nothing by itself; the next command 1 replays
		// its outcome with status 1.
		assertTrue(call(1, 2, 0, 0, 0, null).isEmpty());
		// A photo is asked for, but the player has none: no "p".
		assertEquals("{\"i\":\"me\",\"n\":\"Ada\"}", reply(call(1, 1, 0, 1, 0, null), 1, 1).getJSONObject("d").toString());
	}

	@Test
	public void initLoginReplaysAFailedSignIn() throws Exception {
		// No device account is set, so the sign-in below has nothing to succeed with.
		start();
		// Status 3 is sent before any sign-in, by the sign-in itself, and again when command 1
		// replays it afterwards.
		reply(call(1, 1, 0, 0, 0, null), 1, 3);
		reply(call(1, 2, 0, 0, 0, null), 1, 3);
		reply(call(1, 1, 0, 0, 0, null), 1, 3);
	}

	// Leaderboards

	@Test
	public void friendsBestFallsBackToThePublicListAndFailsWhenNeitherHasAScore() throws Exception {
		// Cy is known but is not a friend; Bob, the only friend, never gets a score on "lb".
		PlayGamesStandIn.addPlayer("bob", "Bob", null, null);
		PlayGamesStandIn.addPlayer("cy", "Cy", null, null);
		signedIn();
		PlayGamesStandIn.setFriends("me", "bob");
		PlayGamesStandIn.submitScore("me", "lb", 700);
		PlayGamesStandIn.submitScore("cy", "lb", 900);
		// No friend has a score on "lb", so the answer comes from the public list, whose best is
		// Cy's 900.
		assertEquals(900, reply(call(1, 21, 1, 0, 0, "{\"l\":\"lb\"}"), 21, 1).getJSONObject("d").getLong("s"));

		PlayGamesStandIn.submitScore("me", "solo", 10);
		// On "solo" only the player has a score, so neither list yields one and the reply has
		// status 2.
		reply(call(1, 21, 2, 0, 0, "{\"l\":\"solo\"}"), 21, 2);
	}

	// Achievements

	@Test
	public void achievementProgressIsWholePercentRisesOnlyAndUnlocksStandardOnesAtHundred() throws Exception {
		// "nine" has 9 steps, "pct" 20, and "won" is a standard achievement with no steps.
		PlayGamesStandIn.defineIncrementalAchievement("nine", 9, false);
		PlayGamesStandIn.defineIncrementalAchievement("pct", 20, false);
		PlayGamesStandIn.defineAchievement("won", false);
		signedIn();
		// Sets 7 of 9 steps directly, bypassing GameLib; 7/9 is 77.8%, listed below as 77, so
		// percentages are cut down to whole numbers.
		Games.Achievements.increment(activity.getApiClient(), "nine", 7);
		reply(call(1, 19, 1, 0, 0, null), 20, 1);

		// 40% of 20 steps is 8 steps; the report is accepted with status 1 under reply command 22.
		reply(call(1, 20, 2, 0, 0, "{\"a\":\"pct\",\"p\":40}"), 22, 1);
		// A standard achievement below 100 is refused with status 2 and stays at 0, as the list
		// below shows.
		reply(call(1, 20, 3, 0, 0, "{\"a\":\"won\",\"p\":99}"), 22, 2);
		assertEquals("[{\"i\":\"nine\",\"p\":77},{\"i\":\"pct\",\"p\":40},{\"i\":\"won\",\"p\":0}]",
				reply(call(1, 19, 4, 0, 0, null), 20, 1).getJSONObject("d").getJSONArray("l").toString());

		// 30 is below the 40 reached: nothing changes, and 65 then reaches 13 of the 20 steps.
		reply(call(1, 20, 5, 0, 0, "{\"a\":\"pct\",\"p\":30}"), 22, 1);
		reply(call(1, 20, 6, 0, 0, "{\"a\":\"pct\",\"p\":65}"), 22, 1);
		// At exactly 100 the standard achievement unlocks and lists as 100.
		reply(call(1, 20, 7, 0, 0, "{\"a\":\"won\",\"p\":100}"), 22, 1);
		assertEquals("[{\"i\":\"nine\",\"p\":77},{\"i\":\"pct\",\"p\":65},{\"i\":\"won\",\"p\":100}]",
				reply(call(1, 19, 8, 0, 0, null), 20, 1).getJSONObject("d").getJSONArray("l").toString());

		// An achievement id PlayGamesStandIn does not know is refused with status 2.
		reply(call(1, 20, 9, 0, 0, "{\"a\":\"nope\",\"p\":100}"), 22, 2);
	}

	// Cloud storage

	@Test
	public void storageWriteBeforeConnectingIsRetriedOnceAfter500msThenFails() throws Exception {
		// The account exists but sign-in is not started yet, so the write below arrives before any
		// connection.
		PlayGamesStandIn.setDeviceAccount("me", "Ada", null, null);
		start();
		// The retry is posted on the main looper, so time there only moves when the test idles it.
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		ANative.onMessage(1, 27, 1, 0, 0, "{\"u\":\"me\",\"n\":\"slot\",\"s\":\"early\"}");
		main.idleFor(Duration.ofMillis(499));
		// Sign-in happens inside the 500 ms window, so the single retry finds a connection.
		ANative.onMessage(1, 2, 0, 0, 0, null);
		main.idle();
		// Nothing has reached Unity yet: the retry is still pending, and sign-in without a prior
		// command 1 sends nothing.
		assertTrue(UnityPlayer.takeMessages().isEmpty());
		// The last millisecond reaches 500 ms; the retry runs and the write succeeds with status
		// 1.
		main.idleFor(Duration.ofMillis(1));
		reply(replies(), 27, 1);
		assertEquals("early", reply(call(1, 26, 2, 0, 0, "{\"n\":\"slot\",\"i\":\"me\"}"), 25, 1).getJSONObject("d").getString("s"));

		// Signs out, so the next write meets no connection either before or after its retry.
		call(1, 23, 0, 0, 0, null);
		ANative.onMessage(1, 27, 3, 0, 0, "{\"u\":\"me\",\"n\":\"slot\",\"s\":\"late\"}");
		main.idleFor(Duration.ofMillis(499));
		// At 499 ms the retry has not run and no failure has been sent.
		assertTrue(UnityPlayer.takeMessages().isEmpty());
		main.idleFor(Duration.ofMillis(1));
		List<UnityPlayer.Message> sent = UnityPlayer.takeMessages();
		// Exactly one message follows the retry, the failure; there is no second retry.
		assertEquals(1, sent.size());
		reply(Arrays.asList(new JSONObject(sent.get(0).argument)), 27, 2);
	}

	@Test
	public void conflictIsKeptByFileNameAndResolvedOnce() throws Exception {
		signedIn();
		// Another device writes snapshot "a", leaving a conflict that only a later write by "me"
		// meets.
		PlayGamesStandIn.writeSnapshotFromOtherDevice("me", "a", "theirs".getBytes(StandardCharsets.UTF_8));
		String resolveA = "{\"u\":\"me\",\"n\":\"a\",\"s\":\"mine\"}";
		// A fourth argument of 1 asks to resolve a conflict; none has been met yet on "a", so it
		// fails with 2.
		reply(call(1, 27, 1, 1, 0, resolveA), 27, 2);

		// A plain write meets the conflict: it fails and reports both versions.
		List<JSONObject> write = call(1, 27, 2, 0, 0, resolveA);
		reply(write, 27, 2);
		// The local version is empty and the other device's is "theirs", reported under command
		// 26.
		assertEquals("[\"\",\"theirs\"]", only(write, 26).getJSONObject("d").getJSONArray("l").toString());

		// The conflict is kept under the name "a", so resolving "b" fails.
		reply(call(1, 27, 3, 1, 0, "{\"u\":\"me\",\"n\":\"b\",\"s\":\"mine\"}"), 27, 2);
		// The write that met the conflict lets resolving "a" succeed.
		reply(call(1, 27, 4, 1, 0, resolveA), 27, 1);
		// The conflict was cleared by the first resolve, so a second one fails.
		reply(call(1, 27, 5, 1, 0, resolveA), 27, 2);
	}
}
