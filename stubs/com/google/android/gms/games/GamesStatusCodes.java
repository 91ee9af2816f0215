// Stand-in for Google Play Games services' GamesStatusCodes: the status codes the Games.* stand-ins
// answer with.
package com.google.android.gms.games;

/**
 * The real codes differ: a snapshot conflict is 4004 there.
 */
public final class GamesStatusCodes {
	public static final int STATUS_OK = 0;
	/** The client is not connected, or nobody is signed in. */
	public static final int STATUS_NOT_CONNECTED = 1;
	/** No such player, match or snapshot conflict. */
	public static final int STATUS_NOT_FOUND = 2;
	/** The request does not fit the state it finds, such as a move out of turn. */
	public static final int STATUS_INVALID_REQUEST = 3;
	/** Another device wrote the snapshot; the result carries both versions. */
	public static final int STATUS_SNAPSHOT_CONFLICT = 4;

	private GamesStatusCodes() {
	}
}
