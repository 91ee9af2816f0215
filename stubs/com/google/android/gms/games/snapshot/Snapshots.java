// Stand-in for Google Play Games services' Snapshots API: the signed-in player's saved games by name.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public interface Snapshots {
	final class OpenSnapshotResult implements Result {
		private final Status status;
		private final Snapshot snapshot;
		private final Snapshot conflictingSnapshot;
		private final String conflictId;

		public OpenSnapshotResult(Status status, Snapshot snapshot, Snapshot conflictingSnapshot,
				String conflictId) {
			this.status = status;
			this.snapshot = snapshot;
			this.conflictingSnapshot = conflictingSnapshot;
			this.conflictId = conflictId;
		}

		@Override
		public Status getStatus() {
			return status;
		}

		/** The snapshot opened; in a conflict, the version stored by this device. */
		public Snapshot getSnapshot() {
			return snapshot;
		}

		/** In a conflict, the version another device wrote; else null. */
		public Snapshot getConflictingSnapshot() {
			return conflictingSnapshot;
		}

		/** In a conflict, the id to resolve it with; else null. */
		public String getConflictId() {
			return conflictId;
		}
	}

	final class CommitSnapshotResult implements Result {
		private final Status status;

		public CommitSnapshotResult(Status status) {
			this.status = status;
		}

		@Override
		public Status getStatus() {
			return status;
		}
	}

	PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound);

	PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot,
			SnapshotMetadataChange metadataChange);

	/** Closes an opened snapshot without storing anything. */
	void discardAndClose(GoogleApiClient client, Snapshot snapshot);

	/** Stores the chosen snapshot's contents as the version of the conflict's saved game. */
	PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId,
			Snapshot snapshot);
}
