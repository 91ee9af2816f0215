/*
 * Front end for in-app billing that gets a backend from InAppFactory and forwards calls to it,
 * with results coming back through InAppCallback. When no backend is available, most calls do
 * nothing and isAPIAvailable is false, while the argument checks still throw first.
 * onActivityResult must be forwarded from the hosting activity so purchase flows can finish, and
 * onDestroy releases the backend.
 */
package com.lanrano.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class InAppManager {
	private final InAppBackend be;
	
	public InAppManager(Context context, String key, InAppCallback cb) {
		be = InAppFactory.get();
		// be stays null here; the forwarding methods below test for that before calling it.
		if (be == null) return;
		be.init(this, context, key, cb);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (be == null) return;
        be.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onDestroy() {
		if (be == null) return;
		be.onDestroy();
	}
	
	public boolean isAPIAvailable() {
		return be != null && be.isAPIAvailable();
	}
	
	public void getProductsInfo(ArrayList<InAppProductRequestInfo> ids, Object userObj) {
		// Null or empty lists are rejected before the backend is consulted, even when there is no
		// backend.
		if (ids == null || ids.size() == 0) throw new IllegalArgumentException("ids is null or does not contain any ids");
		if (be == null) return;
		be.getProductsInfo(ids, userObj);
    }
	
	public void buy(Activity activity, InAppProduct product) {
		if (product == null) throw new IllegalArgumentException("buy: productId is null or empty");
        if (be == null) return;
        be.buy(activity, product);
    }
	
	// ID List are used for consumables
	public void restore(boolean installNow, ArrayList<String> consumables) {
		if (be == null) return;
        be.restore(installNow, consumables);
    }

	public void finishTransaction(InAppReceipt result) {
		if (result == null) throw new IllegalArgumentException("finishTransaction: InAppReceipt is null");
        be.finishTransaction(result);
    }
	
	public interface InAppCallback {
		public void onInAppBillingAvailable(InAppManager inApp, boolean available, boolean requestsSupported);
		public void onInAppProductsInfo(ArrayList<InAppProduct> items, Object userObj); // items = null, if there is an error
		public void onInAppProductPurchased(InAppReceipt result, String productId); // result = null, if there is an error
	}
}
