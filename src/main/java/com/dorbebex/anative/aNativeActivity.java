/*
 * Acts as an abstract game activity that forwards lifecycle, intent, activity-result, back-key,
 * configuration and permission events to one ANative instance created in onCreate, and reports
 * Play Games sign-in outcomes to the GameLib component. Subclasses supply the NativeConfig through
 * initNativeConfig. getNativeConfig builds that config on first use and caches it. On start, new
 * intent, resume, configuration change and activity result, the superclass runs before ANative. On
 * pause, stop and destroy, ANative runs before the superclass.
 */
package com.dorbebex.anative;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.lanrano.helper.ScreenInfo;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.dorbebex.anative.components.GameLib;

public abstract class aNativeActivity extends BaseGameActivity {
	private ANative an;
	private NativeConfig nConfig;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The theme is applied in onCreate before this method creates ANative.
		setTheme(R.style.ThemeANative);
		
		ScreenInfo.init(this);
		
		an = new ANative(this);
		
		// Zero attempts means the sign-in screen is never shown automatically, only through
		// beginUserInitiatedSignIn; a silent sign-in is still tried on start.
		getGameHelper().setMaxAutoSignInAttempts(0);
	}
	
	@Override
	protected void initPlayServices() {
		// The enableCloudStorage flag picks the client mask passed on, 9 instead of 1, and it is
		// set before super.initPlayServices() runs. This may be the first getNativeConfig call,
		// which triggers initNativeConfig.
		setRequestedClients(getNativeConfig().enableCloudStorage ? 9 : 1);
		
		super.initPlayServices();
	}
	
	
	@Override
	public View getViewForPopups() {
		// Popups are attached to the activity's content frame.
		return getRootContentView();
	}
	
	public FrameLayout getRootContentView() {
		return findViewById(android.R.id.content);
	}
	
	public NativeConfig getNativeConfig() {
		// If initNativeConfig returns null, nothing is cached and it is called again on the next
		// request.
		if(nConfig == null) nConfig = initNativeConfig();
		return nConfig;
	}
	protected abstract NativeConfig initNativeConfig();
	
	@Override
	protected void onStart() {
		super.onStart();
		an.onStart();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		an.onNewIntent(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		an.onResume();
	}
	
	@Override
	protected void onPause() {
		an.onPause();
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		an.onStop();
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {
		// ANative gets the back key first, and only when it returns false does the default
		// behaviour, such as finishing the activity, run.
		if(! an.onBackPressed()) super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		an.onDestroy();
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		an.onConfigChanged(newConfig);
	}
	
	/**
	 * These overrides only delegate to the superclass, and they are declared public here.
	 */
	@Override
	public void beginUserInitiatedSignIn() {
		super.beginUserInitiatedSignIn();
	}
	@Override
	public void signOut() {
		super.signOut();
	}
	
	@Override
	public GoogleApiClient getApiClient() {
		return super.getApiClient();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		an.onActivityResult(requestCode, responseCode, intent);
	}
	
	@Override
	public void onSignInFailed() {
		getGLib().onLoginStatus(false);
	}
	@Override
	public void onSignInSucceeded() {
		getGLib().onLoginStatus(true);
	}
	private GameLib getGLib() {
		// Sign-in results are reported to the game services component as login status.
		return (GameLib)an.getComponent(ANative.COMP_GAME_LIB);
	}
	
	
	@TargetApi(23)
    @Override
    public void onRequestPermissionsResult(
    	int requestCode, String[] permissions, int[] grantResults
    ) {
		// The superclass handler is called only on API 23 and up, but ANative is told on every
		// version.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		
		an.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
