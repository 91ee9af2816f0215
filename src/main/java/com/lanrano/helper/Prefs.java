/*
 * Opens the app's SharedPreferences files by name prefix, and provides a version-bound file that
 * is cleared whenever the OS API level or the app version code differs from the values stored in
 * it. getVer reads both numbers through EnvInfo and writes them back via commit. commit prefers
 * Editor.apply found by reflection and falls back to Editor.commit.
 */
package com.lanrano.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.lang.reflect.Method;

public class Prefs {

	private static Method applyMeth;
	private static boolean applyChecked;
	
	public static SharedPreferences get(Context context) {
		return get(context, "");
	}
	
	public static SharedPreferences get(Context context, String prefix) {
		return get(context, prefix, Context.MODE_PRIVATE);
	}
	
	public static SharedPreferences get(Context context, String prefix, int mode) {
		// The file name is prefix followed by "prefs"; the shorter overloads pass an empty prefix
		// and private mode.
		String pref = prefix+"prefs";
		return context.getSharedPreferences(pref, mode);
	}
	
	public static SharedPreferences getVer(Context context) {
		return getVer(context, "");
	}
	
	public static SharedPreferences getVer(Context context, String prefix) {
		int code = EnvInfo.getVersionCode(context);
		
		return getVer(context, prefix, code, Context.MODE_PRIVATE);
	}
	
	@SuppressLint("CommitPrefEdits")
	public static SharedPreferences getVer(Context context, String prefix, int code, int mode) {
		String osKey = "o_____s__";
		String versionKey = "v_____e__r";
		
		int os = EnvInfo.getOSVersion();
		String pref = prefix+"prefs_v";
		SharedPreferences sp = context.getSharedPreferences(pref, mode);
		// Missing keys read as -1, so a new file always triggers the reset; e.g. stored OS 19
		// against current 21 clears every entry before writing 21 and the code.
		if (sp.getInt(osKey, -1)!=os || sp.getInt(versionKey, -1)!=code) {
			Editor edit = sp.edit();
			edit.clear();
			edit.putInt(osKey, os);
			edit.putInt(versionKey, code);
			// apply updates the in-memory values at once, so the returned sp already shows the
			// reset.
			Prefs.commit(edit, true);
		}
		return sp;
	}
	
	/**
	 * With useApply true and apply available, the write is asynchronous and true is returned
	 * without a disk result; otherwise commit's own success flag is returned.
	 */
	public static boolean commit(Editor edit, boolean useApply) {
		if (useApply) {
			if (!applyChecked) {
				applyChecked = true;
				try {
					applyMeth = Editor.class.getMethod("apply");
				} catch (Exception e) { }
			}
			if (applyMeth!=null) {
				try {
					applyMeth.invoke(edit);
					return true;
				} catch (Exception e) { }
			}
		}
		return edit.commit();
	}
	
}
