/*
 * Drives the Ads component (component 5) through call, each message in Unity's format: component,
 * command, requestId, arg1, arg2 and optional JSON. Each test then checks the replies, reduced to
 * "command a1 a2" strings by codes or read from a single reply, together with what the ad SDK
 * classes record: the last AdMob request and its npa extra, Chartboost's app id, and the consent
 * dialog. Consent (command 8) comes before any ad work in every test, because loads asked for
 * earlier only wait for it.
 */
package com.dorbebex.anative;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.chartboost.sdk.Chartboost;
import com.dorbebex.anative.example.ExampleActivity;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.lanrano.ads.AdsInfo;
import com.lanrano.ads.AdsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Ads component (5) on the example game; the Chartboost and Unity Ads SDKs stay started between tests. */
public class AdsTest extends PluginTest {
	/**
	 * The value under "i" is the publisher id that reaches ConsentInformation, as asserted in
	 * consentAndItsChangeReachTheAdRequests.
	 */
	static final String CONSENT = "{\"p\":\"https://example.com/privacy\",\"i\":\"pub-1\"}";

	/** The example game whose AdMob interstitial and rewarded slots have no unit id, so AdMob fails. */
	public static class NoAdMobFillGame extends ExampleActivity {
		@Override
		protected NativeConfig initNativeConfig() {
			// The cast picks the single-String AdsInfo constructor for a null unit id. Because
			// AdMob is first in the slot order, it gets a request and fails before Chartboost and
			// Unity Ads are tried.
			AdsInfo[] slots = { new AdsInfo(AdsInfo.PROVIDER_ADMOB, (String) null),
				new AdsInfo(AdsInfo.PROVIDER_CHARTBOOST, "cb-app", "cb-signature"), new AdsInfo(AdsInfo.PROVIDER_UNITY, "unity-game") };
			// One array serves both the interstitial and the rewarded slots. Banner and Facebook
			// provider are null, and cloud storage is on.
			return new NativeConfig(null, slots, slots, null, true);
		}
	}

	/**
	 * MobileAds and ConsentInformation keep static state across tests in one process. Without this
	 * reset, an earlier test's request would break assertions such as
	 * assertNull(MobileAds.getLastRequest()).
	 */
	@Before
	public void forgetConsentAndRequests() {
		ConsentInformation.reset();
		MobileAds.reset();
	}

	/**
	 * game is null when a test failed before start set it.
	 */
	@After
	public void destroyGame() {
		// A released Ads component ignores the SDK callbacks that still reach its old providers.
		if (game != null) game.pause().stop().destroy();
	}

	// --- one test per job ---

	@Test
	public void bannerShowsUnderTheContentViewAndHides() {
		start();
		call(5, 8, 0, 0, 0, CONSENT);
		call(5, 1, 0, 0, 0, null);
		AdView banner = find(activity.getRootContentView(), AdView.class);
		assertTrue(banner.isShown());
		assertEquals(1f, ((View) banner.getParent()).getAlpha(), 0);

		// Command 2 hides the banner and also pauses its AdView.
		call(5, 2, 0, 0, 0, null);
		assertFalse(banner.isShown());
		assertTrue(banner.isPaused());
	}

	@Test
	public void interstitialFallsThroughToTheNextNetworkAndShows() throws Exception {
		start(NoAdMobFillGame.class);
		call(5, 8, 0, 0, 0, CONSENT);
		// Command 3 loads an interstitial. Here the reply's a1 is 1 even though AdMob could not
		// fill, because the waterfall moved on to the next network.
		assertEquals(1, only(call(5, 3, 0, 0, 0, null), 1).getInt("a1"));
		assertNotNull("AdMob is asked first", MobileAds.getLastRequest());
		// Showing (command 4) yields two replies; here they read "2 1 0" then "2 2 0".
		assertEquals(Arrays.asList("2 1 0", "2 2 0"), codes(call(5, 4, 0, 0, 0, null)));
	}

