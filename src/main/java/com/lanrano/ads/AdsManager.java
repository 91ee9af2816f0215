/*
 * A FrameLayout that shows one banner at a time from an ordered list of AdsInfo entries and falls
 * back to the next entry when one fails. show loads providers lazily. Each provider class is found
 * by name and built by reflection on a background thread, and the result is sent to the handler
 * made on the main looper as MSG_LOAD or MSG_LOAD_FAILED. The provider's own outcome arrives as
 * MSG_START_OK or MSG_LOAD_FAILED, and handleMessage dispatches all of these. Nothing loads until
 * setConsentNPA has been called at least once, and a consent change while a banner is loaded
 * discards it and restarts from the first entry.
 */
package com.lanrano.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class AdsManager extends FrameLayout {
	/**
	 * MSG_LOAD and MSG_DELAY are used only here; MSG_LOAD_FAILED and MSG_START_OK are public
	 * because BaseAd sends them.
	 */
	private static final int MSG_LOAD=1;
	private static final int MSG_DELAY=2;
	public static final int MSG_LOAD_FAILED=3;
	public static final int MSG_START_OK=4;
	protected static final int DURATION_ALPHA = 300;
	protected static final int DURATION = 400;
	
	private static Method isUserAMonkey;
	private static boolean monkeyChecked;
	/**
	 * Looks up ActivityManager.isUserAMonkey by reflection once and caches the Method. If the
	 * lookup or the call fails, the result is false. The constructor uses it to turn ads off while
	 * the monkey test tool drives the UI.
	 */
	public static boolean isMonkey() {
		if(!monkeyChecked) {
			monkeyChecked = true;
			try {
				isUserAMonkey = ActivityManager.class.getMethod("isUserAMonkey");
			}catch(Exception e){}
		}
		
		if(isUserAMonkey!=null) {
			try{
				return (Boolean)isUserAMonkey.invoke(null);
			}catch(Exception e) {}
		}
		return false;
	}
	
	private boolean consentNPA;
	private boolean hasConsentStatus;
	/**
	 * The first call still runs even with an unchanged value, because there is no consent status
	 * yet. If a banner is loaded, it is cleared, the index goes back to 0, and show restarts with
	 * the saved delay if the banner was visible. After that, a call with the same value only keeps
	 * the flag set.
	 */
	public void setConsentNPA(boolean npa) {
		boolean needsChange = consentNPA!=npa;
		consentNPA = npa;
		if(needsChange || !hasConsentStatus) {
			if(currentProviderOk) {
				boolean shouldShow = isVisible;
				clearCurrentProvider();
				currentProviderIndex = 0;
				isVisible = isAnimVisible = false;
				// hasConsentStatus must be true before show, because show returns early without
				// it.
				if(shouldShow) {
					hasConsentStatus = true;
					show(currentDelay);
				}
			}else if(!hasConsentStatus && isVisible){
				hasConsentStatus = true;
				isVisible = false;
				show(currentDelay);
			}
		}
		hasConsentStatus = true;
	}
	
	private int currentProviderIndex=0;
	private boolean hasLayout;

	private boolean released;
	private final boolean hasAds;
	private final AdsInfo[] info;
	private AdsInfo delayedInfo;
	
	private boolean isVisible, isLive, isAnimVisible;
	private boolean isLoading;
	private boolean currentProviderAdded, currentProviderStarted, currentProviderOk;
	private long currentDelay;
	private boolean alphaAnimation;
	private BaseAd currentProvider;
	private HN handler;
	
	public AdsManager(Context ctx, AdsInfo[] info) {
		super(ctx);
		
		// With no entries, or under the monkey, there is no handler, and show, hide and release
		// return early through their hasAds checks.
		if(info==null || info.length==0 || isMonkey()) {
			this.info = null;
			hasAds = false;
			handler = null;
			return;
		}
		hasAds = true;
		this.info = info;
		handler = new HN(this, Looper.getMainLooper());
	}
	
	public void setShowWithAlphaAnimation(boolean alpha) {
		alphaAnimation = alpha;
	}
	
	public boolean hasAds() {
		return hasAds;
	}
	
	public void show() {
		show(0);
	}
	
	public void show(long delay) {
		// A repeated show with the same delay while visible is ignored, and a negative delay keeps
		// the previous currentDelay.
		if(!hasAds || (isVisible && currentDelay==delay)) return;
		isVisible = true;
		if(delay>-1) currentDelay = delay;
		handler.removeMessages(MSG_DELAY);
		
		if(currentProviderOk) {
			playShowAnimation();
			// MSG_DELAY hides the banner after currentDelay milliseconds; zero means it stays
			// until hide is called.
			if(currentDelay>0) handler.sendEmptyMessageDelayed(MSG_DELAY, currentDelay);
		}else {
			if(!hasConsentStatus) return;
			// With no loaded banner, show either starts loading from the current index or starts a
			// provider that was built while hidden.
			if(currentProvider==null) loadNextProvider();
			else if(!currentProviderStarted) startProvider();
		}
	}
	
	public void hide() {
		if(!isVisible || !hasAds) return;
		isVisible = false;
		handler.removeMessages(MSG_DELAY);
		
		if(currentProviderOk) playHideAnimation();
	}
	
	
	public void resume() {
		isLive = true;
		// The provider is resumed only while the banner is on screen; a hidden one stays paused
		// until showAnimation resumes it.
		if(currentProviderOk && currentProvider!=null && !currentProvider.isLive()) {
			if(isAnimVisible) currentProvider.resume();
		}
	}

	public boolean isLive() {
		return isLive;
	}
	
	public void pause() {
		if(currentProviderOk && currentProvider!=null &&
			currentProvider.isLive()) currentProvider.pause();
		isLive = false;
	}
	
	public void release() {
		if(!hasAds) return;
		released = true;
		if(isLive) pause();
		clearCurrentProvider();
		handler.removeMessages(MSG_DELAY);
		handler.removeMessages(MSG_LOAD);
		handler.removeMessages(MSG_LOAD_FAILED);
	}
	
	/**
	 * The provider is paused before its view is removed and it is released, and the flags are then
	 * reset so the next show builds a fresh provider.
	 */
	private void clearCurrentProvider() {
		if(currentProvider==null) return;
		currentProviderStarted=false;
		if(currentProvider.isLive()) currentProvider.pause();
		if(currentProviderAdded) {
			currentProviderAdded = false;
			removeView(currentProvider);
		}
		currentProvider.release();
		currentProvider = null;
		currentProviderOk = false;
	}
	
	/**
	 * isLoading blocks a second load while one is in flight. Null entries are skipped, and once
	 * the index passes the end nothing more is tried.
	 */
	private void loadNextProvider() {
		if(isLoading) return;
		int len = info.length;
		if(currentProviderIndex>=len) return;
		
			while(currentProviderIndex<len) {
				AdsInfo i = info[currentProviderIndex];
				currentProviderIndex++;
				if(i!=null) {
					loadProvider(i);
					break;
				}
			}
		
	}
	
	private void loadProvider(AdsInfo i) {
		isLoading = true;
		
		// Not attached yet: loading continues in onAttachedToWindow
		if(getWindowAttachCount()==0) {
			// The entry waits in delayedInfo for onAttachedToWindow. isLoading stays true
			// meanwhile, so no other load starts.
			delayedInfo = i;
			
			
		}else loadProviderDelayed(i);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(delayedInfo!=null) {
			final AdsInfo info = delayedInfo;
			// Posting runs the load on a later turn of the main loop rather than inside the attach
			// callback.
			post(new Runnable(){
				@Override
				public void run() {
					loadProviderDelayed(info);
				}
			});
			delayedInfo = null;
		}
	}
	
	// Instantiates the provider class by name on a background thread and reports back through the handler
	private void loadProviderDelayed(final AdsInfo info) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
            	// released is read on the background thread. A release after this check does not
            	// stop the build, but handleMessage drops the result because it also checks
            	// released.
            	if(released) return;
                
            		String p = getProviderById(info.type);
            		if(!info.isEmpty && p!=null) {
            			try {
	                    	// The class name is the package plus the name from getProviderById,
	                    	// and the class needs a public (Context, AdsInfo, Handler)
	                    	// constructor. A missing class or constructor falls into the catch and
	                    	// counts as a failed load.
	                    	Class<?> c = Class.forName("com.lanrano.ads."+p);
	                    	Constructor<?> cns = c.getConstructor(new Class[] {Context.class, AdsInfo.class, Handler.class});
	                    	BaseAd provider = (BaseAd)cns.newInstance(getContext(), info, handler);
                			
                			if(!provider.isAvailable()) {
                				handler.sendEmptyMessage(MSG_LOAD_FAILED);
                				return;
                			}
                			// The built provider travels to the handler as the message object, and
                			// handleMessage passes it to onProviderLoaded.
                			Message m = Message.obtain(null, MSG_LOAD, provider);
	                    	handler.sendMessage(m);
                			
                		}catch(Exception e) {handler.sendEmptyMessage(MSG_LOAD_FAILED);}
                		return;
                }
                handler.sendEmptyMessage(MSG_LOAD_FAILED);
            }
        });
        t.start();
	}
	
	/**
	 * The provider is started only while the banner is wanted; if it is hidden, a later show
	 * starts it through startProvider.
	 */
	private void onProviderLoaded(BaseAd provider) {
		isLoading = false;
		if(released) return;
		currentProvider = provider;
		if(isVisible) startProvider();
	}
	
	private void onProviderLoadFailed() {
		isLoading = false;
		// Once a banner has loaded, a late failure message is ignored so it cannot tear down the
		// working banner.
		if(released || currentProviderOk) return;
		clearCurrentProvider();
		if(isVisible) loadNextProvider();
	}
	
	/**
	 * On first show the provider view is added in its hidden initial state. The animation runs in
	 * a post so that the layout has a height to slide from.
	 */
	private void playShowAnimation() {
		if(isAnimVisible) return;
		isAnimVisible = true;
		
		setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
		if(!currentProviderAdded) {
			setInitialState(currentProvider, getHeight());
			currentProviderAdded = true;
			addView(currentProvider);
		}
		currentProvider.post(new Runnable() {
			@Override
			public void run() {
				if(!isAnimVisible || currentProvider==null) return;
				
				if(!hasLayout) {
					hasLayout = true;
					requestLayout();
				}
				
				int h = getHeight();
				// A zero height, such as before the first layout, falls back to the last nonzero
				// height seen.
				if(h>0) lastHeight = h;
				else h = lastHeight;
				showAnimation(currentProvider, h);
			}
		});
		
		
	}
	private int lastHeight;
	
	private void playHideAnimation() {
		if(!isAnimVisible) return;
		isAnimVisible = false;
		
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		hideAnimation(currentProvider);
	}

	private void startProvider() {
		if(currentProviderStarted) return;
		currentProviderStarted = true;
		currentProvider.load(consentNPA);
	}
	
	private void onProviderStartOk() {
		currentProviderOk = true;
		if(isVisible) {
			playShowAnimation();
			if(currentDelay>0) handler.sendEmptyMessageDelayed(MSG_DELAY, currentDelay);
		}
	}
	
	private void setInitialState(View ad, int height) {
		if(alphaAnimation) ad.setAlpha(0);
		else ad.setVisibility(View.INVISIBLE);
	}

	private void showAnimation(final BaseAd ad, int height) {
		if(isLive && !ad.isLive()) ad.resume();
		ObjectAnimator animator;
		if(alphaAnimation) {
			animator = ObjectAnimator.ofFloat(ad, "alpha", ad.getAlpha(), 1);
			animator.setDuration(DURATION_ALPHA);
		}else {
			// A slide starts from the current Y if the view is already offset, for example partway
			// through a hide, or otherwise from the bottom edge at the given height. It always
			// ends at Y 0.
			float ady = (ad.getY()>0) ? ad.getY() : height;
			ad.setY(ady);
			animator = ObjectAnimator.ofFloat(ad, View.Y, ady, 0);
			animator.setDuration(DURATION);
		}
		// setAutoCancel, available from API 18, cancels a running animator on the same target and
		// property, so a show that interrupts a hide does not fight it.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2) animator.setAutoCancel(true);
		ad.setVisibility(View.VISIBLE);
		animator.start();
	}

	private void hideAnimation(final BaseAd ad) {
		if(ad.isLive()) ad.pause();
		ObjectAnimator animator;
		if(alphaAnimation) {
			animator = ObjectAnimator.ofFloat(ad, "alpha", ad.getAlpha(), 0);
			animator.setDuration(DURATION_ALPHA);
		}else {
			animator = ObjectAnimator.ofFloat(ad, View.Y, ad.getY(), getHeight());
			animator.setDuration(DURATION);
		}
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2) animator.setAutoCancel(true);
		
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The view is set to gone only if nothing resumed it during the animation, so a
				// quick show after a hide keeps it visible.
				if(!ad.isLive()) ad.setVisibility(View.GONE);
			}
		});
		animator.start();
    }	
	
	/**
	 * Messages from the background loader and from the provider all come here, and every message
	 * is dropped after release.
	 */
	public void handleMessage(Message msg) {
		if(released) return;
		switch(msg.what) {
			case MSG_LOAD:
				onProviderLoaded((BaseAd)msg.obj);
			break;
			
			case MSG_LOAD_FAILED:
				onProviderLoadFailed();
			break;
			
			case MSG_START_OK:
				onProviderStartOk();
			break;
			
			case MSG_DELAY:
				// The auto-hide ends the show, so a later show with the same delay plays again.
				isVisible = false;
				playHideAnimation();
			break;
			
		}
	}
	
	/**
	 * Maps a provider code to a class name in this package; codes without a case return null,
	 * which loadProviderDelayed reports as a failure.
	 */
	private String getProviderById(int type) {
		switch(type) {
			case AdsInfo.PROVIDER_ADMOB:
				return "Admob";
			case AdsInfo.PROVIDER_MM:
				return "MMedia";
			case AdsInfo.PROVIDER_AMAZON:
				return "Amazon";
			case AdsInfo.PROVIDER_SMAATO:
				return "Smaato";
			case AdsInfo.PROVIDER_INMOBI:
				return "InMobi";						
			case AdsInfo.PROVIDER_APPLOVIN:
				return "AppLovin";
			case AdsInfo.PROVIDER_FACEBOOK:
				return "Facebook";
		}
		return null;
	}
	
}
