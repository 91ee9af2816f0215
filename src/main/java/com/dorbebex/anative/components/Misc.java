/*
 * Carries out numbered requests from the native layer on Android: dialogs, toasts, the package
 * version, a repeating notification alarm, on-demand asset loading, calls into an optional FB
 * provider, vibration and display details. handleCommand picks the work by command code, and each
 * answer goes back through the inherited send under an R_ reply code with the caller's resultId.
 * Answers that arrive later, such as dialog clicks, load progress and FB results, come from the
 * inner callback classes, which hold that resultId; FB login events use resultId 0. onResume,
 * onNewIntent and onActivityResult are passed on to the FB provider whenever one is configured.
 */
package com.dorbebex.anative.components;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Display;
import android.widget.Toast;

import com.lanrano.expansion.ExpansionManager;
import com.lanrano.helper.ScreenInfo;
import com.dorbebex.anative.ANative;
import com.dorbebex.anative.NativeConfig;
import com.dorbebex.anative.NotificationReceiver;
import com.dorbebex.anativehelper.providers.FBBaseProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Misc extends BaseComp
{
	/**
	 * stopNotification removes the shown notification by this id, so a notification posted under
	 * any other id would not be removed by it.
	 */
	public static final int NOTIFICATION_ID = 12;

	public Misc (int id,ANative aNative,NativeConfig config)
	{
		super(id,aNative,config);
	}

	/**
	 * Command codes received as the command argument of handleCommand; a code with no case is
	 * ignored without any reply.
	 */
	private static final int MISC_UPGRADED					 			= 1;
	private static final int MISC_ALERT						 			= 2;
	private static final int MISC_GET_PLATFORM_VARIATION	 			= 3;
	private static final int MISC_PLATFORM_HARDWARE			 			= 4;
	private static final int MISC_TOAST						 			= 5;
	private static final int MISC_GET_PACKAGE_VERSION				 	= 6;
	private static final int MISC_OPEN_URL							 	= 7;
	private static final int MISC_SCHEDULE_NOTIFICATION					= 8;
	private static final int MISC_STOP_NOTIFICATION						= 9;
	private static final int MISC_LOAD_ASSET_DATA						= 10;
	private static final int MISC_LOAD_ON_DEMAND_ASSET					= 11;
	private static final int MISC_UNLOAD_ON_DEMAND_ASSET				= 12;
	private static final int MISC_FB_COMMAND							= 13;
	private static final int MISC_RATE_AVAILABLE						= 14;
	private static final int MISC_NATIVE_RATE							= 15;
	private static final int MISC_VIBRATE								= 16;
	private static final int MISC_CONNECTED_DISPLAY_INFO				= 17;

	/**
	 * Reply codes passed to send. R_MISC_ALERT_POSITIVE and R_MISC_ALERT_NEGATIVE are not reply
	 * codes but the param1 values sent with R_MISC_ALERT, so their overlap with other numbers here
	 * does not clash.
	 */
	private static final int R_MISC_UPGRADED							= 1;
	private static final int R_MISC_ALERT								= 3;
	private static final int R_MISC_ALERT_POSITIVE						= 1;
	private static final int R_MISC_ALERT_NEGATIVE						= 2;
	private static final int R_MISC_GET_PLATFORM_VARIATION				= 4;
	private static final int R_MISC_PLATFORM_HARDWARE					= 5;
	private static final int R_MISC_GET_PACKAGE_VERSION					= 6;
	private static final int R_MISC_LOAD_ASSET_DATA						= 7;
	private static final int R_MISC_LOAD_ON_DEMAND_ASSET				= 8;
	private static final int R_MISC_FB_COMMAND							= 9;
	private static final int R_MISC_RATE_AVAILABLE						= 10;
	private static final int R_MISC_CONNECTED_DISPLAY_INFO				= 11;

	/**
	 * FB sub-commands arrive as param1 of MISC_FB_COMMAND and are echoed as param1 of every
	 * R_MISC_FB_COMMAND reply. FB_LOGIN_ASK and FB_REQUEST_DATA appear only in replies from
	 * FBLoginCB; fbCommand never dispatches them.
	 */
	private static final int FB_REQUEST									= 1;
	private static final int FB_INIT_LOGIN								= 2;
	private static final int FB_LOGIN									= 3;
	private static final int FB_SHARE									= 4;
	private static final int FB_LOGIN_ASK								= 5;
	private static final int FB_REQUEST_DATA							= 6;
	private static final int FB_REQUEST_DELETE							= 7;
	private static final int FB_REPORT_ACHIEVEMENT						= 8;
	private static final int FB_SET_SCORE								= 9;
	private static final int FB_REQUESTS_COMPLETED						= 10;
	private static final int FB_GET_USER_DATA							= 11;
	private static final int FB_GET_FRIENDS								= 12;

	/**
	 * The meaning of param1, param2 and jo depends on the command: MISC_LOAD_ON_DEMAND_ASSET with
	 * param1 = 1 loads the main file and any other value loads the other one, while MISC_VIBRATE
	 * reads param1 as milliseconds and param2 as intensity.
	 */
	@Override
	public void handleCommand(int command, int resultId, int param1, int param2, JSONObject jo)
	{
		switch(command)
		{
			case MISC_UPGRADED					: return;
			// Fixed answer: param1 and param2 are both 1 on every device.
			case MISC_GET_PLATFORM_VARIATION	: send(R_MISC_GET_PLATFORM_VARIATION, resultId, 1, 1, null); return;
			case MISC_PLATFORM_HARDWARE			: platformHardware(resultId); return;
			case MISC_ALERT						: alert(resultId, jo); return;
			// Shows the text under key t; the caller gets no reply.
			case MISC_TOAST						: Toast.makeText(getActivity(), jo.optString("t"), Toast.LENGTH_SHORT).show(); return;
			case MISC_GET_PACKAGE_VERSION		: getPackageVersion(resultId); return;
			case MISC_SCHEDULE_NOTIFICATION		: scheduleNotification(jo, param1, param2); return;
			case MISC_STOP_NOTIFICATION			: stopNotification(); return;
			case MISC_OPEN_URL					: return;
			case MISC_LOAD_ASSET_DATA			: return;
			case MISC_LOAD_ON_DEMAND_ASSET		: loadOnDemandAsset(jo, resultId, param1 == 1); return;
			case MISC_UNLOAD_ON_DEMAND_ASSET	: unloadOnDemandAsset(jo, param1 == 1); return;
			case MISC_FB_COMMAND				: fbCommand(resultId, param1, param2, jo); return;
			// Fixed answer of 1 and 2, given without asking the system.
			case MISC_RATE_AVAILABLE			: send(R_MISC_RATE_AVAILABLE, resultId, 1, 2, null); return;
			case MISC_NATIVE_RATE				: return;
			case MISC_VIBRATE					: vibrate(param1, param2, jo); return;
			case MISC_CONNECTED_DISPLAY_INFO	: getConnectedDisplayInfo(resultId); return;
		}
	}

	/**
	 * Answers with param1 = 1 on a TV and 2 otherwise, param2 = 1 on a tablet and 2 otherwise, and
	 * a JSON object holding w = 1 on a watch and f = 1 when an FB provider is configured; a false
	 * flag leaves its key out. A phone with a provider gets 2, 2 and {"f":1}.
	 */
	private void platformHardware(int resultId)
	{
		JSONObject jo= new JSONObject();
		try
		{
			if (ScreenInfo.isWatch()) { jo.putOpt("w", 1); }
			if (getConfig().getFBProvider()!=null) { jo.putOpt("f", 1); }
		}
		catch (JSONException e) {}
		send(R_MISC_PLATFORM_HARDWARE, resultId, ScreenInfo.isTV() ? 1 : 2, ScreenInfo.isTablet() ? 1 : 2, jo);
	}

	/**
	 * Builds and shows a dialog from keys t (title), m (message), o (positive label) and c
	 * (negative label). The reply comes only when the user acts: param1 1 for the positive button,
	 * 2 for the negative button or for cancelling the dialog, for example with the back key, so
	 * the caller can't tell those two apart.
	 */
	private void alert(final int resultId, JSONObject jo)
	{
		final String t = jo.optString("t"), m = jo.optString("m"),
		o = jo.optString("o"), c = jo.optString("c");
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
		b.setTitle(t);
		b.setMessage(m);
		if (o != null)
		{
			b.setPositiveButton(o, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { send(R_MISC_ALERT, resultId, R_MISC_ALERT_POSITIVE); }
			});
		}
		if (c != null)
		{
			b.setNegativeButton(c, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { send(R_MISC_ALERT, resultId, R_MISC_ALERT_NEGATIVE); }
			});
		}
		b.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) { send(R_MISC_ALERT, resultId, R_MISC_ALERT_NEGATIVE); }
		});
		b.show();
	}

	/**
	 * Puts the app's versionName under key v. If the lookup throws, the reply is still sent, with
	 * an empty object.
	 */
	private void getPackageVersion(int resultId)
	{
		JSONObject jo = new JSONObject();
		try
		{
			jo.putOpt("v", getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
		}
		catch (Exception e) {}
		send(R_MISC_GET_PACKAGE_VERSION, resultId, jo);
	}

	/**
	 * Sets one repeating alarm that fires the NotificationReceiver broadcast: nas is the delay to
	 * the first firing and nrs the interval, both in seconds, so nas = 60 and nrs = 86400 fire a
	 * minute from now and then once a day. The RTC type uses wall-clock time and does not wake a
	 * sleeping device.
	 */
	private void scheduleNotification(JSONObject pay, int nas, int nrs)
	{
		// Removes the earlier alarm and any notification still shown before the new one is set.
		stopNotification();
		String p = pay.optString("p"), t = pay.optString("t"),
		d = pay.optString("d");
		AlarmManager mgr = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
		// Keys p, t and d of the payload are copied to the intent as extras of the same names for
		// the receiver to read.
		Intent intent = getAlarmIntent();
		if (p != null) { intent.putExtra("p", p); }
		intent.putExtra("t", t);
		intent.putExtra("d", d);
		int icon = getConfig().getNotificationIcon();
		// An icon of 0 means none is configured, and then the extra is left out.
		if (icon != 0) { intent.putExtra("i", icon); }
		// Request code 1, this intent and the flags must match stopNotification; otherwise cancel()
		// would miss this PendingIntent. FLAG_UPDATE_CURRENT replaces the extras on the pending
		// intent, and FLAG_IMMUTABLE is the mutability flag that Android 12 requires.
		PendingIntent pi = PendingIntent.getBroadcast(getActivity(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// The 1000L factor makes the products long; with int arithmetic any delay over 2,147,483
		// seconds, about 24.8 days, would overflow into a negative time.
		mgr.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + nas * 1000L, nrs * 1000L, pi);
	}

	/**
	 * Both scheduling and stopping build the intent here; PendingIntent matching compares action,
	 * data, type, component and categories but not extras, so the bare intent in stopNotification
	 * still finds the alarm that was set with extras.
	 */
	private Intent getAlarmIntent() {
		return new Intent(getActivity(), NotificationReceiver.class);
	}

	/**
	 * Cancels the pending alarm and removes the notification by NOTIFICATION_ID; it needs no
	 * earlier schedule, since cancelling an absent alarm or notification has no effect.
	 */
	private void stopNotification()
	{
		AlarmManager mgr = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = PendingIntent.getBroadcast(getActivity(), 1, getAlarmIntent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		mgr.cancel(pi);
		NotificationManager nm = (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(NOTIFICATION_ID);
	}

	/**
	 * Starts loading the main file when main is true, otherwise the other expansion file; progress
	 * and the final path or error reach the caller through ExpansionCallback under this resultId.
	 */
	private void loadOnDemandAsset(JSONObject jo, final int resultId, boolean main)
	{
		getaNative().getExpansionManager().loadFile(main, new ExpansionCallback(resultId));
	}

	/**
	 * Unloads the file chosen the same way; no reply is sent.
	 */
	private void unloadOnDemandAsset(JSONObject jo, boolean main)
	{
		getaNative().getExpansionManager().unloadFile(main);
	}

	/**
	 * Passes the resume on to the FB provider after the base class handles it.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		FBBaseProvider fb = getConfig().getFBProvider();
		if (fb != null) { fb.onResume(); }
	}

	/**
	 * Runs the FB sub-command taken from param1 of MISC_FB_COMMAND, with param2 arriving as param.
	 * Unknown sub-commands are ignored.
	 */
	private void fbCommand(int resultId, int command, int param, JSONObject jo)
	{
		switch(command)
		{
			case FB_REQUEST			: fbRequest(resultId, jo); return;
			case FB_INIT_LOGIN		: fbInitLogin(); return;
			case FB_LOGIN			: fbLogin(param == 1, jo); return;
			case FB_SHARE			: fbShare(resultId, jo); return;
			case FB_REQUEST_DELETE	: fbRequestDelete(jo); return;
			// The achievement id comes from key a.
			case FB_REPORT_ACHIEVEMENT: fbReportAchievement(jo.optString("a")); return;
			case FB_SET_SCORE		: fbSetScore(param); return;
			case FB_GET_USER_DATA	: fbGetUserData(resultId, jo); return;
			case FB_GET_FRIENDS		: fbGetFriends(resultId); return;
		}
	}

	/**
	 * Every FB reply goes out as R_MISC_FB_COMMAND with the sub-command in param1 and, for most, a
	 * status in param2: 1 for success, 2 for failure.
	 */
	private void sendFB(int resultId, int command, int param, JSONObject jo) { send(R_MISC_FB_COMMAND, resultId, command, param, jo); }

	/**
	 * Without a provider the caller gets an immediate failure (param2 = 2). Otherwise keys t, m, o
	 * and d are passed as strings, null when absent, y and f as ints defaulting to 0, and l as a
	 * list of strings; an empty or missing l gives null rather than an empty list. The result
	 * arrives later through FBRequestCB.
	 */
	private void fbRequest(int resultId, JSONObject pay)
	{
		FBBaseProvider fb = getConfig().getFBProvider();
		if (fb == null)
		{
			sendFB(resultId, FB_REQUEST, 2, null);
			return;
		}
		JSONArray ja = pay.optJSONArray("l");
		ArrayList<String> l = null;
		if (ja != null && ja.length() > 0)
		{
			int i, s = ja.length();
			l = new ArrayList<>(s);
			for (i = 0; i < s; i++) { l.add(ja.optString(i)); }
		}
		fb.request(pay.optString("t", null), pay.optInt("y", 0), pay.optString("m", null), pay.optString("o", null), pay.optInt("f", 0), l, pay.optString("d", null), new FBRequestCB(resultId));
	}

	/**
	 * Hands each new intent to the FB provider as well, after the base class.
	 */
	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		FBBaseProvider fb = getConfig().getFBProvider();
		if (fb != null) { fb.onNewIntent(intent); }
	}

	/**
	 * Passes activity results to the FB provider after the base class, with the request code
	 * unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		FBBaseProvider fb = getConfig().getFBProvider();
		if (fb != null) { fb.onActivityResult(requestCode, resultCode, data); }
	}

	/**
	 * Registers FBLoginCB with the provider; nothing is replied here, and with no provider this
	 * call produces no login event at all.
	 */
	private void fbInitLogin()
	{
		FBBaseProvider fb = getConfig().getFBProvider();
		if (fb != null) { fb.initLogin(new FBLoginCB()); }
	}

	/**
	 * param2 = 1 logs in and any other value logs out. The two login flags are whether keys f and
	 * p exist in the payload; their values are not read.
	 */
	private void fbLogin(boolean loginState, JSONObject pay)
	{
		FBBaseProvider fb = getConfig().getFBProvider();
		if (fb != null)
		{
			if (loginState) { fb.login(pay.has("f"), pay.has("p")); }
			else { fb.logout(); }
		}
	}

	/**
	 * Without a provider nothing is sent back, unlike fbRequest; otherwise the whole payload goes
	 * to the provider and FBShareCB reports the outcome.
	 */
	private void fbShare(int resultId, JSONObject what)
	{
		FBBaseProvider fb = getConfig().getFBProvider();
		if (fb == null) { return; }
		fb.share(new FBShareCB(resultId), what);
	}

	/**
	 * Deletes each request id listed under key l, one provider call per id, with no reply.
	 */
	private void fbRequestDelete(JSONObject pay)
	{
		FBBaseProvider fb = getConfig().getFBProvider();
		if (fb == null) { return; }
		JSONArray ja = pay.optJSONArray("l");
		int i, s = ja.length();
		for (i = 0; i < s; i++) { fb.deleteRequest(ja.optString(i)); }
	}

	/**
	 * Reports the achievement with no reply; a missing provider drops it quietly.
	 */
	private void fbReportAchievement(String ach)
	{
		FBBaseProvider fb = getConfig().getFBProvider();
		if (fb == null || ach == null) { return; }
		fb.reportAchievement(ach);
	}

	/**
	 * The score comes from param2 of the command; no reply is sent.
	 */
	private void fbSetScore(int score)
	{
		FBBaseProvider fb = getConfig().getFBProvider();
		if (fb == null) { return; }
		fb.setScore(score);
	}

	/**
	 * Key l is handed to the provider as it is, possibly null; without a provider the caller gets
	 * failure at once.
	 */
	private void fbGetUserData(int resultId, JSONObject pay)
	{
		FBBaseProvider fb = getConfig().getFBProvider();
		if (fb == null)
		{
			sendFB(resultId, FB_GET_USER_DATA, 2, null);
			return;
		}
		fb.getUserData(pay.optJSONArray("l"), new FBGetUserDataCB(resultId));
	}

	/**
	 * Same pattern as fbGetUserData: failure at once without a provider, otherwise FBGetFriendsCB
	 * answers.
	 */
	private void fbGetFriends(int resultId)
	{
		FBBaseProvider fb = getConfig().getFBProvider();
		if (fb == null)
		{
			sendFB(resultId, FB_GET_FRIENDS, 2, null);
			return;
		}
		fb.getUserFriends(new FBGetFriendsCB(resultId));
	}

	/**
	 * Vibrates for length milliseconds at intensity, read as a percentage and scaled to the 1 to
	 * 255 amplitude range: 50 gives round(127.5) = 128 and 100 gives 255. Devices without
	 * amplitude control, or below Android 8.0, instead use the duration under key v of the payload
	 * at the default strength.
	 */
	private void vibrate(int length, int intensity, JSONObject jo)
	{
		Vibrator v = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		// The SDK check must come before hasAmplitudeControl, which exists only from API 26; the
		// && stops evaluation on older systems.
		if (v.hasVibrator() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && v.hasAmplitudeControl())
		{
			// Zero is skipped because createOneShot rejects an amplitude of 0.
			if (intensity > 0 && length > 0)
			{
				v.vibrate(VibrationEffect.createOneShot(length, Math.round(intensity / 100.0f * 255f)));
			}
			// Returns even when nothing was played, so capable devices never fall back to key v.
			return;
		}
		int len = jo.optInt("v");
		if (len > 0) { v.vibrate(len); }
	}

	/**
	 * Display.getMode needs API 23; older systems get ERROR with no data. Otherwise the reply
	 * holds the physical width w and height h in pixels, the refresh rate r as a string such as
	 * "60.0", and the device d, manufacturer m and model mo names.
	 */
	private void getConnectedDisplayInfo(int resultId)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			Display d = getActivity().getWindowManager().getDefaultDisplay();
			Display.Mode m = d.getMode();
			JSONObject jo = new JSONObject();
			try
			{
				jo.put("w", m.getPhysicalWidth());
				jo.put("h", m.getPhysicalHeight());
				jo.put("r", "" + m.getRefreshRate());
				jo.put("d", Build.DEVICE);
				jo.put("m", Build.MANUFACTURER);
				jo.put("mo", Build.MODEL);
			}
			catch (Exception e) {}
			send(R_MISC_CONNECTED_DISPLAY_INFO, resultId, OK, 0, jo);
		}
		else
		{
			send(R_MISC_CONNECTED_DISPLAY_INFO, resultId, ERROR);
		}
	}

	/**
	 * Turns expansion load events into R_MISC_LOAD_ON_DEMAND_ASSET replies for the resultId it was
	 * built with, so one load can send many replies.
	 */
	private class ExpansionCallback implements ExpansionManager.ExpansionManagerCallback
	{
		private final int resultId;

		private ExpansionCallback(int resultId)
		{
			this.resultId = resultId;
		}

		@Override
		public void onProgress(int progress)
		{
			// param1 = 1 marks a progress step, with the value in param2.
			send(R_MISC_LOAD_ON_DEMAND_ASSET, resultId, 1, progress, null);
		}

		@Override
		public void onFinished(String path, String error)
		{
			// param1 = 0 marks the end. putOpt skips null values, so a success may carry only p
			// and a failure only e.
			JSONObject jo = new JSONObject();
			try
			{
				jo.putOpt("p", path);
				jo.putOpt("e", error);
			}
			catch (Exception e) {}
			send(R_MISC_LOAD_ON_DEMAND_ASSET, resultId, 0, 0, jo);
		}
	}

	/**
	 * Login events are not tied to one request, so every reply here uses resultId 0; login results
	 * go under FB_INIT_LOGIN with param2 1 for success and 2 for failure.
	 */
	private class FBLoginCB implements FBBaseProvider.LoginCB
	{
		@Override
		public void onLoginOK(String accessToken, String userId, JSONArray perm, String tokenSecret, String nick, String photoURL)
		{
			try
			{
				// Null token fields are left out by putOpt; if building the object throws, no
				// reply is sent.
				JSONObject jo = new JSONObject();
				jo.putOpt("a", accessToken);
				jo.putOpt("u", userId);
				jo.putOpt("t", tokenSecret);
				if (nick != null) { jo.put("n", nick); }
				if (photoURL != null) { jo.put("h", photoURL); }
				jo.putOpt("p", perm);
				sendFB(0, FB_INIT_LOGIN, 1, jo);
			}
			catch (Exception e) {}
		}

		@Override
		public void onLoginFail(String error)
		{
			// A failure without a message sends no payload.
			if (error == null) { sendFB(0, FB_INIT_LOGIN, 2, null); }
			else
			{
				try
				{
					JSONObject jo = new JSONObject();
					jo.putOpt("e", error);
					sendFB(0, FB_INIT_LOGIN, 2, jo);
				}
				catch (Exception e) {}
			}
		}

		@Override
		public void onLoginAsk()
		{
			sendFB(0, FB_LOGIN_ASK, 0, null);
		}

		@Override
		public void onRequestsData(JSONArray ja)
		{
			JSONObject jo = new JSONObject();
			try
			{
				jo.putOpt("l", ja);
			}
			catch (Exception e) {}
			sendFB(0, FB_REQUEST_DATA, 0, jo);
		}
	}

	/**
	 * Reports share success as param2 1 and failure as 2, with no payload.
	 */
	private class FBShareCB implements FBBaseProvider.ShareCB
	{
		private final int resultId;
		private FBShareCB(int resultId) { this.resultId = resultId; }

		@Override
		public void onShareStatus(boolean success)
		{
			sendFB(resultId, FB_SHARE, success ? 1 : 2, null);
		}
	}

	/**
	 * A null status means failure: the reply has param2 2 and the error under e. Otherwise param2
	 * is 1, the status is under r and, when there are any, the selections under l. If anything
	 * throws while building, no reply is sent.
	 */
	private class FBRequestCB implements FBBaseProvider.RequestCB
	{
		private final int resultId;
		private FBRequestCB(int resultId) { this.resultId = resultId; }

		@Override
		public void onRequestResult(String status, List<String> selections, String error)
		{
			try
			{
				JSONObject jo = new JSONObject();
				if (status == null) { jo.putOpt("e", error); }
				else
				{
					jo.putOpt("r", status);
					if (selections != null && selections.size() > 0)
					{
						JSONArray ja = new JSONArray();
						for (String s : selections) { ja.put(s); }
						jo.putOpt("l", ja);
					}
				}
				sendFB(resultId, FB_REQUEST, status == null ? 2 : 1, jo);
			}
			catch (Exception e) {}
		}
	}

	/**
	 * A null result is reported as failure (2) with no payload; otherwise the provider's object is
	 * sent as it is.
	 */
	private class FBGetUserDataCB implements FBBaseProvider.UserDataCB
	{
		private final int resultId;
		private FBGetUserDataCB(int resultId) { this.resultId = resultId; }

		@Override
		public void onUserData(JSONObject data)
		{
			sendFB(resultId, FB_GET_USER_DATA, data != null ? 1 : 2, data);
		}
	}

	/**
	 * Same rule as FBGetUserDataCB, under FB_GET_FRIENDS.
	 */
	private class FBGetFriendsCB implements FBBaseProvider.UserFriendsCB
	{
		private final int resultId;
		private FBGetFriendsCB(int resultId) { this.resultId = resultId; }

		@Override
		public void onUserFriends(JSONObject data)
		{
			sendFB(resultId, FB_GET_FRIENDS, data != null ? 1 : 2, data);
		}
	}

}
