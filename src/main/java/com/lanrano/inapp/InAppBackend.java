/*
 * Base for the billing backends that InAppManager drives. The public init stores the callback
 * before handing over to the subclass init, so getCB is ready for any result the subclass reports.
 * getOSVersion caches the reflected SDK level and falls back to 3 if reading it fails.
 */
package com.lanrano.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.ArrayList;

abstract class InAppBackend {
	private static int osVer;
	private InAppManager.InAppCallback cb;
	
	public void init(InAppManager inApp, Context context, String key, InAppManager.InAppCallback cb) {
		this.cb = cb;
		init(inApp, context, key);
	}
	
	protected abstract void init(InAppManager inApp, Context context, String key);
	public abstract boolean isAPIAvailable();
	public abstract void getProductsInfo(ArrayList<InAppProductRequestInfo> ids, Object userObj);
	public abstract void buy(Activity activity, InAppProduct product);
	public abstract void restore(boolean installNow, ArrayList<String> consumables);
	public abstract void finishTransaction(InAppReceipt result);
	public abstract void onDestroy();
	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
	
	public InAppManager.InAppCallback getCB() {
		return cb;
	}
	
	protected int getOSVersion() {
		// Cached after the first read; 0 means not yet read.
		if (osVer > 0) return osVer;
		
		try {
			Field field = Build.VERSION.class.getDeclaredField("SDK_INT");
			osVer = field.getInt(null);
		} catch (Exception e) {osVer = 3;}
		
		return osVer;
	}
}
