// Stand-in for Google Play Games services' Snapshot: an opened saved game, its metadata and contents.
package com.google.android.gms.games.snapshot;

public final class Snapshot {
	private final SnapshotMetadata metadata;
	private final SnapshotContents contents;

	public Snapshot(String uniqueName, byte[] data, long lastModifiedTimestamp) {
		metadata = new SnapshotMetadata(uniqueName, lastModifiedTimestamp);
		contents = new SnapshotContents(data);
	}

	public SnapshotMetadata getMetadata() {
		return metadata;
	}

	public SnapshotContents getSnapshotContents() {
		return contents;
	}
}
