// Stand-in for Play billing's Purchase (com.playbilling3): one owned item.
package com.playbilling3;

/**
 * Takes fields, not signed JSON, and has no token.
 */
public class Purchase {
	private final String itemType, orderId, sku;
	private final long purchaseTime;

	Purchase(String itemType, String orderId, String sku, long purchaseTime) {
		this.itemType = itemType;
		this.orderId = orderId;
		this.sku = sku;
		this.purchaseTime = purchaseTime;
	}

	public String getItemType() { return itemType; }
	public String getOrderId() { return orderId; }
	public String getSku() { return sku; }
	public long getPurchaseTime() { return purchaseTime; }
}
