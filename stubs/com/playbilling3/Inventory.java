// Stand-in for Play billing's Inventory (com.playbilling3): the details and purchases that one
// query found.
package com.playbilling3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
	final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();
	final List<Purchase> purchases = new ArrayList<Purchase>();

	public SkuDetails getSkuDetails(String sku) { return details.get(sku); }
	public List<Purchase> getAllPurchases() { return new ArrayList<Purchase>(purchases); }
}
