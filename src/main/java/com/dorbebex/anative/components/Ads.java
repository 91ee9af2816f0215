package com.dorbebex.anative.components;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanrano.ads.AdsManager;
import com.lanrano.ads.IntAdsManager;
import com.lanrano.ads.RewardAdsManager;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.dorbebex.anative.ANative;
import com.dorbebex.anative.NativeConfig;
import com.dorbebex.anative.aNativeActivity;

import java.net.URL;

import org.json.JSONObject;

public class Ads extends BaseComp implements IntAdsManager.IntAdsCallback {
	/**
	 * These are command codes received in handleCommand.
	 */
	private static final int SHOW_ADS = 1;
	private static final int HIDE_ADS = 2;
	private static final int LOAD_INTERSTITIAL = 3;
	private static final int SHOW_INTERSTITIAL = 4;
	private static final int LOAD_REWARD = 5;
	private static final int SHOW_REWARD = 6;
	private static final int REWARD_ADS_AVAILABLE = 7;
	private static final int REQ_CONSENT = 8;
	private static final int CHANGE_CONSENT = 9;
	
	/**
	 * These are reply codes sent back through send.
	 */
	private static final int R_INT_AD_STATUS = 1;
	private static final int R_INT_AD_SHOW_STATUS = 2;
	private static final int R_REWARD_AD_STATUS = 3;
	private static final int R_REWARD_AD_SHOW_STATUS = 4;
	private static final int R_REWARD_ADS_AVAILABLE = 5;
	private static final int R_REQ_CONSENT = 6;
	private static final int R_CHANGE_CONSENT = 7;
	
	
	/**
	 * Consent values reported in R_REQ_CONSENT and R_CHANGE_CONSENT replies.
	 */
	public static final int CONSENT_PERSONALIZED = 1;
	public static final int CONSENT_NON_PERSONALIZED = 2;
	public static final int CONSENT_UNKNOWN = 3;

	private AdsManager manager;
	private IntAdsManager intManager;
	private RewardAdsManager rewardManager;
	private String privacyPolicyUrl;
	private String publisherId;
	private boolean consentNPA;
	/**
	 * Set once any consent outcome is known. Managers created afterwards copy consentNPA only when
	 * it is true.
	 */
	private boolean hasConsent;
	/**
	 * Blocks a second consent info request while one is in flight.
	 */
	private boolean inConsentReq;
	/**
	 * Set by REQ_CONSENT and cleared only on a final answer, so onResume retries after a timeout
	 * or a failed update.
	 */
	private boolean mustReqConsent;
	private ConsentForm consentForm;
	/**
	 * Set when the consent form finishes loading while the component is paused, so the next
	 * onResume shows it.
	 */
	private boolean mustOpenForm;
	/**
	 * Set in onDestroy. The show, load and availability commands check it so no manager is created
	 * again.
	 */
	private boolean released;
	
	
	public Ads(int id, ANative an, NativeConfig conf) {
		super(id, an, conf);
	}
	
	@Override
	public void handleCommand(
		int command, int requestId, int arg1, int arg2, JSONObject extra
	) {
		switch(command) {
			case SHOW_ADS:
				// SHOW_ADS creates the banner on first use and then shows it.
				if(released) return;
				initAds();
				manager.show();
				break;
			case HIDE_ADS:
				if(manager != null && ! released) manager.hide();
				break;
			case LOAD_INTERSTITIAL:
				if(released) return;
				initIntAds();
				intManager.loadAd();
				break;
			case SHOW_INTERSTITIAL:
				// Before any LOAD_INTERSTITIAL, or after onDestroy has cleared the manager, this
				// does nothing.
				if(intManager != null) intManager.showAd();
				break;
			case LOAD_REWARD:
				if(released) return;
				initRewardAds();
				rewardManager.loadAd();
				break;
			case SHOW_REWARD:
				if(rewardManager != null) rewardManager.showAd();
				break;
			case REWARD_ADS_AVAILABLE:
				if(released) return;
				initRewardAds();
				// Replies with the caller's requestId and OK if the reward manager reports ads,
				// otherwise ERROR.
				send(R_REWARD_ADS_AVAILABLE, requestId, (
					(rewardManager.hasAds()) ? OK : ERROR
				));
				break;
			case REQ_CONSENT:
				reqConsent(extra);
				break;
			case CHANGE_CONSENT:
				changeConsent(requestId);
				break;
		}
	}
	
    @Override
	public void onResume() {
		super.onResume();
		
		if(manager != null) manager.resume();
		
		if(intManager != null) intManager.resume();
		
		if(rewardManager != null) rewardManager.resume();
		
		// A pending form takes priority, and the return skips the consent retry on this resume.
		if(mustOpenForm && consentForm != null) {
			mustOpenForm = false;
			consentForm.show();
			return;
		}
		
		// No new request starts if one is already in flight, because requestConsent checks
		// inConsentReq.
		if(mustReqConsent) requestConsent();
	}
    
    @Override
	public void onPause() {
    	// Managers are paused before super.onPause clears isLive.
    	if(manager != null) manager.pause();
		
		if(intManager != null) intManager.pause();
		
		if(rewardManager != null) rewardManager.pause();
    	
		super.onPause();
    }
	
