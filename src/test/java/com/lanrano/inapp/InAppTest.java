/*
 * Drives InAppManager against IabHelper's in-memory catalogue and purchase grants. Each test
 * starts with three products and a fresh activity and manager. The manager's callback turns every
 * report into a string in events. told() runs the main looper so posted callbacks arrive, then
 * hands back and clears those strings. Most tests call told() first to drop the availability
 * report the constructor triggers.
 */
package com.lanrano.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.playbilling3.IabHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** InAppManager as a game calls it, on the Play billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InAppTest {
	/**
	 * Strings take the forms "available a s", "products userObj", "none sku", "bought id sku" and
	 * "restored id sku".
	 */
	private final List<String> events = new ArrayList<String>();
	private ArrayList<InAppProduct> products;
	private Activity activity;
	private InAppManager billing;

	@Before
	public void setUp() {
		// Reset runs before the catalogue is refilled, so purchases and products from an earlier
		// test cannot leak in.
		IabHelper.reset();
		IabHelper.addProduct("inapp", "sword", "$1.99", "Sword", "Sharp");
		IabHelper.addProduct("inapp", "gems", "$0.99", "Gems", "A handful");
		IabHelper.addProduct("subs", "vip", "$4.99", "VIP", "Monthly perks");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Availability is reported through the looper, so it only shows up once told() runs.
		billing = new InAppManager(activity, "key", new InAppManager.InAppCallback() {
			@Override
			public void onInAppBillingAvailable(InAppManager inApp, boolean available, boolean subscriptions) {
				events.add("available " + available + " " + subscriptions);
			}

			@Override
			public void onInAppProductsInfo(ArrayList<InAppProduct> items, Object userObj) {
				products = items;
				events.add("products " + userObj);
			}

			@Override
			public void onInAppProductPurchased(InAppReceipt r, String productId) {
				// A null receipt means nothing was bought. STATE_OK counts as a new purchase, and
				// any other state is reported as a restore.
				events.add(r == null ? "none " + productId
					: (r.state == InAppReceipt.STATE_OK ? "bought " : "restored ") + r.productId + " " + productId);
			}
		});
	}

	/** Runs the main looper and returns what the game was told since the last call. */
	private List<String> told() {
		// idle runs every task due on the main looper, including ones posted while it runs, before
		// the events are copied.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> list = new ArrayList<String>(events);
		events.clear();
		return list;
	}

	private void buy(int type, String sku) {
		// Only the type and sku matter to the purchase; the other product fields are left null.
		billing.buy(activity, new InAppProduct(type, sku, null, null, null, null));
	}

	/** The device's account owns the item, bought as a one-time product. */
	private void own(String sku) {
		// Type 1 buys the item without consuming it; told() discards the "bought" report so
		// callers start clean.
		IabHelper.grantPurchase(sku);
		buy(1, sku);
		told();
	}

	// --- one test per job ---

	@Test
	public void billingIsAvailableWithSubscriptions() {
		assertTrue(billing.isAPIAvailable());
		assertEquals(Arrays.asList("available true true"), told());
	}

	@Test
	public void describesProductsFromTheCatalogue() {
		told();
		billing.getProductsInfo(new ArrayList<InAppProductRequestInfo>(Arrays.asList(
			new InAppProductRequestInfo(2, "gems"), new InAppProductRequestInfo(3, "vip"))), "shop");
		assertEquals(Arrays.asList("products shop"), told());
		// Replies keep request order, and each product carries the type from its request, here 2
		// then 3.
		assertEquals(2, products.size());
		InAppProduct gems = products.get(0);
		assertEquals(Arrays.asList(2, "gems", "$0.99", "Gems", "A handful"),
			Arrays.<Object>asList(gems.type, gems.productId, gems.price, gems.title, gems.description));
		assertEquals(Arrays.<Object>asList(3, "vip", "$4.99"), Arrays.<Object>asList(products.get(1).type, products.get(1).productId, products.get(1).price));
	}

	@Test
	public void anUnpaidPurchaseFailsAndAGrantedOneSucceeds() {
		told();
		buy(1, "sword");
		// A purchase without a prior grant reports a null receipt.
		assertEquals(Arrays.asList("none sword"), told());
		IabHelper.grantPurchase("sword");
		buy(1, "sword");
		assertEquals(Arrays.asList("bought sword sword"), told());
	}

	@Test
	public void restoreReportsOwnedItemsOrNothing() {
		told();
		billing.restore(false, null);
		// With nothing owned, restore reports a null receipt and the null user object.
		assertEquals(Arrays.asList("none null"), told());
		own("sword");
		billing.restore(false, null);
		assertEquals(Arrays.asList("restored sword sword"), told());
	}

	@Test
	public void aGrantedConsumableIsConsumedThenCanBeBoughtAgain() {
		told();
		IabHelper.grantPurchase("gems");
		// Bought as type 2, gems is consumed, so a second grant and purchase reports "bought"
		// again instead of "restored".
		buy(2, "gems");
		assertEquals(Arrays.asList("bought gems gems"), told());
		IabHelper.grantPurchase("gems");
		buy(2, "gems");
		assertEquals(Arrays.asList("bought gems gems"), told());
	}

	// --- the rules these jobs rest on ---

	@Test
	public void anAlreadyOwnedItemIsRestoredInsteadOfFailingAndAConsumableIsConsumed() {
		own("sword");
		// Owned via type 1, so gems is still unconsumed when it is bought again as type 2 below.
		own("gems"); // a consumable whose consumption never happened
		buy(1, "sword");
		assertEquals(Arrays.asList("restored sword sword"), told());
		buy(2, "gems");
		// Buying gems as type 2 while it is owned reports a restore. The "bought" that follows the
		// next grant shows it was consumed by then.
		assertEquals(Arrays.asList("restored gems gems"), told());
		IabHelper.grantPurchase("gems");
		buy(2, "gems");
		assertEquals(Arrays.asList("bought gems gems"), told());
	}

	@Test
	public void anUnknownProductIsDroppedFromTheProductList() {
		told();
		// "shield" is not in the catalogue, so only "sword" comes back.
		billing.getProductsInfo(new ArrayList<InAppProductRequestInfo>(Arrays.asList(
			new InAppProductRequestInfo(1, "shield"), new InAppProductRequestInfo(1, "sword"))), null);
		told();
		assertEquals(1, products.size());
		assertEquals("sword", products.get(0).productId);
	}
}
