// Stand-in for Google Play Games services' AchievementBuffer: the achievements a load found.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.List;

public final class AchievementBuffer {
	private final ArrayList<Achievement> achievements;

	public AchievementBuffer(List<Achievement> achievements) {
		this.achievements = new ArrayList<Achievement>(achievements);
	}

	public int getCount() {
		return achievements.size();
	}

	public Achievement get(int index) {
		return achievements.get(index);
	}

	/** Nothing to free: the achievements are plain objects. */
	public void release() {
	}
}
