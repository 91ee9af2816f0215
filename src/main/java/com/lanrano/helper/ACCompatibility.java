/*
 * Performs the context-based announcement that AC reaches through reflection. Nothing happens
 * unless AC.isEnabled reports accessibility as enabled; on OS_JB or later the text is shown as a
 * short Toast, otherwise an AccessibilityEvent carrying the text is sent through the
 * AccessibilityManager.
 */
package com.lanrano.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

/**
 * Helper class.<br size="1"/>
 */
@SuppressLint("NewApi")
class ACCompatibility {

	public static void announceForAccessibility(Context cxt, CharSequence cs) {
		if(!AC.isEnabled(cxt)) return;
		int ver = EnvInfo.getOSVersion();
		if(ver >= EnvInfo.OS_JB)
			// android 16+ just displays a toast
			Toast.makeText(cxt, cs, Toast.LENGTH_SHORT).show();
		else {
			// The event type depends on the version: window state change from OS_ICS on,
			// notification state change below it.
			AccessibilityEvent e = AccessibilityEvent
					.obtain(ver >= EnvInfo.OS_ICS ? AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED :
						AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
			e.setClassName(ACCompatibility.class.getName());
			e.setPackageName(cxt.getPackageName());
			e.setEventTime(System.currentTimeMillis());
			e.setEnabled(true);
			e.getText().add(cs);
			AccessibilityManager manager = (AccessibilityManager)cxt
					.getSystemService(Context.ACCESSIBILITY_SERVICE);
			manager.sendAccessibilityEvent(e);
		}
	}
}
