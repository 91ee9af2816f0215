/*
 * Extends the example game's configuration with a Facebook provider that records each call in the
 * static calls list. Most callbacks are answered synchronously inside the call. Tests read calls
 * to check the order in which ANative and its components reach the provider. The list is shared by
 * every instance, so tests clear it before starting the game.
 */
package com.dorbebex.anative;

import android.app.Activity;
import android.content.Intent;

import com.dorbebex.anative.example.ExampleActivity;
import com.dorbebex.anativehelper.providers.FBBaseProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The example game with a Facebook provider handed in. The provider records each call and answers
 * at once: login, request, share and user data succeed, friends fail.
 */
public class FacebookGame extends ExampleActivity {
	public static final List<String> calls = new ArrayList<String>();

	@Override
	protected NativeConfig initNativeConfig() {
		// setFBProvider returns the NativeConfig, so the example's ad slots and cloud setting stay
		// as they are.
		return super.initNativeConfig().setFBProvider(new FBBaseProvider() {
			@Override public void onCreate(Activity activity) { calls.add("onCreate"); }
			@Override public void onResume() { calls.add("onResume"); }
			@Override public void onNewIntent(Intent intent) { calls.add("onNewIntent " + intent.getAction()); }
			@Override public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("onActivityResult " + requestCode); }
			@Override public void initLogin(LoginCB cb) {
				calls.add("initLogin");
				// Login succeeds at once with fixed values and no photo URL, so a login flow
				// completes without waiting.
				cb.onLoginOK("token", "fb-1", new JSONArray().put("email"), "secret", "Ada", null);
			}
			@Override public void login(boolean friends, boolean publish) { calls.add("login " + friends + " " + publish); }
			@Override public void logout() { calls.add("logout"); }
			@Override public void request(String title, int type, String message, String objectId, int filter, ArrayList<String> to, String data, RequestCB cb) {
				calls.add("request " + title + " " + message + " " + to);
				// The recipients are echoed back as the selections. A non-null status with a null
				// error counts as success, and to may be null when no recipient was given.
				cb.onRequestResult("sent", to, null);
			}
			// optString returns an empty string when "u" is absent, so the record still reads
			// "share ".
			@Override public void share(ShareCB cb, JSONObject what) { calls.add("share " + what.optString("u")); cb.onShareStatus(true); }
			@Override public void deleteRequest(String requestId) { calls.add("deleteRequest " + requestId); }
			@Override public void reportAchievement(String achievement) { calls.add("reportAchievement " + achievement); }
			@Override public void setScore(int score) { calls.add("setScore " + score); }
			@Override public void getUserData(JSONArray fields, UserDataCB cb) {
				try {
					// The requested fields come back under "fields". If put throws, a null answer
					// reports failure instead.
					cb.onUserData(new JSONObject().put("fields", fields));
				} catch (JSONException e) {
					cb.onUserData(null);
				}
			}
			// Friends always fail, so callers' failure path can be exercised.
			@Override public void getUserFriends(UserFriendsCB cb) { cb.onUserFriends(null); }
		});
	}
}
