/*
 * Holds the outcome of opening a saved-game snapshot in one of three forms: success with its data,
 * a conflict carrying the open result and up to two data strings, or a bare ok or failure flag.
 * Fields are final and set only by the constructors.
 */
package com.dorbebex.anative.components;

import com.google.android.gms.games.snapshot.Snapshots;

class SnapshotResult
{
    public final boolean isOk;
    public final boolean hasConflict;
    public final String data;
    public final Snapshots.OpenSnapshotResult snResult;
    public final String data2;

    /**
     * Both conflict constructors set isOk false and hasConflict true; this one also keeps two data
     * strings.
     */
    public SnapshotResult(String data, String data2, Snapshots.OpenSnapshotResult snResult) {
        this.isOk = false;
        this.hasConflict = true;
        this.data = data;
        this.snResult = snResult;
        this.data2 = data2;
    }

    public SnapshotResult(Snapshots.OpenSnapshotResult snResult) {
        this.snResult = snResult;
        this.hasConflict = true;
        this.isOk = false;
        this.data = null;
        this.data2 = null;
    }

    public SnapshotResult(String data)
    {
        this.isOk = true;
        this.hasConflict = false;
        this.data = data;
        this.snResult = null;
        this.data2 = null;
    }

    public SnapshotResult(boolean isOk)
    {
        this.isOk = isOk;
        this.hasConflict = false;
        this.data = null;
        this.snResult = null;
        this.data2 = null;
    }
}
