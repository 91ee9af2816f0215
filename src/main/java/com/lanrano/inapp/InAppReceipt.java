/*
 * Immutable record of one purchase result; state holds one of the STATE constants, and a cancel
 * date, when set, marks the receipt cancelled.
 */
package com.lanrano.inapp;

import java.util.Date;

public class InAppReceipt {
	public static final int STATE_OK = 1;
	public static final int STATE_RESTORED = 2;
	public static final int STATE_ERROR = 3;
	
	public final String transactionId;
	public final String productId;
	public final int state;
	public final Date purchaseDate;
	public final Date cancelDate;
	
	public InAppReceipt(String transactionId, String productId, int state, Date purchaseDate, Date cancelDate) {
		this.transactionId = transactionId;
		this.productId = productId;
		this.state = state;
		this.purchaseDate = purchaseDate;
		this.cancelDate = cancelDate;
	}
	
	// Valid while not cancelled and less than duration ms have passed since purchase
	public boolean isSubscriptionValid(long duration) {
		if (isCancelled()) return false;
		// purchaseDate must not be null; a receipt bought at time 1000 with a duration of 500 is
		// valid while the clock reads below 1500.
		return purchaseDate.getTime() + duration > System.currentTimeMillis();
	}
	
	public boolean isCancelled() {
		return cancelDate != null;
	}
}
