/*
 * Answers the two availability commands, codes 24 and 29, by calling abstract hooks with the
 * request id. Other codes pass through so the subclass switch can handle them. onActivityResult is
 * empty, so activity results are dropped unless a subclass overrides it.
 */
package com.dorbebex.anative.components;

import android.content.Intent;

import com.dorbebex.anative.ANative;
import com.dorbebex.anative.NativeConfig;

import org.json.JSONObject;

abstract class BaseGameLibImpl extends BaseComp {
	private static final int IS_AVAILABLE = 24;
	private static final int IS_STORAGE_AVAILABLE = 29;
	
	protected static final int R_IS_AVAILABLE = 23;
	protected static final int R_IS_STORAGE_AVAILABLE = 28;
	
	protected abstract void onIsAvailable(int requestId);
	protected abstract void onIsStorageAvailable(int requestId);
	
	
	public BaseGameLibImpl(int id, ANative an, NativeConfig c) {
		super(id, an, c);
	}

	@Override
	public void handleCommand(
		int command, int requestId, int arg1, int arg2, JSONObject extra
	) {
		switch(command) {
			case IS_AVAILABLE:
				onIsAvailable(requestId);
				break;
			case IS_STORAGE_AVAILABLE:
				onIsStorageAvailable(requestId);
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		
	}
	
	
}
