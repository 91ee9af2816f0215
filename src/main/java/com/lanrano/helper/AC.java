/*
 * Calls accessibility methods of View, RemoteViews and the accessibility system service through
 * reflection, so each call does nothing, or returns false, where the platform method cannot be
 * found. Each feature keeps a cached Method and a checked flag: the first call does the lookup,
 * and later calls reuse its result, including a failed lookup. Announcements first try
 * View.announceForAccessibility and otherwise fall back to
 * ACCompatibility.announceForAccessibility(Context, CharSequence), which is loaded by class name
 * only on OS_DONUT or later. Exceptions from lookup and invocation are swallowed.
 */
package com.lanrano.helper;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import java.lang.reflect.Method;

/**
 * A helper class for accessibility features.<br size="1"/>
 */
public class AC {

	// accessibility service name
	private static final String ACCESSIBILITY_SERVICE = "accessibility";

	// related methods
	private static Method sendAccessibilityEvent;
	private static boolean aEventChecked;
	/**
	 * Looks up View.sendAccessibilityEvent(int) only on the first call; the flag is set before the
	 * lookup, so after a failed lookup every later call is a silent no-op.
	 */
	public static void sendAccessibilityEvent(View v, int type) {
		if(!aEventChecked) {
			aEventChecked = true;
			try {
				sendAccessibilityEvent =
						View.class.getMethod("sendAccessibilityEvent", int.class);
			} catch(Exception e) {}
		}
		if(sendAccessibilityEvent != null)
			try {
				sendAccessibilityEvent.invoke(v, type);
			} catch(Exception e) {}
	}
	/**
	 * Skips resolving the string resource only after the context fallback has been looked up and
	 * not found; otherwise the CharSequence overload runs that lookup itself.
	 */
	public static void announceForAccessibility(Context cxt, int res) {
		if(announceForAccessibilityWithContextChecked
				&& announceForAccessibilityWithContext == null) return;
		announceForAccessibility(cxt, cxt.getString(res));
	}
	/**
	 * Uses only the ACCompatibility path, never the View method; initAnnouncementWithContext makes
	 * sure its one-time lookup has run before the null check.
	 */
	public static void announceForAccessibility(Context cxt, CharSequence cs) {
		initAnnouncementWithContext();
		if(announceForAccessibilityWithContext != null)
			try {
				announceForAccessibilityWithContext.invoke(null, cxt, cs);
			} catch(Exception e) {}
	}

	private static Method announceForAccessibility;
	private static boolean announceForAccessibilityChecked;
	/**
	 * Returns early only when both the View method and the context fallback are known to be
	 * unavailable; the fallback lookup has always run by then, because a failed View lookup
	 * triggers it.
	 */
	public static void announceForAccessibility(View v, int res) {
		if(announceForAccessibilityChecked
				&& announceForAccessibility == null
				&& announceForAccessibilityWithContext == null) return;
		announceForAccessibility(v, v.getContext().getString(res));
	}

	/**
	 * The context fallback is looked up only when the View method lookup throws, so on versions
	 * that have the View method it is never loaded.
	 */
	public static void announceForAccessibility(View v, CharSequence cs) {
		if(!announceForAccessibilityChecked) {
			announceForAccessibilityChecked = true;
			try {
				announceForAccessibility =
						View.class.getMethod("announceForAccessibility", CharSequence.class);
			} catch(Exception e) {
				initAnnouncementWithContext();
			}
		}
		// Placed after the lookup, so a call with a null view still caches the methods.
		if(v == null) return;
		if(announceForAccessibility != null)
			try {
				announceForAccessibility.invoke(v, cs);
			} catch(Exception e) {}
		else
		if(announceForAccessibilityWithContext != null)
			try {
				announceForAccessibilityWithContext.invoke(null, v.getContext(), cs);
			} catch(Exception e) {}
	}

	private static Method setAccessibilityDelegate;
	private static boolean accessibilityDelegateChecked;
	/**
	 * The delegate is passed as an Object and typed only through the reflected
	 * View$AccessibilityDelegate parameter; a mismatched object makes invoke throw, which is
	 * swallowed.
	 */
	public static void setAccessibilityDelegate(View v, Object delegate) {
		if(!accessibilityDelegateChecked) {
			accessibilityDelegateChecked = true;
			try {
				setAccessibilityDelegate = View.class.getMethod("setAccessibilityDelegate",
						Class.forName("android.view.View$AccessibilityDelegate"));
			} catch(Exception e) {}
		}
		if(v != null && setAccessibilityDelegate != null)
			try {
				setAccessibilityDelegate.invoke(v, delegate);
			} catch(Exception e) {}
	}

	/**
	 * Builds the delegate by name: loads nodeClass, takes its public constructor matching
	 * argTypes, creates an instance with args and hands it to the overload above; a failure to
	 * load or construct leaves the view unchanged.
	 */
	public static void setAccessibilityDelegate(View v, String nodeClass,
			Class<?>[] argTypes, Object[] args) {
		// A null view primes the lookup without invoking anything, so the availability check below
		// is valid on the first call.
		if(!accessibilityDelegateChecked) setAccessibilityDelegate(null, null);
		if(setAccessibilityDelegate != null)
			try {
				setAccessibilityDelegate(v, Class.forName(nodeClass).getConstructor(argTypes)
						.newInstance(args));
			} catch(Exception e) {}
	}

