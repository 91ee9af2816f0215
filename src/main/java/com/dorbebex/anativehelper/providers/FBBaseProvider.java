package com.dorbebex.anativehelper.providers;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Facebook provider that a game hands in through NativeConfig.setFBProvider. ANative creates it
 * with the activity and Misc forwards the lifecycle and the Facebook commands to it; answers come
 * back through the callbacks below. The game supplies the implementation.
 */
public abstract class FBBaseProvider
{
	public interface LoginCB
	{
		public void onLoginOK(String accessToken, String userId, JSONArray perm, String tokenSecret, String nick, String photoURL);
		/**
		 * A null error means a failure with no message.
		 */
		public void onLoginFail(String error);
		public void onLoginAsk();
		public void onRequestsData(JSONArray ja);
	}

	public interface ShareCB
	{
		public void onShareStatus(boolean success);
	}

	public interface RequestCB
	{
		/**
		 * A null status means the request failed, with the reason in error.
		 */
		public void onRequestResult(String status, List<String> selections, String error);
	}

	public interface UserDataCB
	{
		/**
		 * Null data means failure.
		 */
		public void onUserData(JSONObject data);
	}

	public interface UserFriendsCB
	{
		/**
		 * Null data means failure.
		 */
		public void onUserFriends(JSONObject data);
	}

	/**
	 * The lifecycle hooks do nothing by default, so a provider overrides only the ones it needs.
	 */
	public void onCreate(Activity activity) { }
	public void onResume() { }
	public void onNewIntent(Intent intent) { }
	public void onActivityResult(int requestCode, int resultCode, Intent data) { }

	/**
	 * An implementation may call cb before initLogin returns. FacebookGame does so.
	 */
	public abstract void initLogin(LoginCB cb);
	/**
	 * login takes no callback; any outcome can only reach the LoginCB given to initLogin.
	 */
	public abstract void login(boolean friends, boolean publish);
	public abstract void logout();
	/**
	 * to is null when no recipient is given.
	 */
	public abstract void request(String title, int type, String message, String objectId, int filter, ArrayList<String> to, String data, RequestCB cb);
	public abstract void share(ShareCB cb, JSONObject what);
	/**
	 * Like logout, reportAchievement and setScore, this has no callback, so a failure cannot be
	 * reported back.
	 */
	public abstract void deleteRequest(String requestId);
	public abstract void reportAchievement(String achievement);
	public abstract void setScore(int score);
	public abstract void getUserData(JSONArray fields, UserDataCB cb);
	/**
	 * Answering null is how a provider reports failure.
	 */
	public abstract void getUserFriends(UserFriendsCB cb);
}
