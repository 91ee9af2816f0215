package com.dorbebex.anative.components;

/**
 * Cached state of one achievement from the last load: its type, the progress in whole percent last
 * reported, and whether it is still hidden.
 */
class CustomAchievement {
	public final int type;
	private int progress;
	private boolean hidden;
	
	public CustomAchievement(int type, int progress, boolean hidden) {
		this.type = type;
		this.progress = progress;
		this.hidden = hidden;
	}
	
	public boolean isHidden() {
		return hidden;
	}
	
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
