// Stand-in for Play billing's IabResult (com.playbilling3): a billing response code; only code 0
// is a success.
package com.playbilling3;

public class IabResult {
	private final int response;

	public IabResult(int response) {
		this.response = response;
	}

	public int getResponse() { return response; }
	public boolean isSuccess() { return response == IabHelper.BILLING_RESPONSE_RESULT_OK; }
}
