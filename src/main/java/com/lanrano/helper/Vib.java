/*
 * Wraps the system vibrator service behind static calls that first check isAvailable and report
 * success as a boolean. They return false when no vibrator is known or when the service call
 * throws. Availability is worked out once and cached in a tri-state field.
 */
package com.lanrano.helper;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;

import java.lang.reflect.Method;

public class Vib {
	/**
	 * -1 not yet checked, 1 available, 0 not available.
	 */
	private static int hasVibrator = -1;
	
	public static boolean vibrate(Context context, long millisec) {
		return vibrate(context, millisec, null, 0);
	}
	
	public static boolean vibrate(Context context, long millisec, long[] pattern, int repeat) {
		if (!isAvailable(context)) return false;
		Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			try {
				// A pattern takes precedence, and millisec is then ignored; repeat is passed
				// through as the pattern index.
				if (pattern != null) vibrator.vibrate(pattern, repeat);
				else vibrator.vibrate(millisec);
				return true;
			}
			catch (Exception e) {}
		}
		
		return false;
	}

	public static boolean cancel(Context context) {
		if (!isAvailable(context)) return false;
		Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			try {
				vibrator.cancel();
				return true;
			}
			catch (Exception e) {}
		}
		
		return false;
	}
	
	public static boolean isAvailable(Context context) {
		if (hasVibrator == -1) {
			// Starts optimistic, so a failed hasVibrator invocation still leaves the vibrator
			// counted as available.
			hasVibrator = 1;
			// hasVibrator() is looked up by reflection; without it, known models with no vibrator are checked
			try {
				Method methodHasVibrator = Vibrator.class.getMethod("hasVibrator");
				Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
				if (vibrator != null) {
					try {
						if (!(Boolean)methodHasVibrator.invoke(vibrator)) hasVibrator = 0;
					}
					catch (Exception e) {}
				}
				else hasVibrator = 0;
			}
			catch (Exception e) {
				// Only reached when hasVibrator cannot be found; a fixed model list then decides.
				if (isDeviceWithNoVibrator()) hasVibrator = 0;
			}
		}
		
		return hasVibrator == 1;
	}
	
	private static boolean isDeviceWithNoVibrator() {
    	String model = android.os.Build.MODEL;
		return model.equals("Kindle Fire") || model.equals("A70H");
    }
}
