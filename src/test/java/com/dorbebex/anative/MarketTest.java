/*
 * Tests Market's store links under Robolectric against a plain activity whose package manager each
 * test fills in. Each store index yields an app link and, for some stores, a web page; opening a
 * page prefers the installed store app, pinned by its package, falls back to the web page in a new
 * task, and starts nothing when neither exists. MarketData's store codes and its id fallbacks are
 * checked as well.
 */
package com.dorbebex.anative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.lanrano.markets.Market;
import com.lanrano.markets.MarketInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {
	private final Activity app = Robolectric.setupActivity(Activity.class);

	/**
	 * The store id differs from the package name "com.game", so each URL shows which of the two it
	 * was built from.
	 */
	private static Market market(int index) {
		return new Market(new MarketInfo(index, "com.game", "store-id", null));
	}

	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// Registering the package makes that store's app count as installed.
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	@Test
	public void eachStoreBuildsItsUrls() {
		Object[][] stores = {
			{ 0, "market://details?id=store-id", "https://play.google.com/store/apps/details?id=store-id" },
			{ Market.MARKET_AMAZON, "amzn://apps/android?p=store-id", "http://www.amazon.com/gp/mas/dl/android?p=store-id" },
			{ Market.MARKET_SAMSUNGAPPS, "samsungapps://ProductDetail/store-id", null },
			{ Market.MARKET_SLIDEME, "sam://details?bundleId=store-id", null },
			{ Market.MARKET_XIAOMI, "mimarket://details?id=store-id", null },
			{ Market.MARKET_APPWORLD, "appworld://content/store-id", null },
			{ Market.MARKET_WANDOUJIA, "market://details?id=store-id", null },
			{ Market.MARKET_LGWORLD, "market://details?id=store-id", null },
			{ Market.MARKET_MOBANGO, "market://details?id=store-id", null },
			{ Market.MARKET_SOCIO, "market://details?id=store-id", null },
		};
		for (Object[] s : stores) {
			Market m = market((Integer) s[0]);
			assertEquals(s[1], m.getMarketUrl());
			assertEquals(s[2], m.getWebUrl());
		}
	}

	@Test
	public void opensTheInstalledStorePinnedToItsPackageElseTheWebPage() {
		Market amazon = market(Market.MARKET_AMAZON);
		// Amazon can be opened with nothing installed because it has a web page.
		assertTrue(amazon.canOpenMarketPage(app));
		amazon.openMarketPage(app, true);
		// Without the Amazon app the web URL opens with no package set, as a new task.
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=store-id", web.getDataString());
		assertNull(web.getPackage());
		assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// Once the Amazon store app is installed, the amzn: link is opened pinned to its package.
		install("com.amazon.venezia");
		market(Market.MARKET_AMAZON).openMarketPage(app, false);
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals("amzn://apps/android?p=store-id", store.getDataString());
		assertEquals("com.amazon.venezia", store.getPackage());
	}

	@Test
	public void aStoreWithoutWebPageOpensNothingUntilInstalled() {
		Market samsung = market(Market.MARKET_SAMSUNGAPPS);
		// No web page and no store app: it cannot open, and asking to open starts nothing.
		assertFalse(samsung.canOpenMarketPage(app));
		samsung.openMarketPage(app, false);
		assertNull(shadowOf(app).getNextStartedActivity());

		install("com.sec.android.app.samsungapps");
		samsung = market(Market.MARKET_SAMSUNGAPPS);
		assertTrue(samsung.canOpenMarketPage(app));
		samsung.openMarketPage(app, false);
		assertEquals("com.sec.android.app.samsungapps", shadowOf(app).getNextStartedActivity().getPackage());
	}

	@Test
	public void playPrefersTheCurrentStorePackage() {
		install("com.google.market");
		market(Market.MARKET_PLAY).openMarketPage(app, false);
		// With only "com.google.market" installed, that package is used.
		assertEquals("com.google.market", shadowOf(app).getNextStartedActivity().getPackage());
		install("com.android.vending");
		market(Market.MARKET_PLAY).openMarketPage(app, false);
		// With both installed, "com.android.vending" is chosen.
		assertEquals("com.android.vending", shadowOf(app).getNextStartedActivity().getPackage());
	}

	@Test
	public void marketDataMapsStoreCodesAndIdsFallBack() throws Exception {
		// Code 3 gives Amazon links, and with no "mi" the package "com.game" serves as the id.
		assertEquals("amzn://apps/android?p=com.game",
			new MarketData(new JSONObject("{\"mt\":3,\"mp\":\"com.game\"}")).getMarket().getMarketUrl());
		// Here "mi" is present, so it replaces the package as the store id.
		assertEquals("samsungapps://ProductDetail/s-id",
			new MarketData(new JSONObject("{\"mt\":7,\"mp\":\"com.game\",\"mi\":\"s-id\"}")).getMarket().getMarketUrl());
		assertEquals("appworld://content/com.game",
			new MarketData(new JSONObject("{\"mt\":4,\"mp\":\"com.game\"}")).getMarket().getMarketUrl());
		// Code 99 matches no store and falls back to Play links built from "mi".
		Market fallback = new MarketData(new JSONObject("{\"mt\":99,\"mp\":\"com.game\",\"mi\":\"m-id\"}")).getMarket();
		assertEquals("market://details?id=m-id", fallback.getMarketUrl());
		assertEquals("https://play.google.com/store/apps/details?id=m-id", fallback.getWebUrl());
		// The three-argument MarketInfo builds the web URL from its third value, "w-id".
		assertEquals("https://play.google.com/store/apps/details?id=w-id",
			new Market(new MarketInfo("com.game", null, "w-id")).getWebUrl());
	}

	@Test
	public void anotherStoresInfoUsesThatStore() {
		Market play = market(Market.MARKET_PLAY);
		// The given info's store decides the URL, not the store of the Market it is asked on.
		assertEquals("sam://details?bundleId=x", play.getMarketUrl(new MarketInfo(Market.MARKET_SLIDEME, "x", null, null)));
		// A MarketInfo with only a package gives the Play form.
		assertEquals("market://details?id=x", play.getMarketUrl(new MarketInfo("x")));
	}
}
