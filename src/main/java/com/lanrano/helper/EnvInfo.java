/*
 * Reports facts about the running Android device and app, and wraps a few platform calls, using
 * reflection for methods that older API levels may lack. Each reflective helper keeps its
 * looked-up Method in a static field, invokes it when present, and returns a fixed default when
 * the lookup or the call throws. getOSVersion, getManufacturer and getVersionCode cache their
 * results in static fields. Several helpers consult getOSVersion to decide whether a lookup is
 * attempted at all. All members are static, so the cached state is shared process-wide without
 * synchronization.
 */
package com.lanrano.helper;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

@SuppressLint("CommitPrefEdits")
public class EnvInfo {

	public static final int OS_CUPCAKE = Build.VERSION_CODES.CUPCAKE;
	public static final int OS_DONUT = Build.VERSION_CODES.DONUT;
	public static final int OS_ECLAIR = Build.VERSION_CODES.ECLAIR;
	public static final int OS_ECLAIR_201 = Build.VERSION_CODES.ECLAIR_0_1;
	public static final int OS_ECLAIR_21 = Build.VERSION_CODES.ECLAIR_MR1;
	public static final int OS_FROYO = Build.VERSION_CODES.FROYO;
	public static final int OS_GINGERBREAD = Build.VERSION_CODES.GINGERBREAD;
	public static final int OS_GINGERBREAD_233 = Build.VERSION_CODES.GINGERBREAD_MR1;
	public static final int OS_HONEYCOMB = Build.VERSION_CODES.HONEYCOMB;
	public static final int OS_HONEYCOMB_31 = Build.VERSION_CODES.HONEYCOMB_MR1;
	public static final int OS_HONEYCOMB_32 = Build.VERSION_CODES.HONEYCOMB_MR2;
	public static final int OS_ICS = Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	public static final int OS_ICS_403 = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
	public static final int OS_JB = Build.VERSION_CODES.JELLY_BEAN;
	public static final int OS_JB_42 = Build.VERSION_CODES.JELLY_BEAN_MR1;
	public static final int OS_JB_43 = Build.VERSION_CODES.JELLY_BEAN_MR2;
	public static final int OS_KK = Build.VERSION_CODES.KITKAT;
	/**
	 * KITKAT plus one is API level 20; the constants after it are literal API levels rather than
	 * Build references.
	 */
	public static final int OS_KK_W = Build.VERSION_CODES.KITKAT + 1;
	public static final int OS_LOLLIPOP = 21;
	public static final int OS_LOLLIPOP_51 = 22;
	public static final int OS_MARSHMALLOW = 23;
	
	/**
	 * Zero means not yet read; getOSVersion fills it on its first call.
	 */
	private static int osVer = 0;
	/**
	 * Null means not yet read; after the first getManufacturer call it is never null again.
	 */
	private static String manufacturer = null;
	/**
	 * -1 means nothing cached; only getVersionCode with save true writes it.
	 */
	private static int versionCode = -1;
	
	private static boolean modeTypeChecked;
	private static Method getCurrentModeType;
	
	/**
	 * Falls back to Configuration.UI_MODE_TYPE_UNDEFINED below FROYO, when the lookup failed, or
	 * when the call throws. modeTypeChecked is set before the lookup, so a failed lookup is not
	 * retried.
	 */
	public static int getCurrentModeType(Context context) {
		if (!modeTypeChecked) {
			modeTypeChecked = true;
			if (EnvInfo.getOSVersion()>=EnvInfo.OS_FROYO) {
				try {
					Class<?> cls = Class.forName("android.app.UiModeManager");
					getCurrentModeType = cls.getMethod("getCurrentModeType");
				} catch (Exception e) {
				}
			}
		}
		if (getCurrentModeType!=null) {
			try {
				return (Integer)getCurrentModeType.invoke(context.getSystemService(Context.UI_MODE_SERVICE));
			} catch (Exception e) {
			}
		}
		return Configuration.UI_MODE_TYPE_UNDEFINED;
	}
	
	private static Method hasSystemFeature;
	
