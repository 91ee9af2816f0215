package com.dorbebex.anative.components;

import com.dorbebex.anative.ANative;
import com.dorbebex.anative.NativeConfig;

import org.json.JSONObject;

/**
 * Component id 2. No command of its own is defined yet, so every command is ignored, as Misc
 * ignores unknown ones.
 */
public class Store extends BaseComp {
	public Store(int id, ANative an, NativeConfig c) {
		super(id, an, c);
	}
	
	/**
	 * Empty: no reply is sent, so the request id is never answered.
	 */
	@Override
	public void handleCommand(
		int command, int requestId, int arg1, int arg2, JSONObject extra
	) { }
}
