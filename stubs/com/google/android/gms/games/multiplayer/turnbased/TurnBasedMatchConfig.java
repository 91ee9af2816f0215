// Stand-in for Google Play Games services' TurnBasedMatchConfig: the players invited to a new match
// and its auto-match criteria.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class TurnBasedMatchConfig {
	public static final class Builder {
		private final ArrayList<String> invitedPlayerIds = new ArrayList<String>();
		private Bundle autoMatchCriteria;

		private Builder() {
		}

		/** A null list adds nobody. */
		public Builder addInvitedPlayers(List<String> playerIds) {
			if (playerIds != null) invitedPlayerIds.addAll(playerIds);
			return this;
		}

		/** Null means no auto-match seats. */
		public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
			this.autoMatchCriteria = autoMatchCriteria;
			return this;
		}

		public TurnBasedMatchConfig build() {
			return new TurnBasedMatchConfig(new ArrayList<String>(invitedPlayerIds), autoMatchCriteria);
		}
	}

	private final ArrayList<String> invitedPlayerIds;
	private final Bundle autoMatchCriteria;

	private TurnBasedMatchConfig(ArrayList<String> invitedPlayerIds, Bundle autoMatchCriteria) {
		this.invitedPlayerIds = invitedPlayerIds;
		this.autoMatchCriteria = autoMatchCriteria;
	}

	public static Builder builder() {
		return new Builder();
	}

	public ArrayList<String> getInvitedPlayerIds() {
		return invitedPlayerIds;
	}

	public Bundle getAutoMatchCriteria() {
		return autoMatchCriteria;
	}
}
