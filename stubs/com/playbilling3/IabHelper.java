// Stand-in for Play billing's IabHelper (com.playbilling3): the Play billing service is not
// rebuilt. It keeps, in memory, a catalogue that a test or the example fills and the items the
// device's account owns. It answers unpaid: a purchase fails as cancelled unless a test's own call
// granted it, and an owned item answers 7 (already owned). Listeners are called on the main looper.
package com.playbilling3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private static final Map<String, SkuDetails> catalogue = new HashMap<String, SkuDetails>();
	private static final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();
	private static final Set<String> granted = new HashSet<String>();
	private static int orders;

	/** Test and example call: empties the catalogue, the owned items and the grants. */
	public static synchronized void reset() {
		catalogue.clear();
		owned.clear();
		granted.clear();
		orders = 0;
	}

	/** Test and example call: adds a product ("inapp" or "subs") to the store's catalogue. */
	public static synchronized void addProduct(String itemType, String sku, String price, String title, String description) {
		catalogue.put(sku, new SkuDetails(itemType, sku, price, title, description));
	}

	/** Test call only: lets the next purchase of this sku go through as paid. */
	public static synchronized void grantPurchase(String sku) {
		granted.add(sku);
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private boolean disposed;

	/**
	 * The key is ignored; the real helper verifies purchase signatures with it.
	 */
	public IabHelper(Context context, String base64PublicKey) { }

	public void startSetup(final OnIabSetupFinishedListener listener) {
		post(new Runnable() {
			public void run() { listener.onIabSetupFinished(ok()); }
		});
	}

	public boolean subscriptionsSupported() { return true; }

	public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
		queryInventoryAsync(querySkuDetails, null, null, listener);
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
			final QueryInventoryFinishedListener listener) {
		final Inventory inv = new Inventory();
		synchronized (IabHelper.class) {
			inv.purchases.addAll(owned.values());
			if (querySkuDetails) {
				addDetails(inv, moreItemSkus);
				addDetails(inv, moreSubsSkus);
			}
		}
		post(new Runnable() {
			public void run() { listener.onQueryInventoryFinished(ok(), inv); }
		});
	}

	private static void addDetails(Inventory inv, List<String> skus) {
		if (skus == null) return;
		for (String sku : skus) {
			SkuDetails d = catalogue.get(sku);
			if (d != null) inv.details.put(sku, d);
		}
	}

	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			final OnIabPurchaseFinishedListener listener, String extraData) {
		final IabResult result;
		final Purchase purchase;
		synchronized (IabHelper.class) {
			if (owned.containsKey(sku)) {
				result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED);
				purchase = null;
			} else if (granted.remove(sku)) {
				purchase = new Purchase(itemType, "order." + (++orders), sku, System.currentTimeMillis());
				owned.put(sku, purchase);
				result = ok();
			} else {
				result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED);
				purchase = null;
			}
		}
		post(new Runnable() {
			public void run() { listener.onIabPurchaseFinished(result, purchase); }
		});
	}

	/**
	 * Always false; the real helper takes its own request code's result here.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final IabResult result;
		synchronized (IabHelper.class) {
			result = owned.remove(purchase.getSku()) != null ? ok()
					: new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED);
		}
		post(new Runnable() {
			public void run() { listener.onConsumeFinished(purchase, result); }
		});
	}

	public void dispose() {
		// Only drops pending callbacks; the real helper also unbinds from billing.
		disposed = true;
	}

	private static IabResult ok() {
		return new IabResult(BILLING_RESPONSE_RESULT_OK);
	}

	private void post(final Runnable r) {
		main.post(new Runnable() {
			public void run() {
				if (!disposed) r.run();
			}
		});
	}
}
