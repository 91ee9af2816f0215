// Stand-in for Google Play Games services' SnapshotMetadata: a snapshot's name and when it was last
// written.
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadata {
	private final String uniqueName;
	private final long lastModifiedTimestamp;

	SnapshotMetadata(String uniqueName, long lastModifiedTimestamp) {
		this.uniqueName = uniqueName;
		this.lastModifiedTimestamp = lastModifiedTimestamp;
	}

	public String getUniqueName() {
		return uniqueName;
	}

	/** Milliseconds since the epoch; 0 for a snapshot never written. */
	public long getLastModifiedTimestamp() {
		return lastModifiedTimestamp;
	}
}