	@Test
	public void rewardedLoadsIsAvailableAndRewardsWhenShown() throws Exception {
		start();
		call(5, 8, 0, 0, 0, CONSENT);
		assertEquals(1, only(call(5, 5, 0, 0, 0, null), 3).getInt("a1"));
		// Command 7 asks whether a rewarded ad is ready. The reply echoes requestId 9 in r and
		// gives a1 = 1.
		JSONObject available = only(call(5, 7, 9, 0, 0, null), 5);
		assertEquals(Arrays.asList(9, 1), Arrays.asList(available.getInt("r"), available.getInt("a1")));
		// A completed video ends with a2 = 1. Compare "4 2 2" when the player skips it in
		// rewardCloseSaysRewardedOnlyWhenTheVideoCompleted.
		assertEquals(Arrays.asList("4 1 0", "4 2 1"), codes(call(5, 6, 0, 0, 0, null)));
	}

	@Test
	public void consentAndItsChangeReachTheAdRequests() throws Exception {
		start();
		ConsentInformation.setRequestLocationInEea(true);
		// Inside the EEA, consent opens a form and replies nothing until a button is pressed.
		assertTrue(call(5, 8, 0, 0, 0, CONSENT).isEmpty());
		assertArrayEquals(new String[] { "pub-1" }, ConsentInformation.getLastPublisherIds());
		click(DialogInterface.BUTTON_NEGATIVE);
		// The negative button yields "6 1 2", and the next AdMob request carries npa "1".
		assertEquals(Arrays.asList("6 1 2"), codes(replies()));
		call(5, 3, 0, 0, 0, null);
		assertEquals("1", npa());

		// Command 9 reopens the form. Its answer is reported as command 7, with r = 7 and a1 = a2
		// = 1 for the positive button.
		call(5, 9, 7, 0, 0, null);
		click(DialogInterface.BUTTON_POSITIVE);
		JSONObject change = only(replies(), 7);
		assertEquals(Arrays.asList(7, 1, 1), Arrays.asList(change.getInt("r"), change.getInt("a1"), change.getInt("a2")));
		// The loaded interstitial is shown before loading again, and npa() reads the request from
		// that later load. A personalized request has no npa extra.
		call(5, 4, 0, 0, 0, null);
		call(5, 3, 0, 0, 0, null);
		assertNull(npa());
	}

	// --- the rules these jobs rest on ---

	@Test
	public void adsAskedForBeforeConsentWaitForItThenLoad() throws Exception {
		start();
		call(5, 1, 0, 0, 0, null);
		call(5, 3, 0, 0, 0, null);
		// Neither the banner (command 1) nor the interstitial (command 3) reaches AdMob or adds an
		// AdView before consent.
		assertNull(MobileAds.getLastRequest());
		assertNull(find(activity.getRootContentView(), AdView.class));

		// The consent reply also starts the waiting loads, so the banner is on screen right after
		// it.
		assertEquals(1, only(call(5, 8, 0, 0, 0, CONSENT), 1).getInt("a1"));
		assertTrue(find(activity.getRootContentView(), AdView.class).isShown());
	}

