package com.dorbebex.anative;

import com.dorbebex.anative.example.ExampleActivity;
import com.dorbebex.anative.example.UnityHost;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the plug-in as Unity does: starts the game's activity, sends messages through
 * ANative.onMessage and reads the replies Unity received.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest {
	protected ActivityController<? extends ExampleActivity> game;
	protected ExampleActivity activity;

	/** Starts the game's activity and forgets what Unity received while it started. */
	protected ExampleActivity start() {
		return start(ExampleActivity.class);
	}

	protected <T extends ExampleActivity> T start(Class<T> type) {
		ActivityController<T> c = UnityHost.startGame(type);
		game = c;
		activity = c.get();
		// Drops what Unity received during startup, so the first call() sees only its own replies.
		UnityPlayer.takeMessages();
		return c.get();
	}

	/** Sends one message, runs the looper until idle and returns the replies, in order. */
	protected static List<JSONObject> call(int component, int command, int requestId, int arg1, int arg2, String json) {
		ANative.onMessage(component, command, requestId, arg1, arg2, json);
		return replies();
	}

	/** Runs the looper until idle and returns the replies received so far. */
	protected static List<JSONObject> replies() {
		// Replies posted to the looper arrive only once it runs, so it must run before the
		// messages are taken.
		UnityHost.runUntilIdle();
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (UnityPlayer.Message m : UnityPlayer.takeMessages()) {
			try {
				list.add(new JSONObject(m.argument));
			} catch (JSONException e) {
				// A reply that is not a JSON object fails the test, with the raw text as the
				// message.
				throw new AssertionError(m.argument, e);
			}
		}
		return list;
	}

	/** The only reply with this reply command; fails when there is none or more than one. */
	protected static JSONObject only(List<JSONObject> replies, int command) {
		JSONObject found = null;
		for (JSONObject r : replies) {
			// A reply without "c" counts as command 0, since optInt gives 0 for a missing or
			// non-numeric key.
			if (r.optInt("c") != command) continue;
			if (found != null) throw new AssertionError("more than one reply " + command + " in " + replies);
			found = r;
		}
		if (found == null) throw new AssertionError("no reply " + command + " in " + replies);
		return found;
	}
}
