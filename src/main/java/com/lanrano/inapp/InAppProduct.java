package com.lanrano.inapp;

/**
 * A product as the store describes it. The type is the one asked for: 2 consumable, 3
 * subscription, anything else a one-time product.
 */
public class InAppProduct {
	/**
	 * Only 2 and 3 are special; 0, 1 or any other value means one-time.
	 */
	public final int type;
	public final String productId;
	public final String price;
	public final String title;
	public final String description;
	/**
	 * Backend-specific data; null for Play.
	 */
	public final Object extra;
	
	/**
	 * No argument is checked; nulls are stored as given.
	 */
	public InAppProduct(int type, String productId, String price, String title, String description, Object extra) {
		this.type = type;
		this.productId = productId;
		this.price = price;
		this.title = title;
		this.description = description;
		this.extra = extra;
	}
}