	private static Method isEnabled;
	private static boolean enabledChecked;
	/**
	 * On the first call the service is fetched once and used both for the lookup on its runtime
	 * class and for the invocation; later calls fetch it again. If the first call finds no
	 * service, the flag stays set and the method stays null, so every later call returns false.
	 */
	public static boolean isEnabled(Context cxt) {
		Object manager = null;
		if(!enabledChecked) {
			enabledChecked = true;
			Object service = cxt.getSystemService(ACCESSIBILITY_SERVICE);
			if(service == null) return false;
			manager = service;
			try {
				isEnabled = service.getClass().getMethod("isEnabled");
			} catch(Exception e) {}
		}
		if(isEnabled != null) {
			if(manager == null)
				manager = cxt.getSystemService(ACCESSIBILITY_SERVICE);
			try {
				// A null result fails to unbox inside the try, and the method then ends in false.
				return (Boolean)isEnabled.invoke(manager);
			} catch(Exception e) {}
		}
		return false;
	}

	private static Method isTouchExplorationEnabled;
	private static boolean touchChecked;
	/**
	 * Follows the same pattern as isEnabled, with the same first-call fetch and the same permanent
	 * false when the first call finds no service.
	 */
	public static boolean isTouchExplorationEnabled(Context cxt) {
		Object manager = null;
		if(!touchChecked) {
			touchChecked = true;
			Object service = cxt.getSystemService(ACCESSIBILITY_SERVICE);
			if(service == null) return false;
			manager = service;
			try {
				isTouchExplorationEnabled = service.getClass().getMethod("isTouchExplorationEnabled");
			} catch(Exception e) {}
		}
		if(isTouchExplorationEnabled != null) {
			if(manager == null)
				manager = cxt.getSystemService(ACCESSIBILITY_SERVICE);
			try {
				return (Boolean)isTouchExplorationEnabled.invoke(manager);
			} catch(Exception e) {}
		}
		return false;
	}

	private static Method setContentDescriptionRV;
	private static boolean contentDescriptionRVChecked;
	/**
	 * Sets the description of the child view with the given id inside the RemoteViews; nothing
	 * happens where RemoteViews has no setContentDescription(int, CharSequence).
	 */
	public static void setDescription(RemoteViews rv, int id, CharSequence cs) {
		if(!contentDescriptionRVChecked) {
			contentDescriptionRVChecked = true;
			try {
				setContentDescriptionRV = RemoteViews.class.getMethod(
						"setContentDescription", int.class, CharSequence.class);
			} catch(Exception e) {}
		}
		if(setContentDescriptionRV != null)
			try {
				setContentDescriptionRV.invoke(rv, id, cs);
			} catch(Exception e) {}
	}

	private static Method setContentDescription;
	private static boolean contentDescriptionChecked;
	/**
	 * Formats the string only while the View method is unchecked or found, so once it is known to
	 * be absent no resource lookup or formatting is done.
	 */
	public static void setDescription(Context cxt, View v, int res, Object... pars) {
		if(!contentDescriptionChecked || setContentDescription != null)
			setDescription(v, cxt.getString(res, pars));
	}

	public static void setDescription(View v, int res, Object... pars) {
		if(!contentDescriptionChecked || setContentDescription != null)
			setDescription(v, v.getContext().getString(res, pars));
	}

	public static void setDescription(View v, CharSequence cs) {
		if(!contentDescriptionChecked) {
			contentDescriptionChecked = true;
			try {
				setContentDescription =
						View.class.getMethod("setContentDescription", CharSequence.class);
			} catch(Exception e) {}
		}
		if(setContentDescription != null)
			try {
				setContentDescription.invoke(v, cs);
			} catch(Exception e) {}
	}

	// constants
	public static final int IMPORTANT_AUTO = 0x0, IMPORTANT_YES = 0x1, IMPORTANT_NO = 0x2;
	private static Method setImportantForAccessibility;
	private static boolean importantForAccessibilityChecked;
	/**
	 * Returns true only when the invocation completed without an exception; the value is passed
	 * through unchanged, for example IMPORTANT_NO.
	 */
	public static boolean setImportantForAccessibility(View v, int imp) {
		if(!importantForAccessibilityChecked) {
			importantForAccessibilityChecked = true;
			try {
				setImportantForAccessibility =
						View.class.getMethod("setImportantForAccessibility", int.class);
			} catch(Exception e) {}
		}
		if(setImportantForAccessibility != null)
			try {
				setImportantForAccessibility.invoke(v, imp);
				return true;
			} catch(Exception e) {
				return false;
			}
		return false;
	}

	// initialize methods/clazz
	// AccessibilityCompatibility class
	// requires API 4+
	private static Class<?> acCompatibilityClass;
	private static boolean acCompatibilityChecked;
	/**
	 * Runs its body once: below OS_DONUT the class stays null; a ClassNotFoundException reaches
	 * the caller after the flag is already set, so loading is not retried.
	 */
	private static void initACCompatibility()
	throws ClassNotFoundException {
		if(!acCompatibilityChecked) {
			acCompatibilityChecked = true;
			if(EnvInfo.getOSVersion() < EnvInfo.OS_DONUT) return;
			acCompatibilityClass =
					Class.forName("com.lanrano.helper.ACCompatibility");
		}
	}

	// announceForAccessibility with context
	// android 16+ uses Toast when accessibility is enabled
	private static Method announceForAccessibilityWithContext;
	private static boolean announceForAccessibilityWithContextChecked;
	/**
	 * Every exception, including failing to load the class, is swallowed here and leaves the
	 * fallback method null for all later calls.
	 */
	private static void initAnnouncementWithContext() {
		if(!announceForAccessibilityWithContextChecked) {
			announceForAccessibilityWithContextChecked = true;
			try {
				initACCompatibility();
				if(acCompatibilityClass != null)
					announceForAccessibilityWithContext = acCompatibilityClass
					.getMethod("announceForAccessibility", Context.class, CharSequence.class);
			} catch(Exception e) {}
		}
	}
}
