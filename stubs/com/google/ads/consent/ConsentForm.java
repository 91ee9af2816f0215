// Stand-in for the Consent SDK's ConsentForm: load() answers loaded (or an error when there is no
// privacy policy URL or no option to offer); show() opens an AlertDialog whose positive button
// answers PERSONALIZED and negative button NON_PERSONALIZED (each only when its option was asked
// for). The answer is stored in ConsentInformation. Every listener call comes on the main looper.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
	private final Context context;
	private final URL privacyUrl;
	private final ConsentFormListener listener;
	private final boolean personalized;
	private final boolean nonPersonalized;
	private boolean loaded;

	private ConsentForm(Builder b) {
		context = b.context;
		privacyUrl = b.privacyUrl;
		listener = b.listener;
		personalized = b.personalized;
		nonPersonalized = b.nonPersonalized;
	}

	public void load() {
		if (privacyUrl == null) {
			error("No privacy policy URL");
		} else if (!personalized && !nonPersonalized) {
			error("No consent option to offer");
		} else {
			post(() -> {
				loaded = true;
				if (listener != null) listener.onConsentFormLoaded();
			});
		}
	}

	public void show() {
		if (!loaded) {
			error("The consent form is not loaded");
			return;
		}
		AlertDialog.Builder b = new AlertDialog.Builder(context)
			.setTitle("Ads consent")
			.setMessage("May ads be personalized for you? Privacy policy: " + privacyUrl)
			.setCancelable(false);
		if (personalized) {
			b.setPositiveButton("Personalized ads", (DialogInterface d, int which) -> close(ConsentStatus.PERSONALIZED));
		}
		if (nonPersonalized) {
			b.setNegativeButton("Non-personalized ads", (DialogInterface d, int which) -> close(ConsentStatus.NON_PERSONALIZED));
		}
		b.show();
		post(() -> {
			if (listener != null) listener.onConsentFormOpened();
		});
	}

	private void close(final ConsentStatus status) {
		ConsentInformation.getInstance(context).setConsentStatus(status);
		post(() -> {
			// userPrefersAdFree is always false in this stub. The real form can offer an ad-free
			// option and report it.
			if (listener != null) listener.onConsentFormClosed(status, false);
		});
	}

	private void error(final String description) {
		post(() -> {
			if (listener != null) listener.onConsentFormError(description);
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static class Builder {
		private final Context context;
		private final URL privacyUrl;
		private ConsentFormListener listener;
		private boolean personalized;
		private boolean nonPersonalized;

		public Builder(Context context, URL privacyUrl) {
			this.context = context;
			this.privacyUrl = privacyUrl;
		}

		public Builder withListener(ConsentFormListener l) {
			listener = l;
			return this;
		}

		public Builder withPersonalizedAdsOption() {
			personalized = true;
			return this;
		}

		public Builder withNonPersonalizedAdsOption() {
			nonPersonalized = true;
			return this;
		}

		public ConsentForm build() {
			return new ConsentForm(this);
		}
	}
}
