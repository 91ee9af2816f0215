// Stand-in for Google Play Games services' SnapshotMetadataChange: only the empty change, which is
// all the callers commit with.
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadataChange {
	public static final SnapshotMetadataChange EMPTY_CHANGE = new SnapshotMetadataChange();

	private SnapshotMetadataChange() {
	}
}
