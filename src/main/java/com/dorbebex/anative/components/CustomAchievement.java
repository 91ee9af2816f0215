package com.dorbebex.anative.components;

/**
 * Cached state of one achievement from the last load: its type, the steps taken of its total
 * steps, and whether it is still hidden.
 */
class CustomAchievement {
	public final int type;
	public final int totalSteps;
	/**
	 * type and totalSteps stay fixed after the load; only progress and hidden change.
	 */
	private int progress;
	private boolean hidden;
	
	public CustomAchievement(int type, int progress, int totalSteps, boolean hidden) {
		this.type = type;
		this.progress = progress;
		this.totalSteps = totalSteps;
		this.hidden = hidden;
	}
	
	public boolean isHidden() {
		return hidden;
	}
	
	/**
	 * Only clears the flag; nothing here hides the achievement again.
	 */
	public void reveal() {
		hidden = false;
	}
	
	public int getProgress() {
		return progress;
	}
	
	public void setProgress(int progress) {
		this.progress = progress;
	}
}
