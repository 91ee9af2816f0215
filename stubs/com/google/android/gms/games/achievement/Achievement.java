// Stand-in for Google Play Games services' Achievement: an achievement as one player has it.
package com.google.android.gms.games.achievement;

public final class Achievement {
	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_INCREMENTAL = 1;
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;
	public static final int STATE_HIDDEN = 2;

	private final String achievementId;
	private final int type;
	private final int state;
	private final int currentSteps;
	private final int totalSteps;

	public Achievement(String achievementId, int type, int state, int currentSteps, int totalSteps) {
		this.achievementId = achievementId;
		this.type = type;
		this.state = state;
		this.currentSteps = currentSteps;
		this.totalSteps = totalSteps;
	}

	public String getAchievementId() {
		return achievementId;
	}

	public int getType() {
		return type;
	}

	public int getState() {
		return state;
	}

	/** Steps taken so far; throws IllegalStateException for a standard achievement. */
	public int getCurrentSteps() {
		if (type == TYPE_STANDARD) throw new IllegalStateException("not an incremental achievement");
		return currentSteps;
	}

	/** Steps that unlock an incremental achievement; throws IllegalStateException for a standard one. */
	public int getTotalSteps() {
		if (type == TYPE_STANDARD) throw new IllegalStateException("not an incremental achievement");
		return totalSteps;
	}
}
