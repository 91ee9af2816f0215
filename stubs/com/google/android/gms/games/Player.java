// Stand-in for Google Play Games services' Player: a player's id, name and optional image URIs, as
// set on PlayGamesStandIn.
package com.google.android.gms.games;

import android.net.Uri;

public final class Player {
	private final String playerId;
	private final String displayName;
	private final Uri iconImageUri;
	private final Uri hiResImageUri;

	Player(String playerId, String displayName, Uri iconImageUri, Uri hiResImageUri) {
		this.playerId = playerId;
		this.displayName = displayName;
		this.iconImageUri = iconImageUri;
		this.hiResImageUri = hiResImageUri;
	}

	public String getPlayerId() {
		return playerId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public boolean hasIconImage() {
		return iconImageUri != null;
	}

	public Uri getIconImageUri() {
		return iconImageUri;
	}

	public boolean hasHiResImage() {
		return hiResImageUri != null;
	}

	public Uri getHiResImageUri() {
		return hiResImageUri;
	}
}
