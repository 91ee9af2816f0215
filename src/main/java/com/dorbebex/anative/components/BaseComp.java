/*
 * Serves as the base for native components. Each instance holds its id, the shared ANative and the
 * config, and tracks whether it is live between onResume and onPause. The send overloads fill
 * missing arguments with 0 and a null extra, then route the message through ANative tagged with
 * this component's id. Subclasses implement handleCommand and may override the other lifecycle
 * hooks.
 */
package com.dorbebex.anative.components;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.util.Base64;

import com.dorbebex.anative.ANative;
import com.dorbebex.anative.NativeConfig;
import com.dorbebex.anative.aNativeActivity;

import org.json.JSONObject;

public abstract class BaseComp {
	/**
	 * Status values that subclasses put in reply arguments.
	 */
	protected static final int OK = 1;
	protected static final int ERROR = 2;
	
	private final int compId;
	private final ANative aNative;
	private final NativeConfig conf;
	private boolean isLive;
	
	
	public BaseComp(int id, ANative an, NativeConfig c) {
		compId = id;
		aNative = an;
		conf = c;
	}
	
	
	public NativeConfig getConfig() {
		return conf;
	}
	
	/**
	 * Subclasses that override onResume or onPause must call super, or isLive stops tracking the
	 * state.
	 */
	public void onResume() { isLive = true; }
	
	public void onPause() { isLive = false; }
	
	
	public boolean isLandscape() {
		return aNative.isLandscape();
	}
	
	public ANative getaNative() {
		return aNative;
	}
	
	public boolean isLive() {
		return isLive;
	}
	
	public aNativeActivity getActivity() {
		return aNative.getActivity();
	}
	
	
	public void send(
		int command, int reqId, int arg1, int arg2, JSONObject extra
	) {
		// Every outgoing message carries compId, so ANative can tell which component sent it.
		aNative.send(compId, command, reqId, arg1, arg2, extra);
	}
	public void send(int command, int reqId, JSONObject extra) {
		send(command, reqId, 0, 0, extra);
	}
	public void send(int command, int reqId) {
		send(command, reqId, 0, 0, null);
	}
	public void send(int command, int reqId, int arg1) {
		send(command, reqId, arg1, 0, null);
	}
	
	
	@TargetApi(Build.VERSION_CODES.FROYO)
	protected String b64(byte[] data) {
		// Base64.DEFAULT wraps the output with line breaks, and s64 decodes with the same flag.
		return Base64.encodeToString(data, Base64.DEFAULT);
	}
	@TargetApi(Build.VERSION_CODES.FROYO)
	protected byte[] s64(String s) {
		return Base64.decode(s, Base64.DEFAULT);
	}
	

    public abstract void handleCommand(
    	int command, int requestId, int arg1, int arg2, JSONObject extra
    );
    public void onNewIntent(Intent intent) { }
    public void onNewOrientation(boolean isLandscape) { }
	public void onDestroy() { }
	public void onActivityResult(
		int requestCode, int responseCode, Intent intent
	) { }
}
