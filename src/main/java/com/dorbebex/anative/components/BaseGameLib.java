/*
 * Dispatches game services commands. handleCommand first passes every command to BaseGameLibImpl,
 * which answers the two availability codes, and then maps the remaining codes to abstract hooks.
 * Along the way it decodes flags from arg1 and arg2 and strings from short keys in extra. Helpers
 * build user-info JSON with id "i", name "n" and an optional photo "p" holding Base64 PNG bytes.
 */
package com.dorbebex.anative.components;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dorbebex.anative.ANative;
import com.dorbebex.anative.NativeConfig;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

abstract class BaseGameLib extends BaseGameLibImpl {
	protected static final int LOGIN_NO = 3;
	
	private static final int INIT_LOGIN = 1;
	private static final int AUTH_USER = 2;
	private static final int SET_SCORE = 16;
	private static final int GET_SCORE = 17;
	private static final int SHOW_SCORES = 18;
	private static final int LOAD_ACHIEVEMENTS = 19;
	private static final int REPORT_ACHIEVEMENT = 20;
	private static final int SHOW_ACHIEVEMENTS = 22;
	private static final int GET_FRIENDS_BEST_SCORE = 21;
	private static final int GET_SCORES = 25;
	private static final int GET_STORAGE_DATA = 26;
	private static final int SET_STORAGE_DATA = 27;
	private static final int SEND_EVENT = 30;
	private static final int SET_PRESENCE = 31;
	
	protected static final int R_LOGIN = 1;
	protected static final int R_GET_SCORE = 19;
	protected static final int R_LOAD_ACHIEVEMENTS = 20;
	protected static final int R_REPORT_ACHIEVEMENT = 22;
	protected static final int R_GET_FRIENDS_BEST_SCORE = 21;
	protected static final int R_GET_SCORES = 24;
	protected static final int R_GET_STORAGE_DATA = 25;
	protected static final int R_RESOLVE_STORAGE_CONFLICT = 26;
	protected static final int R_SET_STORAGE_DATA = 27;
	protected static final int R_SHOW_ACHIEVEMENTS = 29;
	
	protected static final int PHOTO_SIZE_NONE = 0;
	protected static final int PHOTO_SIZE_SMALL = 1;
	protected static final int PHOTO_SIZE_NORMAL = 2;
	
	protected abstract void initLogin(int v);
	protected abstract void authUser();
	protected abstract void setScore(JSONObject s);
	protected abstract void getScore(JSONObject s, int requestId, boolean flag);
	protected abstract void showScores(JSONObject s);
	protected abstract void loadAchievements(int requestId);
	protected abstract void reportAchievement(JSONObject a, int requestId);
	protected abstract void showAchievements(int requestId);
	protected abstract void getFriendsBestScore(int requestId, String leaderboard);
	protected abstract void getStorageData(String name, String metaData, boolean cloudSave);
	protected abstract void setStorageData(
		JSONObject data, boolean mustClear, int requestId, int dataType, boolean cloudSave
	);
	protected abstract void sendEvent(JSONObject data, int dataType);
	
	
	
	public BaseGameLib(int id, ANative an, NativeConfig c) {
		super(id, an, c);
	}
	
	@Override
	public void handleCommand(
		int command, int requestId, int arg1, int arg2, JSONObject extra
	) {
		// The parent handles IS_AVAILABLE and IS_STORAGE_AVAILABLE. Their codes, 24 and 29, match
		// no case below, and SET_PRESENCE has no case at all, so that code is ignored.
		super.handleCommand(command, requestId, arg1, arg2, extra);
		
		switch(command) {
			case INIT_LOGIN:
				initLogin(arg1);
				break;
			case AUTH_USER:
				authUser();
				break;
			case SET_SCORE:
				setScore(extra);
				break;
			case GET_SCORE:
				// Only arg1 equal to 1 gives true, and any other value gives false.
				getScore(extra, requestId, (arg1 == 1));
				break;
			case SHOW_SCORES:
				showScores(extra);
				break;
			case LOAD_ACHIEVEMENTS:
				loadAchievements(requestId);
				break;
			case REPORT_ACHIEVEMENT:
				reportAchievement(extra, requestId);
				break;
			case SHOW_ACHIEVEMENTS:
				showAchievements(requestId);
				break;
			case GET_FRIENDS_BEST_SCORE:
				// extra must not be null for this case and for GET_STORAGE_DATA.
				getFriendsBestScore(requestId, extra.optString("l"));
				break;
			case GET_STORAGE_DATA:
				getStorageData(
					extra.optString("n"), extra.optString("i"), (arg2 == 1)
				);
				break;
			case SET_STORAGE_DATA:
				// arg1 equal to 1 means clear, and arg2 is the data type. Cloud save is always
				// false on this path.
				setStorageData(extra, (arg1 == 1), requestId, arg2, false);
				break;
			case SEND_EVENT:
				sendEvent(extra, arg1);
		}
	}
	
	
	protected JSONObject compileUserInfo(
		String id, String name, Drawable photo
	) {
		return compileUserInfo(id, name, getBytesFromDrawable(photo));
	}
	
	protected JSONObject compileUserInfo(
		String id, String name, byte[] photo
	) {
		JSONObject data = new JSONObject();
		
		try {
			data.put("i", id);
			data.put("n", name);
			
			compileUserPhoto(photo, data);
		}
		catch(JSONException e) { }
		
		return data;
	}
	
	protected void compileUserPhoto(byte[] photo, JSONObject data) 
	throws JSONException {
		// The "p" key is left out when the photo is null or has no bytes.
		if(photo != null && photo.length != 0) data.put("p", b64(photo));
	}
	
	protected void compileUserPhoto(Drawable photo, JSONObject data) 
	throws JSONException {
		compileUserPhoto(getBytesFromDrawable(photo), data);
	}
	
	
	/**
	 * Returns null for a null drawable, or when compressing fails. A drawable that is not a
	 * BitmapDrawable makes the cast throw, and the catch turns that into null. The quality of 100
	 * has no effect for PNG.
	 */
	private byte[] getBytesFromDrawable(Drawable photo) {
		byte[] pData = null;
		
		if(photo != null) {
			ByteArrayOutputStream baos = null;
			
			try {
				baos = new ByteArrayOutputStream();
				
				((BitmapDrawable)photo).getBitmap().compress(
					Bitmap.CompressFormat.PNG, 100, baos
				);
		
				pData = baos.toByteArray();
			}
			catch(Exception e) { }
			finally {
				try {
					if(baos != null) baos.close();
				}
				catch(Exception e) { }
			}
		}
		
		return pData;
	}
}
