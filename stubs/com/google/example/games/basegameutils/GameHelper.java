// Stand-in for BaseGameUtils' GameHelper: signs in to the Google Play Games stand-in. Signing in
// connects the client and succeeds when PlayGamesStandIn has a device account; on start a silent
// connection succeeds only when that account signed in to this game before, and after a sign-out
// start fails. The outcome reaches the listener on the main looper.
package com.google.example.games.basegameutils;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.PlayGamesStandIn;

public class GameHelper {
	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
	}

	private final GoogleApiClient client = new GoogleApiClient();
	private GameHelperListener listener;
	// Cleared by signOut, so that only the user signs in again.
	private boolean connectOnStart = true;

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	/**
	 * Exists before setup; the real helper throws IllegalStateException when asked before setup.
	 */
	public GoogleApiClient getApiClient() {
		return client;
	}

	/** The maximum only limits showing a sign-in screen unasked, and there is none here. */
	public void setMaxAutoSignInAttempts(int max) {
	}

	/** Connects silently unless signed out; reports a failure after a sign-out. */
	public void onStart() {
		if (!connectOnStart || !client.isConnected()) signIn(false);
	}

	public void beginUserInitiatedSignIn() {
		connectOnStart = true;
		signIn(true);
	}

	public void signOut() {
		connectOnStart = false;
		client.disconnect();
	}

	private void signIn(boolean userInitiated) {
		if (connectOnStart) client.connect();
		final boolean signedIn = Games.Players.getCurrentPlayer(client) != null
				&& PlayGamesStandIn.signedInBefore(userInitiated);
		if (!signedIn) client.disconnect();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (signedIn) listener.onSignInSucceeded();
				else listener.onSignInFailed();
			}
		});
	}
}
