/*
 * Reports whether the app has any application restrictions set and reads single values from them,
 * finding UserManager.getApplicationRestrictions by reflection. The check runs once per process,
 * on the first call with any context, and its result stays in static fields that every later call
 * reads.
 */
package com.lanrano.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.lang.reflect.Method;

public class Restrictions{
	private static Method getApplicationRestrictions;
	private static boolean isRestricted, checkRestricted;


	public static boolean getRestrictionValue(Context context, String key){
		if(isRestrictedProfile(context))
			return getRestrictions(context).getBoolean(key);
		return false;
	}
	/**
	 * True only on an exact match in the string array stored under key; a missing array gives
	 * false.
	 */
	public static boolean getRestrictionValueArray(Context context, String key, String value){
		if(isRestrictedProfile(context)){
			String[] list = getRestrictions(context).getStringArray(key);
			if(list == null) return false;
			for(String p : list) if(p.equals(value)) return true;
			return false;
		}
		return false;
	}
	public static boolean isRestrictedProfile(Context context){
		initRestrictions(context);
		return isRestricted;
	}
	public static Bundle getRestrictions(Context context){
		Bundle r = null;
		if(isRestrictedProfile(context)){
			try{
				r = (Bundle)getApplicationRestrictions.invoke(
						context.getSystemService(Context.USER_SERVICE),
						context.getPackageName());
			}catch(Exception e){}
		}
		// Never returns null: an empty Bundle is returned when there are no restrictions or the
		// call fails.
		return (r != null) ? r : new Bundle();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private static void initRestrictions(Context context){
		if(checkRestricted) return;
		checkRestricted = true;
		if(EnvInfo.getOSVersion() < EnvInfo.OS_JB_43) return;
		try{
			Object um = context.getSystemService(Context.USER_SERVICE);
			if(um == null) return;
			getApplicationRestrictions = um.getClass()
					.getMethod("getApplicationRestrictions", String.class);
			Bundle restrictions = (Bundle)getApplicationRestrictions
					.invoke(um, context.getPackageName());
			isRestricted = (restrictions != null && restrictions.size() > 0);
		}catch(Exception e){}
	}
}
