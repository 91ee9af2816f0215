/*
 * Provides start/end versions of margin, padding, compound drawable and text direction calls,
 * resolved by reflection on OS_JB_42 or later, with fallbacks to the left/right methods and fields
 * otherwise. initMethods looks up all the relative methods in a single try block on the first call
 * from any accessor; a failed lookup leaves that method and every later one in the block null, so
 * those accessors use the absolute form. isRTL does its own separate lookup. Where a relative
 * method exists, values named left and right are applied as start and end.
 */
package com.lanrano.helper;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * A helper class for layout direction & API compatibility.<br size="1"/>
 */
@SuppressWarnings("unused")
public class Dir {

	// environment
	private static final boolean IS_JB_42 = EnvInfo.getOSVersion() >= EnvInfo.OS_JB_42;

	// related methods/classes
	private static boolean rtlChecked;
	/**
	 * Returns true only when TextUtils.getLayoutDirectionFromLocale for the current default locale
	 * returns 1; below OS_JB_42, or on any reflection error, it returns false.
	 */
	public static boolean isRTL() {
		if(!rtlChecked) {
			rtlChecked = true;
			if(IS_JB_42)
				try {
					getLayoutDirectionFromLocale =
							TextUtils.class.getMethod("getLayoutDirectionFromLocale", Locale.class);
				} catch(Exception e) {}
		}
		if(getLayoutDirectionFromLocale != null) {
			int direction = 0;
			try {
				direction = (Integer)getLayoutDirectionFromLocale
						.invoke(null, Locale.getDefault());
			} catch(Exception e) {
				return false;
			}
			return direction == 1;
		}
		return false;
	}
	/**
	 * Chosen once at class load from IS_JB_42; each constant has one value for newer versions and
	 * another for older ones.
	 */
	public static final int ALIGN_PARENT_RIGHT = IS_JB_42 ? 21 : 11;
	public static final int ALIGN_PARENT_LEFT = IS_JB_42 ? 20 : 9;
	public static final int LEFT_OF = IS_JB_42 ? 16 : 0;
	public static final int RIGHT_OF = IS_JB_42 ? 17 : 1;

	// layout params
	public static void setLeftMargin(ViewGroup.MarginLayoutParams mlp, int v) {
		// When setMarginStart exists, the value goes to the start margin and leftMargin is not
		// touched, even if the invocation throws; the field is written only when the method is
		// absent.
		initMethods();
		if(setMarginStart != null)
			try {
				setMarginStart.invoke(mlp, v);
			} catch(Exception e) {}
		else
			mlp.leftMargin = v;
	}
	public static void setRightMargin(ViewGroup.MarginLayoutParams mlp, int v) {
		initMethods();
		if(setMarginEnd != null)
			try {
				setMarginEnd.invoke(mlp, v);
			} catch(Exception e) {}
		else
			mlp.rightMargin = v;
	}
	/**
	 * Returns the start margin where available; an invocation failure falls through to the
	 * leftMargin field.
	 */
	public static int getLeftMargin(ViewGroup.MarginLayoutParams mlp) {
		initMethods();
		if(getMarginStart != null)
			try {
				return (Integer)getMarginStart.invoke(mlp);
			} catch(Exception e) {}
		return mlp.leftMargin;
	}
	public static int getRightMargin(ViewGroup.MarginLayoutParams mlp) {
		initMethods();
		if(getMarginEnd != null)
			try {
				return (Integer)getMarginEnd.invoke(mlp);
			} catch(Exception e) {}
		return mlp.rightMargin;
	}

