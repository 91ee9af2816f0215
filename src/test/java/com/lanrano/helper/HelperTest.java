/*
 * Exercises the static helpers of com.lanrano.helper on a Robolectric device: versioned and plain
 * preferences, display metrics, installed packages, density-scaled resources, view accessibility
 * and padding helpers, profile restrictions and vibration. The device qualifiers fix the density
 * the screen and resource asserts expect. Tests share no state beyond the application Robolectric
 * supplies.
 */
package com.lanrano.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.UserManager;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import com.dorbebex.anative.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The xhdpi qualifier gives a density of 2.0, which is why ScreenInfo.s(10) is 20 and Res with dpi
 * -1 reports XHDPI.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-port-xhdpi")
public class HelperTest {
	/**
	 * JUnit makes a new instance for each test, so every test reads the application Robolectric
	 * set up for that test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void versionedPrefsAreWipedOnANewVersion() {
		// A value written under version 5 reads back under version 5 but is absent when the same
		// name is opened with version 6.
		Prefs.getVer(app, "game", 5, Context.MODE_PRIVATE).edit().putString("k", "v").commit();
		assertEquals("v", Prefs.getVer(app, "game", 5, Context.MODE_PRIVATE).getString("k", null));
		assertNull(Prefs.getVer(app, "game", 6, Context.MODE_PRIVATE).getString("k", null));

		SharedPreferences plain = Prefs.get(app, "game");
		assertTrue(Prefs.commit(plain.edit().putInt("n", 3), true));
		// Prefs.get with the name "game" stores into the platform file "gameprefs", as this direct
		// read of that file shows.
		assertEquals(3, app.getSharedPreferences("gameprefs", Context.MODE_PRIVATE).getInt("n", 0));
	}

	@Test
	public void screenInfoReadsTheDisplay() {
		ScreenInfo.init(app);
		// 2.0 is the xhdpi density; s(10) multiplies by it, giving 20.
		assertEquals(2.0f, ScreenInfo.getDensity(), 0);
		assertEquals(ScreenInfo.XHDPI, ScreenInfo.getDpi());
		assertEquals(ScreenInfo.XLARGE, ScreenInfo.getSize());
		assertTrue(ScreenInfo.isTablet());
		assertTrue(ScreenInfo.isScreenWide());
		assertTrue(ScreenInfo.isDefaultOrientationPortrait());
		assertFalse(ScreenInfo.isTV());
		assertEquals(20, ScreenInfo.s(10));
		// getNextDpi steps one bucket up, so XXHDPI gives XXXHDPI.
		assertEquals(ScreenInfo.XXXHDPI, ScreenInfo.getNextDpi(ScreenInfo.XXHDPI));
	}

	@Test
	public void envInfoKnowsPackagesAndVersion() {
		assertEquals(1, EnvInfo.getVersionCode(app));
		assertTrue(EnvInfo.isPackageAvailable(app, app.getPackageName()));
		assertFalse(EnvInfo.isPackageAvailable(app, "no.such.app"));
		// An uninstalled package cannot be opened, and a null URL yields false rather than an
		// exception.
		assertFalse(EnvInfo.openApplication(app, "no.such.app", true, false));
		assertFalse(EnvInfo.canOpenURL(app, null));
		// Two calls to genId must return different values.
		assertNotEquals(EnvInfo.genId(), EnvInfo.genId());
	}

	@Test
	public void resScalesToItsDpiAndLoadsDrawables() {
		// A Res fixed at MDPI scales 1:1, so s(10) stays 10 here while ScreenInfo.s(10) gives 20.
		Res res = new Res(app, ScreenInfo.MDPI);
		assertEquals(ScreenInfo.MDPI, res.getDensityDpi());
		assertEquals(10, res.s(10));
		assertTrue(res.getDrawable(R.drawable.app_icon) instanceof BitmapDrawable);
		// expandDrawable widens the bitmap to the requested 96 pixels.
		BitmapDrawable big = res.expandDrawable(res.getDrawableNative(R.drawable.app_icon), 96, 0);
		assertEquals(96, big.getBitmap().getWidth());
		assertEquals(84, res.createNinePatchChunk(1, 2, 3, 4).length);
		// A dpi of -1 falls back to the device's own density, XHDPI under this config.
		assertEquals(ScreenInfo.XHDPI, new Res(app, -1).getDensityDpi());
	}

	@Test
	public void accessibilityAndDirectionHelpersApplyToViews() {
		View v = new View(app);
		AC.setDescription(v, "Play");
		assertEquals("Play", v.getContentDescription());
		assertTrue(AC.setImportantForAccessibility(v, AC.IMPORTANT_NO));
		assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_NO, v.getImportantForAccessibility());
		// No accessibility service is turned on in the test, so isEnabled is expected false.
		assertFalse(AC.isEnabled(app));

		// Padding order is left, top, right, bottom: left reads 1 and right 3 because the layout
		// is not right-to-left.
		Dir.setPadding(v, 1, 2, 3, 4);
		assertEquals(1, Dir.getPaddingLeft(v));
		assertEquals(3, Dir.getPaddingRight(v));
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(1, 1);
		Dir.setLeftMargin(lp, 7);
		assertEquals(7, Dir.getLeftMargin(lp));
		assertFalse(Dir.isRTL());
	}

	@Test
	public void restrictionsAreReadFromARestrictedProfile() {
		Bundle b = new Bundle();
		b.putBoolean("no_chat", true);
		b.putStringArray("levels", new String[] { "1", "2" });
		// Setting restrictions on the shadow UserManager is what makes the app count as a
		// restricted profile.
		shadowOf((UserManager) app.getSystemService(Context.USER_SERVICE)).setApplicationRestrictions(app.getPackageName(), b);
		assertTrue(Restrictions.isRestrictedProfile(app));
		assertTrue(Restrictions.getRestrictionValue(app, "no_chat"));
		// A key absent from the bundle reads as false.
		assertFalse(Restrictions.getRestrictionValue(app, "other"));
		// The array lookup is true only when the given value is one of the stored strings.
		assertTrue(Restrictions.getRestrictionValueArray(app, "levels", "2"));
		assertFalse(Restrictions.getRestrictionValueArray(app, "levels", "3"));
	}

	@Test
	public void vibratesForADurationOrAPattern() {
		Vibrator v = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(Vib.vibrate(app, 200));
		assertEquals(200, shadowOf(v).getMilliseconds());
		long[] pattern = { 0, 100, 50 };
		// A repeat index of -1 means the pattern plays once, per Android's Vibrator API.
		assertTrue(Vib.vibrate(app, 200, pattern, -1));
		assertArrayEquals(pattern, shadowOf(v).getPattern());
		assertTrue(Vib.cancel(app));
		assertTrue(shadowOf(v).isCancelled());
	}
}
