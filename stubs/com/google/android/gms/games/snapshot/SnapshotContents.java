// Stand-in for Google Play Games services' SnapshotContents: the bytes of an opened snapshot, which
// commitAndClose stores.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public final class SnapshotContents {
	private byte[] data;

	SnapshotContents(byte[] data) {
		this.data = data.clone();
	}

	/** Declares IOException for its callers; the in-memory bytes are always readable. */
	public byte[] readFully() throws IOException {
		return data.clone();
	}

	/** Replaces the contents with the bytes given. */
	public void writeBytes(byte[] content) {
		data = content.clone();
	}
}
