// Stand-in for Play billing's SkuDetails (com.playbilling3): one catalogue entry.
package com.playbilling3;

/**
 * Takes its fields directly rather than parsing the store's JSON.
 */
public class SkuDetails {
	private final String itemType, sku, price, title, description;

	SkuDetails(String itemType, String sku, String price, String title, String description) {
		this.itemType = itemType;
		this.sku = sku;
		this.price = price;
		this.title = title;
		this.description = description;
	}

	public String getItemType() { return itemType; }
	public String getSku() { return sku; }
	public String getPrice() { return price; }
	public String getTitle() { return title; }
	public String getDescription() { return description; }
}
