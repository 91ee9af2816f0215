// Stand-in for BaseGameUtils' GameHelper: signs in to the Google Play Games stand-in. Signing in
// connects the client and succeeds when PlayGamesStandIn has a device account; the outcome reaches
// the listener on the main looper.
package com.google.example.games.basegameutils;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class GameHelper {
	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
	}

	private final GoogleApiClient client = new GoogleApiClient();
	private GameHelperListener listener;
	private int maxAutoSignInAttempts = 3;
	private int autoSignInAttempts;
	// Cleared by signOut, so that only the user signs in again.
	private boolean connectOnStart = true;

	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	public GoogleApiClient getApiClient() {
		return client;
	}

	public void setMaxAutoSignInAttempts(int max) {
		maxAutoSignInAttempts = max;
	}

	/** Signs in automatically while attempts are left; with a maximum of 0 it never does. */
	public void onStart() {
		if (connectOnStart && !client.isConnected() && autoSignInAttempts < maxAutoSignInAttempts) {
			autoSignInAttempts++;
			signIn();
		}
	}

	public void beginUserInitiatedSignIn() {
		connectOnStart = true;
		signIn();
	}

	public void signOut() {
		connectOnStart = false;
		client.disconnect();
	}

	private void signIn() {
		client.connect();
		final boolean signedIn = Games.Players.getCurrentPlayer(client) != null;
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
