// Stand-in for the AdMob SDK's AdView: a banner of its AdSize (320x50 dp) showing a solid colour
// and the word "Ad". A load with a non-empty ad unit id fills, one without fails; the listener
// hears the result on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
	private AdSize adSize;
	private String adUnitId;
	private AdListener listener;
	private boolean paused;
	private boolean destroyed;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(0xFF1565C0);
		TextView label = new TextView(context);
		label.setText("Ad");
		label.setTextColor(Color.WHITE);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		label.setGravity(Gravity.CENTER);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdSize(AdSize size) {
		adSize = size;
		requestLayout();
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void setAdListener(AdListener l) {
		listener = l;
	}

	public void loadAd(AdRequest request) {
		MobileAds.setLastRequest(request);
		// A missing id fails asynchronously here; the SDK's loadAd throws IllegalStateException
		// without size or id.
		final boolean filled = adUnitId != null && !adUnitId.isEmpty();
		new Handler(Looper.getMainLooper()).post(() -> {
			AdListener l = listener;
			if (destroyed || l == null) return;
			if (filled) l.onAdLoaded();
			else l.onAdFailedToLoad(1); // 1: invalid request, no ad unit id
		});
	}

	public void resume() {
		paused = false;
	}

	public void pause() {
		paused = true;
	}

	public void destroy() {
		destroyed = true;
	}

	/** For tests: whether pause was called after the last resume. */
	public boolean isPaused() {
		return paused;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Exactly the ad size in pixels; nothing before a size is set.
		float density = getResources().getDisplayMetrics().density;
		int w = adSize == null ? 0 : (int) (adSize.widthDp * density + 0.5f);
		int h = adSize == null ? 0 : (int) (adSize.heightDp * density + 0.5f);
		super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}
}
