// Stand-in for Google Play Games services' Achievements API: the achievements defined on
// PlayGamesStandIn, with each player's state kept there. An achievement starts hidden or revealed as
// defined; unlocking, revealing and incrementing change only the signed-in player's state.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

import java.util.ArrayList;
import java.util.Map;

final class AchievementsStandIn implements Achievements {
	/** The achievements in the order they were defined. */
	@Override
	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
		// forceReload changes nothing here, because each load reads the in-memory state directly;
		// in Play Games services it clears the locally cached data and fetches the latest from the
		// server.
		synchronized (PlayGamesStandIn.class) {
			ArrayList<Achievement> list = new ArrayList<Achievement>();
			String me = PlayGamesStandIn.signedInPlayerId(client);
			if (me == null) {
				return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(
						new Status(GamesStatusCodes.STATUS_NOT_CONNECTED), new AchievementBuffer(list)));
			}
			for (Map.Entry<String, PlayGamesStandIn.AchievementDefinition> e : PlayGamesStandIn.achievements.entrySet()) {
				PlayGamesStandIn.AchievementProgress p = progress(me, e.getKey());
				list.add(new Achievement(e.getKey(), e.getValue().type, p.state, p.steps, e.getValue().totalSteps));
			}
			return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(
					new Status(GamesStatusCodes.STATUS_OK), new AchievementBuffer(list)));
		}
	}

	/** Unlocking an incremental achievement also completes its steps. */
	@Override
	public void unlock(GoogleApiClient client, String achievementId) {
		synchronized (PlayGamesStandIn.class) {
			String me = PlayGamesStandIn.signedInPlayerId(client);
			PlayGamesStandIn.AchievementDefinition def = PlayGamesStandIn.achievements.get(achievementId);
			if (me == null || def == null) return;
			PlayGamesStandIn.AchievementProgress p = progress(me, achievementId);
			p.state = Achievement.STATE_UNLOCKED;
			p.steps = def.totalSteps;
		}
	}

	@Override
	public void reveal(GoogleApiClient client, String achievementId) {
		synchronized (PlayGamesStandIn.class) {
			String me = PlayGamesStandIn.signedInPlayerId(client);
			if (me == null || !PlayGamesStandIn.achievements.containsKey(achievementId)) return;
			PlayGamesStandIn.AchievementProgress p = progress(me, achievementId);
			if (p.state == Achievement.STATE_HIDDEN) p.state = Achievement.STATE_REVEALED;
		}
	}

	/** Adds steps to an incremental achievement, up to its total, which unlocks it. */
	@Override
	public void increment(GoogleApiClient client, String achievementId, int numSteps) {
		synchronized (PlayGamesStandIn.class) {
			String me = PlayGamesStandIn.signedInPlayerId(client);
			PlayGamesStandIn.AchievementDefinition def = PlayGamesStandIn.achievements.get(achievementId);
			if (me == null || def == null || def.type != Achievement.TYPE_INCREMENTAL || numSteps < 1) return;
			PlayGamesStandIn.AchievementProgress p = progress(me, achievementId);
			if (p.state == Achievement.STATE_UNLOCKED) return;
			p.steps = Math.min(def.totalSteps, p.steps + numSteps);
			p.state = p.steps == def.totalSteps ? Achievement.STATE_UNLOCKED : Achievement.STATE_REVEALED;
		}
	}

	@Override
	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
	}

	/** The player's progress, made on first use from the definition. */
	private static PlayGamesStandIn.AchievementProgress progress(String playerId, String achievementId) {
		String key = PlayGamesStandIn.key(playerId, achievementId);
		PlayGamesStandIn.AchievementProgress p = PlayGamesStandIn.achievementProgress.get(key);
		if (p == null) {
			p = new PlayGamesStandIn.AchievementProgress();
			p.state = PlayGamesStandIn.achievements.get(achievementId).hidden ?
					Achievement.STATE_HIDDEN : Achievement.STATE_REVEALED;
			PlayGamesStandIn.achievementProgress.put(key, p);
		}
		return p;
	}
}