	@Override
	public void onDestroy() {
		// Set first so commands that arrive during or after release cannot recreate managers.
		released = true;
		
		if(manager != null) {
			manager.release();
			manager = null;
		}
		
		if(intManager != null) {
			intManager.release();
			intManager = null;
		}
		
		if(rewardManager != null) {
			rewardManager.release();
			rewardManager = null;
		}
		
		super.onDestroy();
	}
	
	
	private void reqConsent(JSONObject conf) {
		// With no banner, interstitial or reward config, this replies non-personalized in arg1
		// without asking, and mustReqConsent stays false.
		if(! hasAnyAds()) {
			send(R_REQ_CONSENT, 0, CONSENT_NON_PERSONALIZED);
			return;
		}
		
		// The privacy policy URL and the publisher id come from keys "p" and "i", so extra must
		// not be null for REQ_CONSENT.
		privacyPolicyUrl = conf.optString("p");
		publisherId = conf.optString("i");
		
		mustReqConsent = true;
		requestConsent();
	}
	
	private void changeConsent(final int requestId) {
		// Opens the form directly, with no location check. If a form is already open, or no
		// privacy policy URL has been stored by REQ_CONSENT, showConsentForm reports an error,
		// which becomes ERROR with CONSENT_UNKNOWN.
		showConsentForm(new ConsentFormCB() {
			@Override
			public void onStatus(ConsentStatus status) {
				if(status == ConsentStatus.PERSONALIZED) {
					send(R_CHANGE_CONSENT, requestId, OK, CONSENT_PERSONALIZED, null);
					setConsentNPA(false);
				}
				else {
					send(R_CHANGE_CONSENT, requestId, OK, CONSENT_NON_PERSONALIZED, null);
					setConsentNPA(true);
				}
			}
			
			@Override
			public void onError() {
				send(R_CHANGE_CONSENT, requestId, ERROR, CONSENT_UNKNOWN, null);
			}
		});
	}
	
