/*
 * Measures the default display once and keeps the results in static fields that the getters read,
 * so init(Context) must run before any getter; until then they return zeros and false. init takes
 * the real pixel size through a reflected getRealSize on newer OS versions and the window metrics
 * otherwise. It then derives the density bucket, the size class, the long, short and wide flags,
 * the TV or watch UI mode, and whether the device's natural orientation is portrait. The tablet
 * and interactive checks compute their answers lazily and cache them in their own static fields.
 */
package com.lanrano.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ScreenInfo {
	/**
	 * Density buckets in dots per inch; getNextDpi and dump match them only by exact value, and
	 * getDensityFromDpi divides by MDPI.
	 */
	public static final int LDPI = 120;
	public static final int MDPI = 160;
	public static final int TVDPI = 213;
	public static final int HDPI = 240;
	public static final int XHDPI = 320;
	public static final int XXHDPI = 480;
	public static final int XXXHDPI = 640;
	
	/**
	 * Size classes equal to the values masked out of Configuration.screenLayout, so size can hold
	 * the masked value directly.
	 */
	public static final int SMALL = 1;
	public static final int NORMAL = 2;
	public static final int LARGE = 3;
	public static final int XLARGE = 4;
	
	private static boolean isScreenLong, isScreenShort, isScreenWide;
	private static boolean inited, isTV, isWatch;
	private static float density;
	private static int width, height, dpi, approxDpi, size;
	/**
	 * Tri-state: -1 not yet computed, 1 portrait, 0 landscape.
	 */
	private static int defaultOrientationPortrait = -1;
	
	/**
	 * Same -1/0/1 convention as forceTablet, filled by isGalaxyTab7.
	 */
	private static int isGalaxyTab = -1;
	private static int forceTablet = -1; // -1 not checked, 0 false, 1 true
	/**
	 * Reflected PowerManager method, looked up on the first isInteractive call and reused after
	 * that.
	 */
	private static Method isInteractive;
	
	public static void init(Context context) {
		if (!inited) {
			// Set first so that later calls return at once, even when a step below fails and
			// leaves a field at its default.
			inited = true;
			
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			density = metrics.density;
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			
			if (EnvInfo.getOSVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				try {
					Point p = new Point();
					// On failure the exception is swallowed and width and height keep their
					// previous values.
					Method getRealSize = Display.class.getMethod("getRealSize", Point.class);
					getRealSize.invoke(display, p);
					width = p.x;
					height = p.y;
				} catch (Exception e) {}
			}
			else {
				width = metrics.widthPixels;
				height = metrics.heightPixels;
			}
			
			// density in DPI
			try {
				// Reflection keeps this working when the field is absent; the fallback assumes 160
				// dpi.
				Field field = DisplayMetrics.class.getField("densityDpi");
				dpi = field.getInt(metrics); // actual value
			}
			catch (Exception e) {
				dpi = DisplayMetrics.DENSITY_MEDIUM;
			}
			
			// approximated density in DPI
			if (dpi <= (DisplayMetrics.DENSITY_LOW + DisplayMetrics.DENSITY_MEDIUM) / 2) approxDpi = DisplayMetrics.DENSITY_LOW;
		    else if (dpi <= (DisplayMetrics.DENSITY_MEDIUM + DisplayMetrics.DENSITY_TV) / 2) approxDpi = DisplayMetrics.DENSITY_MEDIUM;
		    else if (dpi <= (DisplayMetrics.DENSITY_TV + DisplayMetrics.DENSITY_HIGH) / 2) approxDpi = DisplayMetrics.DENSITY_TV;
		    else if (dpi <= (DisplayMetrics.DENSITY_HIGH + DisplayMetrics.DENSITY_XHIGH) / 2) approxDpi = DisplayMetrics.DENSITY_HIGH;
		    else if (dpi <= (DisplayMetrics.DENSITY_XHIGH + DisplayMetrics.DENSITY_XXHIGH) / 2) approxDpi = DisplayMetrics.DENSITY_XHIGH;
		    else if (dpi <= (DisplayMetrics.DENSITY_XXHIGH + DisplayMetrics.DENSITY_XXXHIGH) / 2) approxDpi = DisplayMetrics.DENSITY_XXHIGH;
		    else approxDpi = DisplayMetrics.DENSITY_XXXHIGH;
			
			// screen size
			int screenLayout = 0;
			try {
				Field field = Configuration.class.getField("screenLayout");
				// screenLayout stays 0 if this read fails, which later makes isScreenLong false.
				screenLayout = field.getInt(context.getResources().getConfiguration());

				size = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
				// One device, identified by Build.DEVICE, is downgraded from XLARGE to LARGE.
				if (size == XLARGE && android.os.Build.DEVICE.equals("PlayBook")) size = LARGE;
			}
			catch (Exception e) {
				size = NORMAL;
			}
			
			try {
				Field field = Configuration.class.getField("SCREENLAYOUT_LONG_YES");
				int longYes = field.getInt(null);
				// Compared against the reflected constant, so where that constant does not exist
				// the check is skipped and the flag stays false.
				isScreenLong = (screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) == longYes;
			}
			catch (Exception e) {}
			
			int currentModeType = EnvInfo.getCurrentModeType(context);
			isTV = currentModeType == Configuration.UI_MODE_TYPE_TELEVISION;
			isWatch = currentModeType == Configuration.UI_MODE_TYPE_WATCH;
			
			// is screen wide
			int wr = Math.min(width, height);
			// The shorter side in dp must exceed 320; a 1080 x 1920 screen at density 3.0 gives
			// 360, so it counts as wide.
			isScreenWide = (wr / density) > 320;
			
			// is screen short
			if (!isScreenLong) {
				// Short is only judged for screens not marked long and stays false otherwise.
				float ratio;
				if (width > height) ratio = (float)width / height;
				else ratio = (float)height / width;
				// Long side over short side, independent of rotation; 1024 x 768 gives 1.33 and is
				// short, 1280 x 800 gives 1.6 and is not.
				isScreenShort = ratio < 1.4;
			}
			
			// default orientation
			if (defaultOrientationPortrait == -1) {
				int orientation = 0, newWidth, newHeight;
				
				// getRotation is tried first and getOrientation second; if both fail, orientation
				// stays 0 and is treated as unrotated.
				try {
					Method getRotation = Display.class.getMethod("getRotation");
					orientation = (Integer)getRotation.invoke(display);
				} catch (Exception e) {
					try {
						Method getOrientation = Display.class.getMethod("getOrientation");
						orientation = (Integer)getOrientation.invoke(display);
					} catch (Exception x) {}
				}
				
				// A quarter turn swaps the axes, so the sizes are swapped back to the natural
				// orientation; a 1920 x 1080 reading at ROTATION_90 becomes 1080 x 1920 and counts
				// as portrait.
				if (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270) {
	                newWidth = height;
	                newHeight = width;
	            }
	            else {
	            	newWidth = width;
	                newHeight = height;
	            }
				
				defaultOrientationPortrait = newHeight > newWidth ? 1 : 0;
			}
		}
	}
	
	public static int getWidth() {
		return width;
	}
	
	public static int getHeight() {
		return height;
	}
	
	public static int getDpi() {
		return dpi;
	}
	
	public static int getApproxDpi() {
		// Chosen in init by midpoints: each bucket owns the dpi values up to the midpoint with the
		// next bucket, so 280 passes the 140, 186 and 226 tests and stops at (240 + 320) / 2 =
		// 280, giving DENSITY_HIGH.
		return approxDpi;
	}
	
	public static int getSize() {
		return size;
	}
	
	public static boolean isTV() {
		return isTV;
	}
	
	public static boolean isWatch() {
		return isWatch;
	}
	
	public static float getDensity() {
		return density;
	}

	public static boolean isScreenLong() {
		return isScreenLong;
	}
	
	public static boolean isScreenShort() {
		return isScreenShort;
	}
	
	public static boolean isScreenWide() {
		return isScreenWide;
	}
	
	/**
	 * True only when both sides are equal, which includes 0 x 0 before init.
	 */
	public static boolean isScreenSquare() {
		return width == height;
	}

	public static boolean isDefaultOrientationPortrait() {
		return defaultOrientationPortrait == 1;
	}
	
	public static int s(int dp) {
		return s(dp, density);
	}
	
	/**
	 * Converts dp to pixels, rounding to nearest; 7 dp at density 1.5 gives 10.5 + 0.5 = 11.
	 */
	public static int s(int dp, float density) {
		return (int)(dp * density + 0.5f);
	}
	
	/**
	 * For example, 240 dpi gives 1.5 and 160 dpi gives 1.0.
	 */
	public static float getDensityFromDpi(int dpi) {
		return dpi / (float)MDPI;
	}
	
	/**
	 * Steps up one bucket; XXHDPI, XXXHDPI and any unlisted value all map to XXXHDPI.
	 */
	public static int getNextDpi(int dpi) {
		switch (dpi) {
		case LDPI:
			return MDPI;
		case MDPI:
			return TVDPI;
		case TVDPI:
			return HDPI;
		case HDPI:
			return XHDPI;
		case XHDPI:
			return XXHDPI;
		}
		
		return XXXHDPI;
	}
	
	public static boolean isTablet() {
		// Large or xlarge screens count, except devices matched by isGalaxyTab7.
		return size > NORMAL && !isGalaxyTab7();
	}
	
	public static boolean hasTabletSemantics() {
		if (ScreenInfo.forceTablet == -1) {
			// Two model names are cached as tablets whatever their size class.
			ScreenInfo.forceTablet = android.os.Build.MODEL.equals("EK-GC100") || android.os.Build.MODEL.equals("AZ210A") ? 1 : 0;
		}
		
		return ScreenInfo.forceTablet == 1 || isTablet();
	}
	
	public static boolean isInteractive(Context context) {
		int osVer = EnvInfo.getOSVersion();
		
		// Below this version no check is made and the result is false; any reflection or
		// invocation failure also returns false.
		if (osVer >= EnvInfo.OS_ECLAIR_21) {
			try {
				if (isInteractive == null) {
					// Newer versions use isInteractive and older ones isScreenOn; the chosen
					// method is cached, so the version test picks it only once.
					if (osVer >= EnvInfo.OS_KK_W) isInteractive = PowerManager.class.getMethod("isInteractive");
					else isInteractive = PowerManager.class.getMethod("isScreenOn");
				}
				
				return (boolean)isInteractive.invoke(context.getSystemService(Context.POWER_SERVICE));
			} catch (Exception e) {}
		}
		
		return false;
	}
	
	/**
	 * Builds a one-line, pipe-separated summary of the cached values for logging.
	 */
	public static String dump() {
		StringBuilder str = new StringBuilder();
		
		str.append("RES: ").append(width).append("x").append(height).append(" | ");
		str.append("DENS: ").append(density).append(" | ");
		str.append("W/S/L: ").append(isScreenWide() ? "YES" : "NO").append("/").append(isScreenShort() ? "YES" : "NO").append("/").append(isScreenLong() ? "YES" : "NO").append(" | ");
		str.append("IS PORT: ").append(isDefaultOrientationPortrait() ? "YES" : "NO").append(" | ");
		str.append("DPI: ");
    	switch (dpi) {
			case LDPI:
				str.append("Ldpi");
				break;
			case MDPI:
				str.append("Mdpi");
				break;
			case TVDPI:
				str.append("TVdpi");
				break;
			case HDPI:
				str.append("Hdpi");
				break;
			case XHDPI:
				str.append("XHdpi");
				break;
			case XXHDPI:
				str.append("XXHdpi");
				break;
			case XXXHDPI:
				str.append("XXXHdpi");
				break;
			// A dpi outside the buckets is printed as its number.
			default:
				str.append(dpi);
    	}
    	str.append(" | ");
    	str.append("SIZE: ");
    	// An unlisted size value appends nothing after the label.
    	switch (size) {
			case SMALL:
				str.append("small");
				break;
			case NORMAL:
				str.append("normal");
				break;
			case LARGE:
				str.append("large");
				break;
			case XLARGE:
				str.append("Xlarge");
				break;
		}
    	
    	return str.toString();
	}
	
	private static boolean isGalaxyTab7() {
    	if (isGalaxyTab == -1) {
    		String deviceID = android.os.Build.DEVICE;
    		// Can be true only below Honeycomb; Build.MODEL, Build.PRODUCT or Build.DEVICE is
    		// matched against fixed identifiers, some by substring and some exactly, and the
    		// result is cached as 1 or 0.
    		isGalaxyTab = EnvInfo.getOSVersion() < android.os.Build.VERSION_CODES.HONEYCOMB && (
    			android.os.Build.MODEL.equals("GALAXY_Tab") ||
    			android.os.Build.PRODUCT.equals("GALAXY_Tab") ||
    			deviceID.contains("GT-P1000") ||
    			deviceID.contains("GT-P1010") ||
    			deviceID.contains("SHW-M180") ||
    			deviceID.equals("SCH-I800") ||
    			deviceID.equals("SPH-P100") ||
    			deviceID.equals("SGH-I987") ||
    			deviceID.equals("SC-01C") ||
    			deviceID.equals("SGH-T849")
    		) ? 1 : 0;
    	}
    	
    	return isGalaxyTab == 1;
    }
}
