// Stand-in for the Consent SDK's ConsentInformation: keeps, for the whole process, the consent
// status (UNKNOWN until a form is answered or a test sets it) and whether the request location
// is in the EEA (only when a test says so). A consent info request answers the kept status on
// the main looper. reset() forgets everything, including answers still pending.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
	private static ConsentInformation instance;
	private static ConsentStatus status = ConsentStatus.UNKNOWN;
	private static boolean inEea;
	private static String[] lastPublisherIds;
	// Bumped by reset() so that answers posted before it are dropped.
	private static int generation;

	private ConsentInformation() {
	}

	public static ConsentInformation getInstance(Context ctx) {
		if (instance == null) instance = new ConsentInformation();
		return instance;
	}

	public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
		lastPublisherIds = publisherIds == null ? null : publisherIds.clone();
		final int g = generation;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (g == generation && listener != null) listener.onConsentInfoUpdated(status);
		});
	}

	public boolean isRequestLocationInEeaOrUnknown() {
		// False until a test sets it. The real method also answers true while the location is
		// still unknown.
		return inEea;
	}

	/** Stores the status; the consent form calls it with the user's answer, tests may too. */
	public void setConsentStatus(ConsentStatus consentStatus) {
		status = consentStatus;
	}

	/** For tests: makes the request location count as in the EEA (true) or outside it (false). */
	public static void setRequestLocationInEea(boolean inside) {
		inEea = inside;
	}

	/** For tests: the publisher ids of the last consent info request, or null. */
	public static String[] getLastPublisherIds() {
		return lastPublisherIds;
	}

	/** For tests: status UNKNOWN, outside the EEA, no request made, pending answers dropped. */
	public static void reset() {
		instance = null;
		status = ConsentStatus.UNKNOWN;
		inEea = false;
		lastPublisherIds = null;
		generation++;
	}
}