	// constants for setTextAlignment() and setTextDirection()
	@SuppressWarnings("unused")
	public static final int
				TEXT_ALIGNMENT_VIEW_START = 5, TEXT_ALIGNMENT_VIEW_END = 6,
				TEXT_DIRECTION_LTR = 3, TEXT_DIRECTION_RTL = 4;
	private static Method setTextAlignment;
	/**
	 * Has no fallback, so below OS_JB_42 the call does nothing.
	 */
	public static void setTextAlignment(View v, int a) {
		initMethods();
		if(setTextAlignment != null)
			try {
				setTextAlignment.invoke(v, a);
			} catch(Exception e) {}
	}
	private static Method setTextDirection;
	public static void setTextDirection(View v, int a) {
		initMethods();
		if(setTextDirection != null)
			try {
				setTextDirection.invoke(v, a);
			} catch(Exception e) {}
	}
	private static Method setPadding;
	/**
	 * Uses setPaddingRelative, so left and right become start and end; View.setPadding is used
	 * only when that method is absent.
	 */
	public static void setPadding(View v, int left, int top, int right, int bottom) {
		initMethods();
		if(setPadding != null)
			try {
				setPadding.invoke(v, left, top, right, bottom);
			} catch(Exception e) {}
		else
			v.setPadding(left, top, right, bottom);
	}
	/**
	 * Start and end become left and right in the fallback, which keeps the drawables' intrinsic
	 * bounds like the relative call.
	 */
	public static void setCompoundDrawablesRelativeWithIntrinsicBounds(TextView tv,
			Drawable start, Drawable top, Drawable end, Drawable bottom) {
		initMethods();
		if(setCompoundDrawablesRelativeWithIntrinsicBounds != null)
			try {
				setCompoundDrawablesRelativeWithIntrinsicBounds.invoke(tv, start, top, end, bottom);
			} catch(Exception e) {}
		else
			tv.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
	}
	private static Method setCompoundDrawablesRelative;
	public static void setCompoundDrawables(TextView tv,
			Drawable start, Drawable top, Drawable end, Drawable bottom) {
		initMethods();
		if(setCompoundDrawablesRelative != null)
			try {
				setCompoundDrawablesRelative.invoke(tv, start, top, end, bottom);
			} catch(Exception e) {}
		else
			tv.setCompoundDrawables(start, top, end, bottom);
	}
	private static Method getCompoundDrawablesRelative;
	/**
	 * The array is ordered start, top, end, bottom from the relative method, or left, top, right,
	 * bottom from the fallback or after a failed invocation.
	 */
	public static Drawable[] getCompoundDrawables(TextView tv) {
		initMethods();
		if(getCompoundDrawablesRelative != null)
			try {
				return (Drawable[])getCompoundDrawablesRelative.invoke(tv);
			} catch(Exception e) {}
		return tv.getCompoundDrawables();
	}
	public static int getPaddingLeft(View v) {
		initMethods();
		if(getPaddingStart != null)
			try {
				return (Integer)getPaddingStart.invoke(v);
			} catch(Exception e) {}
		return v.getPaddingLeft();
	}
	public static int getPaddingRight(View v) {
		initMethods();
		if(getPaddingEnd != null)
			try {
				return (Integer)getPaddingEnd.invoke(v);
			} catch(Exception e) {}
		return v.getPaddingRight();
	}

	// initialization
	private static Method setMarginStart;
	private static Method setMarginEnd;
	private static Method setCompoundDrawablesRelativeWithIntrinsicBounds;
	private static Method getLayoutDirectionFromLocale;
	private static Method getMarginStart;
	private static Method getMarginEnd;
	private static Method getPaddingStart;
	private static Method getPaddingEnd;
	private static boolean methodsChecked;
	/**
	 * The flag is set before the lookups, so they run at most once; setMarginStart comes first,
	 * and if it fails every relative method stays null.
	 */
	private static void initMethods() {
		if(methodsChecked) return;
		methodsChecked = true;
		if(IS_JB_42)
			try {
				setMarginStart = ViewGroup.MarginLayoutParams.class.
						getMethod("setMarginStart", int.class);
				setMarginEnd = ViewGroup.MarginLayoutParams.class.
						getMethod("setMarginEnd", int.class);

				getMarginStart = ViewGroup.MarginLayoutParams.class.
						getMethod("getMarginStart");
				getMarginEnd = ViewGroup.MarginLayoutParams.class.
						getMethod("getMarginEnd");

				setTextAlignment = View.class.getMethod("setTextAlignment", int.class);
				setTextDirection = View.class.getMethod("setTextDirection", int.class);
				setPadding = View.class.getMethod("setPaddingRelative",
						int.class, int.class, int.class, int.class);
				setCompoundDrawablesRelative = TextView.class
						.getMethod("setCompoundDrawablesRelative",
								Drawable.class, Drawable.class, Drawable.class, Drawable.class);

				getCompoundDrawablesRelative = TextView.class
						.getMethod("getCompoundDrawablesRelative");

				setCompoundDrawablesRelativeWithIntrinsicBounds = TextView.class
						.getMethod("setCompoundDrawablesRelativeWithIntrinsicBounds",
								Drawable.class, Drawable.class, Drawable.class, Drawable.class);

				getPaddingStart = View.class.getMethod("getPaddingStart");
				getPaddingEnd = View.class.getMethod("getPaddingEnd");
			} catch(Exception e) {}
	}
}
