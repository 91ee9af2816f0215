/*
 * Play billing backend built on IabHelper; init starts asynchronous setup and reports
 * availability, and later results also arrive through InAppCallback. Product queries split ids
 * into subscriptions (type 3) and the rest, consumable purchases (type 2) are consumed before
 * success is reported, and a purchase answered with response 7 turns into a restore of that
 * product. Consumes run one at a time, guarded by inConsumeJob, with extra jobs queued in
 * consumeJobs. onDestroy disposes the helper and clears this state.
 */
package com.lanrano.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.playbilling3.IabHelper;
import com.playbilling3.IabResult;
import com.playbilling3.Inventory;
import com.playbilling3.Purchase;
import com.playbilling3.SkuDetails;

import java.util.ArrayList;
import java.util.Date;

class InAppPlay extends InAppBackend {
	private IabHelper mHelper;
	/**
	 * True while a consumeAsync call is in flight; further jobs wait in consumeJobs.
	 */
	private boolean inConsumeJob;
	private ArrayList<ConsumeJob> consumeJobs;
	
	@Override
	public boolean isAPIAvailable() {
		// Judges availability by OS level only, not by the setup result.
		return getOSVersion() >= android.os.Build.VERSION_CODES.FROYO;
	}

	@Override
	protected void init(final InAppManager inApp, Context context, String key) {
		mHelper = new IabHelper(context, key);
		
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
           public void onIabSetupFinished(IabResult result) {
        	   getCB().onInAppBillingAvailable(inApp, result.isSuccess(), mHelper.subscriptionsSupported());
           }
        });
	}

	@Override
	public void getProductsInfo(final ArrayList<InAppProductRequestInfo> ids, final Object userObj) {
		ArrayList<String> productIds = null;
		ArrayList<String> subscriptionIds = null;
		
		// Either list stays null when no id of that kind is requested.
		for (InAppProductRequestInfo b : ids) {
			if (b.type == 3) { // subscription
				if (subscriptionIds == null) subscriptionIds = new ArrayList<String>();
				subscriptionIds.add(b.productId);
			}
			else {
				if (productIds == null) productIds = new ArrayList<String>();
				productIds.add(b.productId);
			}
		}
		
		mHelper.queryInventoryAsync(true, productIds, subscriptionIds, new IabHelper.QueryInventoryFinishedListener() {
			
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				if (result.isSuccess()) {
					ArrayList<InAppProduct> products = new ArrayList<InAppProduct>();
					
					// Results follow the order of the requested ids, and ids without store details
					// are left out, so the list can be shorter than the request or empty.
					for (InAppProductRequestInfo b : ids) {
						SkuDetails details = inventory.getSkuDetails(b.productId);
						if (details != null) {
							products.add(new InAppProduct(
									b.type,
									b.productId,
									details.getPrice(),
									details.getTitle(),
									details.getDescription(),
									null
							));
						}
					}
					
					getCB().onInAppProductsInfo(products, userObj);
				}
				else {
					getCB().onInAppProductsInfo(null, userObj); // SOME KIND OF ERROR
				}
			}
		});
	}

	@Override
	public void buy(final Activity activity, final InAppProduct product) {
		mHelper.launchPurchaseFlow(
			activity,
			product.productId,
			product.type == 3 ? "subs" : "inapp",
			294637654,	// Request code. Can be any number
			new IabHelper.OnIabPurchaseFinishedListener() {
				
				@Override
				public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
					if (result.isSuccess()) {
						InAppReceipt rec = new InAppReceipt(purchase.getOrderId(), purchase.getSku(), InAppReceipt.STATE_OK, new Date(purchase.getPurchaseTime()), null);
						
						// Consumables are reported only after consumption finishes, from
						// sendConsumeJob.
						if (product.type == 2) sendConsumeJob(new ConsumeJob(rec, purchase)); // consumable
						else getCB().onInAppProductPurchased(rec, product.productId);
					}
					else {
						if (result.getResponse() == 7) { // item already owned
							if (product.type == 2) {
								ArrayList<String> ids = new ArrayList<String>(1);
								ids.add(product.productId);
								// An owned consumable is restored with tryBuy set, so only inapp
								// purchases in this one-id list are taken, and those are consumed.
								restore(true, null, ids, true);
							}
							else {
								// An owned non-consumable is restored filtered to its product id
								// and reported as restored.
								restore(true, product.productId, null, false);
							}
						}
						else {
							getCB().onInAppProductPurchased(null, product.productId);
						}
					}
				}
			},
			null
		);
	}

	@Override
	public void restore(boolean installNow, ArrayList<String> consumables) {
		restore(installNow, null, consumables, false);
	}
	
	/**
	 * Queries owned purchases: filterId limits them to one SKU, consumables marks which inapp SKUs
	 * get consumed, and tryBuy drops inapp purchases not in that list. Each kept purchase yields a
	 * STATE_RESTORED receipt, and a single null callback reports that none were kept.
	 */
	private void restore(final boolean installNow, final String filterId, final ArrayList<String> consumables, final boolean tryBuy) {
		mHelper.queryInventoryAsync(false, new IabHelper.QueryInventoryFinishedListener() {
			
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				if (result.isSuccess()) {
					boolean hasAny = false;
					
					for (Purchase purchase : inventory.getAllPurchases()) {
						if (filterId != null && !filterId.equals(purchase.getSku())) continue;
						
						boolean isConsumable = false;
						
						if (consumables != null && purchase.getItemType().equals("inapp")) {
							for (String consumable : consumables) {
								if (purchase.getSku().equals(consumable)) {
									isConsumable = true;
									break;
								}
							}
							
							// With tryBuy, an owned inapp purchase not in the list is skipped;
							// subscriptions never enter this block.
							if (!isConsumable && tryBuy) continue;
						}
						
						hasAny = true;
						
						InAppReceipt rec = new InAppReceipt(purchase.getOrderId(), purchase.getSku(), InAppReceipt.STATE_RESTORED, new Date(purchase.getPurchaseTime()), null);
					
						if (isConsumable) sendConsumeJob(new ConsumeJob(rec, purchase));
						else getCB().onInAppProductPurchased(rec, purchase.getSku());
					}
					
					if (!hasAny) getCB().onInAppProductPurchased(null, null); // no products to restore
				}
				else {
					getCB().onInAppProductPurchased(null, null); // SOME KIND OF ERROR
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Lets IabHelper finish a purchase flow started by buy.
		if (mHelper != null) mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
            inConsumeJob = false;
            consumeJobs = null;
        }
	}
	
	/**
	 * Runs a consume now, or queues it if one is already running; when mHelper is null the job is
	 * dropped without a callback.
	 */
	private void sendConsumeJob(final ConsumeJob job) {
		if (inConsumeJob) {
			if (consumeJobs == null) consumeJobs = new ArrayList<ConsumeJob>();
			consumeJobs.add(job);
		}
		else {
			if (mHelper  == null) return;
			inConsumeJob = true;
			
			mHelper.consumeAsync(job.purchase, new IabHelper.OnConsumeFinishedListener() {
				
				@Override
				public void onConsumeFinished(Purchase purchase, IabResult result) {
					// Cleared before the callback and the next job, so the recursive call below
					// starts a consume instead of queueing it.
					inConsumeJob = false;
					if (result.isSuccess()) getCB().onInAppProductPurchased(job.result, job.purchase.getSku());
					else getCB().onInAppProductPurchased(null, job.purchase.getSku());
					
					// Takes the last queued job, so waiting consumes run in reverse order of
					// arrival.
					if (consumeJobs != null && consumeJobs.size() > 0) sendConsumeJob(consumeJobs.remove(consumeJobs.size() - 1));
				}
			});
		}
	}

	@Override
	public void finishTransaction(InAppReceipt result) {
		//NOT NEEDED
	}
}
