package com.lanrano.inapp;

/**
 * A product to ask the store about: 2 consumable, 3 subscription, anything else a one-time product.
 */
public class InAppProductRequestInfo {
	/**
	 * 0, 1 or any value other than 2 or 3 means one-time.
	 */
	public final int type;
	public final String productId;
	
	public InAppProductRequestInfo(int type, String productId) {
		this.type = type;
		this.productId = productId;
	}
}
