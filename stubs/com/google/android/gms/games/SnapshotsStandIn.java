// Stand-in for Google Play Games services' Snapshots API: saved games per player and name, kept on
// PlayGamesStandIn. A write recorded there as coming from another device is a conflict, which open
// reports with both versions until resolveConflict stores the version chosen.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.io.IOException;

final class SnapshotsStandIn implements Snapshots {
	@Override
	public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound) {
		synchronized (PlayGamesStandIn.class) {
			String me = PlayGamesStandIn.signedInPlayerId(client);
			if (me == null) return opened(GamesStatusCodes.STATUS_NOT_CONNECTED, null, null, null);
			String key = PlayGamesStandIn.key(me, name);
			PlayGamesStandIn.SavedGame saved = PlayGamesStandIn.savedGames.get(key);
			PlayGamesStandIn.SnapshotConflict conflict = PlayGamesStandIn.conflicts.get(key);
			if (conflict != null) {
				return opened(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT, snapshot(name, saved),
						snapshot(name, conflict.otherDevice), conflict.conflictId);
			}
			if (saved == null && !createIfNotFound) return opened(GamesStatusCodes.STATUS_NOT_FOUND, null, null, null);
			return opened(GamesStatusCodes.STATUS_OK, snapshot(name, saved), null, null);
		}
	}

	/** Stores the snapshot's contents under its name for the signed-in player. */
	@Override
	public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot,
			SnapshotMetadataChange metadataChange) {
		synchronized (PlayGamesStandIn.class) {
			String me = PlayGamesStandIn.signedInPlayerId(client);
			if (me == null) return committed(GamesStatusCodes.STATUS_NOT_CONNECTED);
			try {
				// The metadata change is never applied: only the contents and a fresh timestamp
				// are kept, whereas the real API also stores the change's description, played time
				// and cover image with the snapshot.
				PlayGamesStandIn.savedGames.put(PlayGamesStandIn.key(me, snapshot.getMetadata().getUniqueName()),
						new PlayGamesStandIn.SavedGame(snapshot.getSnapshotContents().readFully(), PlayGamesStandIn.stamp()));
			} catch (IOException e) {
				return committed(GamesStatusCodes.STATUS_INVALID_REQUEST);
			}
			return committed(GamesStatusCodes.STATUS_OK);
		}
	}

	/** Nothing is stored on open, so discarding leaves the saved games as they are. */
	@Override
	public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
	}

	@Override
	public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId,
			Snapshot snapshot) {
		synchronized (PlayGamesStandIn.class) {
			String me = PlayGamesStandIn.signedInPlayerId(client);
			if (me == null) return opened(GamesStatusCodes.STATUS_NOT_CONNECTED, null, null, null);
			PlayGamesStandIn.SnapshotConflict conflict = null;
			for (PlayGamesStandIn.SnapshotConflict c : PlayGamesStandIn.conflicts.values()) {
				if (c.conflictId.equals(conflictId) && c.playerId.equals(me)) conflict = c;
			}
			if (conflict == null) return opened(GamesStatusCodes.STATUS_NOT_FOUND, null, null, null);
			PlayGamesStandIn.SavedGame chosen;
			try {
				chosen = new PlayGamesStandIn.SavedGame(snapshot.getSnapshotContents().readFully(), PlayGamesStandIn.stamp());
			} catch (IOException e) {
				return opened(GamesStatusCodes.STATUS_INVALID_REQUEST, null, null, null);
			}
			String key = PlayGamesStandIn.key(me, conflict.name);
			PlayGamesStandIn.savedGames.put(key, chosen);
			PlayGamesStandIn.conflicts.remove(key);
			return opened(GamesStatusCodes.STATUS_OK, snapshot(conflict.name, chosen), null, null);
		}
	}

	/** A snapshot of the saved game; one never written is empty and last modified at 0. */
	private static Snapshot snapshot(String name, PlayGamesStandIn.SavedGame saved) {
		return saved != null ? new Snapshot(name, saved.data, saved.lastModified) : new Snapshot(name, new byte[0], 0);
	}

	private static PendingResult<OpenSnapshotResult> opened(int code, Snapshot snapshot, Snapshot conflicting,
			String conflictId) {
		return new PendingResult<OpenSnapshotResult>(
				new OpenSnapshotResult(new Status(code), snapshot, conflicting, conflictId));
	}

	private static PendingResult<CommitSnapshotResult> committed(int code) {
		return new PendingResult<CommitSnapshotResult>(new CommitSnapshotResult(new Status(code)));
	}
}
