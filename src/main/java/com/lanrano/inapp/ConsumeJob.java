package com.lanrano.inapp;

import com.playbilling3.Purchase;

/**
 * A purchase waiting to be consumed and the receipt reported once it is.
 */
class ConsumeJob {
	/**
	 * Final: the receipt stays tied to this purchase for the job's life.
	 */
	public final InAppReceipt result;
	public final Purchase purchase;
	
	public ConsumeJob(InAppReceipt result, Purchase purchase) {
		this.result = result;
		this.purchase = purchase;
	}
}
