// Stand-in for Google Play Games services' Achievements API: the signed-in player's achievements.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public interface Achievements {
	final class LoadAchievementsResult implements Result {
		private final Status status;
		private final AchievementBuffer achievements;

		public LoadAchievementsResult(Status status, AchievementBuffer achievements) {
			this.status = status;
			this.achievements = achievements;
		}

		@Override
		public Status getStatus() {
			return status;
		}

		public AchievementBuffer getAchievements() {
			return achievements;
		}
	}

	PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload);

	void unlock(GoogleApiClient client, String achievementId);

	void reveal(GoogleApiClient client, String achievementId);

	void increment(GoogleApiClient client, String achievementId, int numSteps);

	/** The achievements screen's intent; nothing answers it. */
	Intent getAchievementsIntent(GoogleApiClient client);
}
