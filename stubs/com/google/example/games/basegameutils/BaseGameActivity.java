// Stand-in for BaseGameUtils' BaseGameActivity: an Activity that creates a GameHelper in onCreate,
// sets it up through initPlayServices(), lets it sign in automatically in onStart, and receives the
// sign-in outcome as onSignInSucceeded() or onSignInFailed().
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity implements GameHelper.GameHelperListener {
	private GameHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = new GameHelper();
		initPlayServices();
	}

	protected void initPlayServices() {
		getGameHelper().setup(this);
	}

	/** Every API is served by the stand-in's client, whatever clients are requested. */
	protected void setRequestedClients(int requestedClients) {
	}

	public GameHelper getGameHelper() {
		return helper;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// No onStop or onActivityResult reaches the helper here; BaseGameUtils forwards both.
		getGameHelper().onStart();
	}

	public View getViewForPopups() {
		return getWindow().getDecorView();
	}

	protected GoogleApiClient getApiClient() {
		return getGameHelper().getApiClient();
	}

	protected void beginUserInitiatedSignIn() {
		getGameHelper().beginUserInitiatedSignIn();
	}

	protected void signOut() {
		getGameHelper().signOut();
	}
}