	public static boolean hasSystemFeature(Context context, String feature) {
		// The lookup is retried while the field is null, so below ECLAIR every call checks again
		// and returns false.
		if (hasSystemFeature==null) {
			if (EnvInfo.getOSVersion()>=EnvInfo.OS_ECLAIR) {
				try {
					hasSystemFeature = PackageManager.class.getMethod("hasSystemFeature", new Class[] {String.class});
				} catch (Exception e) {
				}
			}
		}
		if (hasSystemFeature!=null) {
			try {
				return (Boolean)hasSystemFeature.invoke(context.getPackageManager(), feature);
			} catch (Exception e) {
			}
		}
		return false;
	}
	
	private static Method isUserAMonkey;
	private static boolean monkeyChecked;
	
	/**
	 * Looked up once; the static method is invoked with a null receiver, and any failure yields
	 * false.
	 */
	public static boolean isUserAMonkey() {
		if (!monkeyChecked) {
			monkeyChecked = true;
			try {
				isUserAMonkey = ActivityManager.class.getMethod("isUserAMonkey");
			} catch (Exception e) {
			}
		}
		if (isUserAMonkey!=null) {
			try {
				return (Boolean)isUserAMonkey.invoke(null);
			} catch (Exception e) {
			}
		}
		return false;
	}
	
	/**
	 * Fallback counter; because of pre-increment the first fallback id is 173143, then 173144, and
	 * so on.
	 */
	private static int nextId = 173142;
	private static Method generateViewId;
	private static boolean generateIdChecked;
	
	/**
	 * Prefers View.generateViewId when reflection finds it, otherwise hands out the next value
	 * from nextId.
	 */
	public static int genId() {
		if (!generateIdChecked) {
			try {
				generateViewId = View.class.getMethod("generateViewId");
			} catch (Exception e) { }
		}
		if (generateViewId!=null) {
			try {
				return (Integer)generateViewId.invoke(null);
			} catch (Exception e) {
			}
		}
		return ++nextId;
	}
	
	/**
	 * The three cache helpers resolve name against Context.getCacheDir(); output creates or
	 * truncates the file, and input throws FileNotFoundException when it is absent.
	 */
	public static FileOutputStream openCacheOutput(Context context, String name) throws FileNotFoundException {
		File dir = context.getCacheDir();
		File f = new File(dir, name);
		return new FileOutputStream(f);
	}
	
	public static FileInputStream openCacheInput(Context context, String name) throws FileNotFoundException {
		File dir = context.getCacheDir();
		File f = new File(dir, name);
		return new FileInputStream(f);
	}
	
	public static boolean deleteCacheFile(Context context, String name) {
		File dir = context.getCacheDir();
		File f = new File(dir, name);
		// Returns false when the file does not exist or could not be deleted.
		return f.delete();
	}
	
	public static int getOSVersion() {
		// Any successfully read SDK level is positive, so a cached value skips the reflective
		// read.
		if (osVer>0) {
			return osVer;
		}
		
		try {
			// Reads Build.VERSION.SDK_INT reflectively; on failure the version is taken as
			// CUPCAKE, which sends version-gated helpers down their oldest-platform branches.
			Field verField = android.os.Build.VERSION.class.getDeclaredField("SDK_INT");
			osVer = verField.getInt(null);
		} catch (Exception e) {
			osVer = OS_CUPCAKE;
		}
		return osVer;
	}
	
	public static String getManufacturer() {
		if (manufacturer!=null) {
			return manufacturer;
		}
		try {
			// Build.MANUFACTURER is read reflectively, and a failed read is cached as an empty
			// string so later calls return it directly.
			Field verField = android.os.Build.class.getField("MANUFACTURER");
			manufacturer = (String)verField.get(null);
		} catch (Exception e) {
			manufacturer = "";
		}
		return manufacturer;
	}
	
	public static int getVersionCode(Context context) {
		// Uses this app's own package and the shared cache.
		return getVersionCode(context, context.getPackageName(), true);
	}
	
