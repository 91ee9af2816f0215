// Stand-in for Play billing's IabResult (com.playbilling3): a billing response code and its
// message; only code 0 is a success.
package com.playbilling3;

public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() { return response; }
	public String getMessage() { return message; }
	public boolean isSuccess() { return response == IabHelper.BILLING_RESPONSE_RESULT_OK; }
}
