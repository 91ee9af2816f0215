/*
 * Checks how ANative routes Unity messages to components and how it wraps replies. It also checks
 * that malformed JSON and unknown or command-less components produce no reply, that lifecycle
 * calls reach the Facebook provider, that nothing is handled after destroy, and that orientation
 * changes are tracked.
 */
package com.dorbebex.anative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class BridgeTest extends PluginTest {
	@Test
	public void dispatchesToTheComponentAndRepliesInOneEnvelope() throws Exception {
		start();
		JSONObject r = only(call(4, 3, 7, 0, 0, null), 4);
		// Every reply uses one envelope: co component, c reply command, r requestId, a1, a2, and d
		// data, here null.
		assertEquals("{\"co\":4,\"c\":4,\"r\":7,\"a1\":1,\"a2\":1,\"d\":null}", r.toString());
	}

	@Test
	public void dropsMalformedJsonAndIgnoresUnknownStoreSocialAndCustomComponents() {
		start();
		// Malformed JSON drops the whole message.
		assertTrue(call(4, 6, 1, 0, 0, "{not json").isEmpty());
		assertTrue(call(9, 1, 1, 0, 0, null).isEmpty());
		assertTrue(call(6, 1, 1, 0, 0, null).isEmpty());
		// Store (2) and Social (3) have no commands, so even valid JSON gets no reply.
		assertTrue(call(2, 1, 1, 0, 0, "{}").isEmpty());
		assertTrue(call(3, 1, 1, 0, 0, "{}").isEmpty());
	}

	@Test
	public void forwardsTheLifecycleToComponentsAndStopsAfterDestroy() throws Exception {
		// calls is static, so entries from earlier tests would otherwise remain.
		FacebookGame.calls.clear();
		start(FacebookGame.class);
		call(4, 3, 1, 0, 0, null);
		game.pause().resume();
		game.newIntent(new Intent("open"));
		activity.onActivityResult(5, 0, null);
		// onResume appears twice: once from start and once from the pause/resume cycle.
		assertEquals(Arrays.asList("onCreate", "onResume", "onResume", "onNewIntent open", "onActivityResult 5"), FacebookGame.calls);

		activity.onBackPressed();
		// With no ad network consuming it, the back press finishes the activity.
		assertTrue(activity.isFinishing());

		// A message from Unity's thread that is still queued when the game is destroyed is dropped.
		Thread unity = new Thread(() -> ANative.onMessage(4, 3, 1, 0, 0, null));
		unity.start();
		// join makes sure the message is queued before destroy, so the assertions below show that
		// destroy drops it.
		unity.join();
		game.pause().stop().destroy();
		assertTrue(replies().isEmpty());
		assertTrue(call(4, 3, 1, 0, 0, null).isEmpty());
	}

	@Test
	public void reportsOrientationChanges() {
		start();
		// A separate ANative on the same activity keeps orientation state apart from the running
		// game's.
		ANative an = new ANative(activity);
		Configuration c = new Configuration(activity.getResources().getConfiguration());
		c.orientation = Configuration.ORIENTATION_LANDSCAPE;
		an.onConfigChanged(c);
		assertTrue(an.isLandscape());
		c.orientation = Configuration.ORIENTATION_PORTRAIT;
		an.onConfigChanged(c);
		assertFalse(an.isLandscape());
	}
}