	/**
	 * With save true a cached code is returned if present, otherwise the looked-up code is stored;
	 * with save false the cache is neither read nor written. A failed lookup gives 0, which save
	 * true caches as well.
	 */
	public static int getVersionCode(Context context, String appName, boolean save) {
		if (save && versionCode>-1) {
			return versionCode;
		}
		
		PackageManager manager = context.getPackageManager();
		int code = 0;
		try {
			PackageInfo pInfo = manager.getPackageInfo(appName, 0);
			code = pInfo.versionCode;
		} catch (Exception e) {
		}
		if (save) {
			versionCode = code;
		}
		return code;
	}
	
	/**
	 * Returns false without starting anything when the package has no launch intent; the two flags
	 * are added only as requested.
	 */
	public static boolean openApplication(Context context, String pkgName, boolean newTask, boolean clearTask) {
		PackageManager manager = context.getPackageManager();
		Intent intent = manager.getLaunchIntentForPackage(pkgName);
		if (intent!=null) {
			if (newTask) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			if (clearTask) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			}
			context.startActivity(intent);
			return true;
		}
		return false;
	}
	
	public static boolean canOpenURL(Context context, String url) {
		if (url==null) {
			return false;
		}
		// A null url is reported as not openable; otherwise checks for any activity handling
		// ACTION_VIEW on the parsed URI.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		return isIntentAvailable(context, intent);
	}
	
	public static void openURL(Context context, String url) {
		if (url==null) {
			return;
		}
		// startActivity throws ActivityNotFoundException when nothing handles the URI, so
		// canOpenURL can be checked first.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
	
	public static boolean isIntentAvailable(Context context, Intent intent) {
		PackageManager pm = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities accepting CATEGORY_DEFAULT, which startActivity
        // needs for implicit intents.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size()>0) {
        	// Only the first match is examined: with no required permission it is available,
        	// otherwise this package must hold that permission.
        	ResolveInfo resInfo = list.get(0);
        	String permission = resInfo.activityInfo.permission;
        	if (permission==null) {
        		return true;
        	}
        	int access = pm.checkPermission(permission, context.getPackageName());
        	return (access==PackageManager.PERMISSION_GRANTED);
        }
        return false;
	}
	
	public static boolean isPackageAvailable(Context context, String packageName) {
		try {
			// Any exception, including NameNotFoundException, counts as not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	private static Method methSetPackage;
	private static boolean setPackageChecked;
	
	/**
	 * Restricts the intent to packageName through Intent.setPackage when reflection finds it;
	 * otherwise the intent is left unchanged.
	 */
	public static void setIntentPackage(Intent intent, String packageName) {
		if (!setPackageChecked) {
			setPackageChecked = true;
			try {
				methSetPackage = Intent.class.getMethod("setPackage", new Class[] {String.class});
			} catch(Exception e) { }
		}
		if (methSetPackage!=null) {
			try {
				methSetPackage.invoke(intent, packageName);
			} catch (Exception e) { }
		}
	}
	
	public static ComponentName getLaunchComponent(Context context, String packageName, boolean noFilter) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager pm = null;
		// On CUPCAKE or below, scans every launcher activity for the first one in packageName;
		// newer versions restrict the intent to the package and let resolveActivity pick.
		if (EnvInfo.getOSVersion()<=EnvInfo.OS_CUPCAKE) {
			pm = context.getPackageManager();
			// The query flag is 0 when noFilter is true and GET_DISABLED_COMPONENTS otherwise; the
			// same choice is used below.
			List<ResolveInfo> list = pm.queryIntentActivities(intent, noFilter ? 0 : PackageManager.GET_DISABLED_COMPONENTS);
			for (ResolveInfo info:list) {
				if (packageName.equals(info.activityInfo.packageName)) {
					return new ComponentName(packageName, info.activityInfo.name);
				}
			}
		} else {
			setIntentPackage(intent, packageName);
			pm = context.getPackageManager();
			ResolveInfo info = pm.resolveActivity(intent, noFilter ? 0 : PackageManager.GET_DISABLED_COMPONENTS);
			if (info!=null) {
				return new ComponentName(packageName, info.activityInfo.name);
			}
		}
		// Returned when no launcher activity in packageName was found.
		return null;
	}
	
}