	@Test
	public void outsideTheEeaConsentIsAnErrorWithPersonalizedAdsUntilChanged() throws Exception {
		start();
		// Outside the EEA, consent answers "6 2 0", yet ads stay personalized (no npa) until the
		// player changes the choice.
		assertEquals(Arrays.asList("6 2 0"), codes(call(5, 8, 0, 0, 0, CONSENT)));
		call(5, 1, 0, 0, 0, null);
		assertNull(npa());

		call(5, 9, 0, 0, 0, null);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("7 1 2"), codes(replies()));
		// Changing the choice reloads a banner that is already showing, with the new npa.
		assertEquals("the shown banner reloads non-personalized", "1", npa());
		assertTrue(find(activity.getRootContentView(), AdView.class).isShown());
	}

	@Test
	public void aSecondConsentFormFailsWhileOneIsOpen() throws Exception {
		start();
		ConsentInformation.setRequestLocationInEea(true);
		call(5, 8, 0, 0, 0, CONSENT);
		// Form request 4 fails while the first form is still open: r = 4, a1 = 2, a2 = 3.
		JSONObject second = only(call(5, 9, 4, 0, 0, null), 7);
		assertEquals(Arrays.asList(4, 2, 3), Arrays.asList(second.getInt("r"), second.getInt("a1"), second.getInt("a2")));
		click(DialogInterface.BUTTON_POSITIVE);
		// The first form still answers afterwards, and the positive button gives "6 1 1".
		assertEquals(Arrays.asList("6 1 1"), codes(replies()));
	}

	@Test
	public void rewardCloseSaysRewardedOnlyWhenTheVideoCompleted() throws Exception {
		start(NoAdMobFillGame.class);
		call(5, 8, 0, 0, 0, CONSENT);
		call(5, 5, 0, 0, 0, null);
		assertEquals(Arrays.asList("4 1 0", "4 2 1"), codes(call(5, 6, 0, 0, 0, null)));

		assertEquals(1, only(call(5, 5, 0, 0, 0, null), 3).getInt("a1"));
		ANative.onMessage(5, 6, 0, 0, 0, null);
		// Running one main-looper task puts the video on screen before the back press.
		shadowOf(Looper.getMainLooper()).runOneTask(); // the video is on screen
		activity.onBackPressed(); // and the player skips it
		assertEquals(Arrays.asList("4 1 0", "4 2 2"), codes(replies()));
		// The back press went to the ad and did not finish the activity, unlike BridgeTest where
		// it does.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aBannerThatHidItselfShowsAgain() {
		start();
		call(5, 8, 0, 0, 0, CONSENT);
		call(5, 1, 0, 0, 0, null);
		AdsManager manager = find(activity.getRootContentView(), AdsManager.class);
		AdView banner = find(manager, AdView.class);
		// AdsManager is itself a View in the layout, so find locates it. Calling show on it
		// directly with 1000 exercises a banner that hides itself.
		manager.show(1000);
		replies(); // a second later it hides
		assertFalse(banner.isShown());
		manager.show(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(banner.isShown());
	}

	@Test
	public void aChartboostAdThatExpiredFailsToShowAndTheNextLoadAnswers() throws Exception {
		start(NoAdMobFillGame.class);
		call(5, 8, 0, 0, 0, CONSENT);
		call(5, 3, 0, 0, 0, null);
		call(5, 5, 0, 0, 0, null);
		// Expiring Chartboost's "Default" location spoils both the loaded interstitial and the
		// loaded rewarded ad, so each show fails: "2 2 0" and "4 2 2".
		Chartboost.expire("Default");
		assertEquals(Arrays.asList("2 2 0"), codes(call(5, 4, 0, 0, 0, null)));
		assertEquals(Arrays.asList("4 2 2"), codes(call(5, 6, 0, 0, 0, null)));
		// After the failures, fresh loads answer a1 = 1 again.
		assertEquals(1, only(call(5, 3, 0, 0, 0, null), 1).getInt("a1"));
		assertEquals(1, only(call(5, 5, 0, 0, 0, null), 3).getInt("a1"));
	}

	/**
	 * Presses a button on the most recent AlertDialog, which in these tests is the consent form.
	 */
	static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
	}

	/** The npa extra of the last AdMob request, or null when it had none. */
	private static String npa() {
		// Returns null when the last request had no AdMob network extras. A test must have made a
		// request first, or getLastRequest is null.
		Bundle extras = MobileAds.getLastRequest().getNetworkExtras(AdMobAdapter.class);
		return extras == null ? null : extras.getString("npa");
	}

	/** Each reply as "command a1 a2". */
	static List<String> codes(List<JSONObject> replies) {
		List<String> list = new ArrayList<String>();
		// optInt gives 0 for a missing key, so {"c":2,"a1":1} becomes "2 1 0".
		for (JSONObject r : replies) list.add(r.optInt("c") + " " + r.optInt("a1") + " " + r.optInt("a2"));
		return list;
	}

	/**
	 * Depth-first search that checks the view itself before its children in child order. It
	 * returns the first match, or null when none is found.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (!(v instanceof ViewGroup)) return null;
		ViewGroup g = (ViewGroup) v;
		for (int i = 0; i < g.getChildCount(); i++) {
			T found = find(g.getChildAt(i), type);
			if (found != null) return found;
		}
		return null;
	}
}