	private void requestConsent() {
		if(inConsentReq) return;
		
		inConsentReq = true;
		
		// A one-element array lets the timeout and both listeners share one flag from anonymous
		// classes. Whichever runs first sets it, and the later ones return at once.
		final boolean[] checked = new boolean[] { false };
		
		// just a safety check, must be sure that onConsentInfoUpdated
		// or onFailedToUpdateConsentInfo is called, we do not want to enter here
		
		getActivity().getRootContentView().postDelayed(
			new Runnable() {
				@Override
				public void run() {
					// If either listener ran within 3000 ms, the timeout does nothing; otherwise
					// it clears the in-progress flag and reports -1, and a later answer is dropped.
					if(checked[0]) return;
					checked[0] = true;
					inConsentReq = false;
					send(R_REQ_CONSENT, 0, -1);
				}
			}, 3000
		);
		
		final ConsentInformation consentInformation = ConsentInformation.getInstance(getActivity());
		
		consentInformation.requestConsentInfoUpdate(
			new String[]{publisherId},
			new ConsentInfoUpdateListener() {
				@Override
			    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
					if(checked[0]) return;
					checked[0] = true;
					inConsentReq = false;
					
			        // Inside the EEA or when the location is unknown, a stored status is reported
			        // directly. An unknown status opens the form.
			        if(consentInformation.isRequestLocationInEeaOrUnknown()) {
			        	if(consentStatus == ConsentStatus.PERSONALIZED) {
			        		mustReqConsent = false;
			        		send(R_REQ_CONSENT, 0, OK, CONSENT_PERSONALIZED, null);
			        		setConsentNPA(false);
			        	}
			        	else if(consentStatus == ConsentStatus.NON_PERSONALIZED) {
			        		mustReqConsent = false;
			        		send(R_REQ_CONSENT, 0, OK, CONSENT_NON_PERSONALIZED, null);
			        		setConsentNPA(true);
			        	}
			        	else showConsentForm(new ConsentFormCB() {
			        		@Override
							public void onStatus(ConsentStatus status) {
			        			mustReqConsent = false;
			        			if(status == ConsentStatus.PERSONALIZED) {
			        				send(R_REQ_CONSENT, 0, OK, CONSENT_PERSONALIZED, null);
			        				setConsentNPA(false);
			        			}
			        			else {
			        				send(R_REQ_CONSENT, 0, OK, CONSENT_NON_PERSONALIZED, null);
			        				setConsentNPA(true);
			        			}
			        		}
			        		
			        		@Override
			        		public void onError() {
			        			// A form error leaves mustReqConsent true, so the next resume asks
			        			// again.
			        			send(R_REQ_CONSENT, 0, -1);
			        		}
			        	});
			        }
			        else {
			        	// Outside the EEA, the reply is ERROR in arg1, personalized ads are set,
			        	// and retrying stops.
			        	mustReqConsent = false;
			        	send(R_REQ_CONSENT, 0, ERROR);
			        	setConsentNPA(false);
			        }
			    }

			    @Override
			    public void onFailedToUpdateConsentInfo(String errorDescription) {
			    	if(checked[0]) return;
			    	checked[0] = true;
			    	inConsentReq = false;
			        // mustReqConsent is still true, so onResume retries.
			        send(R_REQ_CONSENT, 0, -1);
			    }
			}
		);
	}
	
	private interface ConsentFormCB {
		public void onStatus(ConsentStatus status);
		public void onError();
	}
	private void showConsentForm(final ConsentFormCB cb) {
		// Only one form exists at a time. The field is cleared when the form closes or fails,
		// which allows the next one.
		if(consentForm != null) {
			cb.onError();
			return;
		}
		
		try {
			consentForm = new ConsentForm.Builder(
				getActivity(), new URL(privacyPolicyUrl)
			)
			.withListener(new ConsentFormListener() {
				@Override
				public void onConsentFormLoaded() {
					// If the component is paused when the form loads, showing is deferred through
					// mustOpenForm until onResume.
					if(consentForm != null) {
						if(isLive()) {
							consentForm.show();
						}
						else mustOpenForm = true;
					}
				}
				
				@Override
				public void onConsentFormOpened() { }
				
			    @Override
				public void onConsentFormClosed(
			    	ConsentStatus consentStatus, Boolean userPrefersAdFree
		    	) {
			    	// The field is cleared before the callback, so the callback may open another
			    	// form.
			    	consentForm = null;
			    	cb.onStatus(consentStatus);
			    }
			    @Override
			    public void onConsentFormError(String errorDescription) {
			    	consentForm = null;
			    	cb.onError();
			    }
			})
			.withPersonalizedAdsOption()
			.withNonPersonalizedAdsOption()
			.build();
			
			consentForm.load();
		}
		catch(Exception e) {
			cb.onError();
		}
	}
	
	
	private void setConsentNPA(boolean npa) {
		// Stores the choice and pushes it to any managers that already exist. Managers created
		// later apply it in their init method.
		hasConsent = true;
		consentNPA = npa;
		
		if(manager != null) manager.setConsentNPA(consentNPA);
		if(intManager != null) intManager.setConsentNPA(getActivity(), consentNPA);
		if(rewardManager != null) rewardManager.setConsentNPA(getActivity(), consentNPA);
	}
	
	/**
	 * True when at least one of the three ad configs is present.
	 */
	private boolean hasAnyAds() {
		return (
			getConfig().rewardAds != null || 
			getConfig().intAds != null || 
			getConfig().ads != null
		);
	}
	
	private void initAds() {
		if(manager != null) return;
		
		aNativeActivity a = getActivity();
		
		manager = new AdsManager(a, getConfig().ads);
		manager.setShowWithAlphaAnimation(true);

		// The banner wraps its content and sits at the bottom centre of the content frame.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, 
			ViewGroup.LayoutParams.WRAP_CONTENT
		);
		
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		manager.setLayoutParams(lp);
		a.getRootContentView().addView(manager);

		// A manager created while paused is left unresumed, and the next onResume resumes it.
		if(isLive()) manager.resume();
		
		if(hasConsent) manager.setConsentNPA(consentNPA);
	}
	
	private void initIntAds() {
		if(intManager != null) return;
		
		intManager = new IntAdsManager(
			getActivity(), getConfig().intAds, this
		);
		
		if(isLive()) intManager.resume();
		
		if(hasConsent) intManager.setConsentNPA(getActivity(), consentNPA);
	}
	
	private void initRewardAds() {
		if(rewardManager != null) return;
		
		rewardManager = new RewardAdsManager(
			getActivity(), getConfig().rewardAds, 
			new IntAdsManager.IntAdsCallback() {
				@Override
				public void onIntAdLoaded() {
					send(R_REWARD_AD_STATUS, 0, OK);
				}
				
				@Override
				public void onIntAdFailed() {
					send(R_REWARD_AD_STATUS, 0, ERROR);
				}
				
				@Override
				public void onIntAdOpened() {
					send(R_REWARD_AD_SHOW_STATUS, 0, OK);
				}
				
				@Override
				public void onIntAdClosed(int reason) {
					// A close is reported as ERROR, with arg2 set to 1 when the reason is 1 and to
					// 2 otherwise. For example, reason 0 gives arg2 2.
					send(R_REWARD_AD_SHOW_STATUS, 0, ERROR, 
						((reason == 1) ? 1 : 2), null
					);
				}
			}
		);

		if(isLive()) rewardManager.resume();
		
		if(hasConsent) rewardManager.setConsentNPA(getActivity(), consentNPA);
	}
	
	
	@Override
	public void onIntAdLoaded() {
		send(R_INT_AD_STATUS, 0, OK);
	}
	@Override
	public void onIntAdFailed() {
		send(R_INT_AD_STATUS, 0, ERROR);
	}
	
	@Override
	public void onIntAdClosed(int reason) {
		// An interstitial close is always reported as ERROR on the show-status channel, and the
		// reason is not passed on.
		send(R_INT_AD_SHOW_STATUS, 0, ERROR);
	}
	@Override
	public void onIntAdOpened() {
		send(R_INT_AD_SHOW_STATUS, 0, OK);
	}
}
