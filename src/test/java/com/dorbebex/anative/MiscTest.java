/*
 * Drives component 4 and checks its platform info, dialogs, toasts, scheduled notifications,
 * expansion files, Facebook commands and vibration. Each test starts the game, sends commands with
 * call, then reads either the one reply to each command or the state that Robolectric's shadows
 * record: dialogs, alarms, notifications, the vibrator and started intents. The Facebook tests
 * start FacebookGame instead, which logs every provider call in order to FacebookGame.calls.
 */
package com.dorbebex.anative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.widget.TextView;

import com.dorbebex.anative.components.Misc;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MiscTest extends PluginTest {
	@Test
	public void answersPlatformInfo() throws Exception {
		start();
		// Command 3 replies as 4 with status 1.
		JSONObject variation = only(call(4, 3, 1, 0, 0, null), 4);
		assertEquals(1, variation.getInt("a1"));
		JSONObject hardware = only(call(4, 4, 2, 0, 0, null), 5);
		assertEquals(2, hardware.getInt("a1"));
		assertEquals(2, hardware.getInt("a2"));
		// Without a provider the hardware reply's d is empty; FacebookGame adds "f" to it.
		assertEquals(0, hardware.getJSONObject("d").length());
		assertEquals("1.0", only(call(4, 6, 3, 0, 0, null), 6).getJSONObject("d").getString("v"));
		JSONObject rate = only(call(4, 14, 4, 0, 0, null), 10);
		// Command 14 replies as 10 with the values 1 and 2.
		assertEquals(Arrays.asList(1, 2), Arrays.asList(rate.getInt("a1"), rate.getInt("a2")));
		JSONObject display = only(call(4, 17, 5, 0, 0, null), 11);
		assertEquals(1, display.getInt("a1"));
		assertTrue(display.getJSONObject("d").getInt("w") > 0);
		// The refresh rate arrives as the string "60.0", not as a number.
		assertEquals("60.0", display.getJSONObject("d").getString("r"));
	}

	@Test
	public void alertAnswersEachButtonAndBackAsNegative() throws Exception {
		start();
		String alert = "{\"t\":\"Quit?\",\"m\":\"Sure\",\"o\":\"Yes\",\"c\":\"No\"}";
		// The third argument 8 is echoed back; t, m, o and c give the title, message and the two
		// button labels.
		call(4, 2, 8, 0, 0, alert);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Sure", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button answers 1 under reply command 3.
		assertEquals(1, only(replies(), 3).getInt("a1"));

		call(4, 2, 9, 0, 0, alert);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(2, only(replies(), 3).getInt("a1"));

		call(4, 2, 10, 0, 0, alert);
		// Cancelling the dialog counts as the negative button: a1 2, with the request's 10 echoed
		// as "r".
		ShadowDialog.getLatestDialog().cancel();
		JSONObject back = only(replies(), 3);
		assertEquals(10, back.getInt("r"));
		assertEquals(2, back.getInt("a1"));

		call(4, 5, 0, 0, 0, "{\"t\":\"Saved\"}");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scheduledNotificationIsPostedByTheReceiverAndStopped() {
		start();
		// The app's launcher icon is the system's default one, an adaptive icon.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.icon =
				android.R.drawable.sym_def_app_icon;
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fourth and fifth arguments are seconds, 60 and 86400; "p" is passed to the
		// notification's intent as the "sprm" extra.
		call(4, 8, 0, 60, 86400, "{\"t\":\"Come back\",\"d\":\"Energy is full\",\"p\":\"level-3\"}");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// 86400 seconds is 86,400,000 ms, one day of repeat.
		assertEquals(86400000L, alarm.getIntervalMs());
		// Firing the alarm runs the receiver, which posts the notification under
		// Misc.NOTIFICATION_ID.
		alarms.fireAlarm(alarm);
		replies();
		Notification n = shadowOf(nm).getNotification(Misc.NOTIFICATION_ID);
		assertNotNull(n);
		assertEquals("level-3", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("sprm"));
		// The notification's PendingIntent is immutable.
		assertTrue(shadowOf(n.contentIntent).isImmutable());

		// Stopping cancels the alarm and removes the posted notification.
		call(4, 9, 0, 0, 0, null);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertNull(shadowOf(nm).getNotification(Misc.NOTIFICATION_ID));
	}

	@Test
	public void schedulingAgainReplacesThePreviousAlarm() {
		start();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		call(4, 8, 0, 60, 3600, "{\"t\":\"a\",\"d\":\"b\"}");
		call(4, 8, 0, 120, 7200, "{\"t\":\"c\",\"d\":\"d\"}");
		List<ShadowAlarmManager.ScheduledAlarm> all = alarms.getScheduledAlarms();
		// The second schedule replaced the first: one alarm, repeating every 7200 s, which is
		// 7,200,000 ms.
		assertEquals(1, all.size());
		assertEquals(7200000L, all.get(0).getIntervalMs());
	}

	@Test
	public void onDemandAssetIsTheVersionsExpansionFileUntilUnloaded() throws Exception {
		start();
		// The expansion file is named from the version code 1 and the package name.
		File obb = new File(activity.getObbDir(), "main.1.com.dorbebex.anative.obb");
		obb.getParentFile().mkdirs();
		assertTrue(obb.createNewFile());
		// With the fourth argument 1 the file's path is reported under reply 8 with a1 0.
		JSONObject loaded = only(call(4, 11, 3, 1, 0, "{}"), 8);
		assertEquals(0, loaded.getInt("a1"));
		assertEquals(obb.getAbsolutePath(), loaded.getJSONObject("d").getString("p"));
		// With the fourth argument 0 the reply carries "e".
		assertTrue(only(call(4, 11, 4, 0, 0, "{}"), 8).getJSONObject("d").has("e"));

		// Unloading deletes the file, so a later load finds nothing.
		call(4, 12, 0, 1, 0, "{}");
		assertFalse(obb.exists());
		// With the file gone, the reply has no path, only "e".
		JSONObject missing = only(call(4, 11, 5, 1, 0, "{}"), 8).getJSONObject("d");
		assertFalse(missing.has("p"));
		assertTrue(missing.has("e"));
	}

	@Test
	public void facebookCommandsReachTheProviderAndItsAnswersReachUnity() throws Exception {
		FacebookGame.calls.clear();
		start(FacebookGame.class);
		assertEquals("{\"f\":1}", only(call(4, 4, 1, 0, 0, null), 5).getJSONObject("d").toString());

		JSONObject login = only(call(4, 13, 0, 2, 0, "{}"), 9);
		// a1 echoes subcommand 2 and a2 is 1; the user is "fb-1", with no "h".
		assertEquals(Arrays.asList(2, 1), Arrays.asList(login.getInt("a1"), login.getInt("a2")));
		assertEquals("fb-1", login.getJSONObject("d").getString("u"));
		assertFalse(login.getJSONObject("d").has("h"));

		// The request's recipient list comes back unchanged in d.l.
		JSONObject request = only(call(4, 13, 6, 1, 0, "{\"t\":\"Gift\",\"m\":\"Take it\",\"l\":[\"f1\",\"f2\"]}"), 9);
		assertEquals(1, request.getInt("a2"));
		assertEquals("[\"f1\",\"f2\"]", request.getJSONObject("d").getJSONArray("l").toString());
		assertEquals(1, only(call(4, 13, 7, 4, 0, "{\"u\":\"http://x\"}"), 9).getInt("a2"));
		assertEquals(1, only(call(4, 13, 8, 11, 0, "{\"l\":[\"name\"]}"), 9).getInt("a2"));
		assertEquals(2, only(call(4, 13, 9, 12, 0, "{}"), 9).getInt("a2"));

		// These subcommands send no reply; their effects show only in the call log checked below.
		call(4, 13, 0, 3, 1, "{\"f\":1}");
		call(4, 13, 0, 3, 0, "{}");
		call(4, 13, 0, 7, 0, "{\"l\":[\"r1\",\"r2\"]}");
		call(4, 13, 0, 8, 0, "{\"a\":\"first-win\"}");
		call(4, 13, 0, 9, 500, "{}");
		// The log starts with the activity lifecycle and initLogin; subcommands 11 and 12 add no
		// entry, and request 7 adds one deleteRequest for each id.
		assertEquals(Arrays.asList("onCreate", "onResume", "initLogin", "request Gift Take it [f1, f2]", "share http://x",
				"login true false", "logout", "deleteRequest r1", "deleteRequest r2", "reportAchievement first-win", "setScore 500"),
				FacebookGame.calls);
	}

	@Test
	public void facebookCommandsFailWithoutAProvider() throws Exception {
		start();
		// Without a provider, subcommands 1, 11 and 12 each answer with a2 2, and a1 echoes the
		// subcommand.
		for (int sub : new int[] { 1, 11, 12 }) {
			JSONObject r = only(call(4, 13, 3, sub, 0, "{}"), 9);
			assertEquals(sub, r.getInt("a1"));
			assertEquals(2, r.getInt("a2"));
		}
		// Subcommand 4 sends nothing when no provider is present.
		assertTrue(call(4, 13, 3, 4, 0, "{}").isEmpty());
	}

	@Test
	public void vibratesWithAmplitudeOrWithThePayloadsLength() {
		start();
		Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// Without amplitude control the length comes from the payload's "v": 300 ms.
		call(4, 16, 0, 100, 50, "{\"v\":300}");
		assertEquals(300, shadowOf(v).getMilliseconds());

		shadowOf(v).setHasAmplitudeControl(true);
		call(4, 16, 0, 100, 50, "{\"v\":300}");
		// With amplitude control it lasts 100 ms, the fourth argument, and "v" is ignored.
		assertEquals(100, shadowOf(v).getMilliseconds());
	}
}
