// Stand-in for Google Play Games services' ParticipantResult: how a participant came out of a
// finished match.
package com.google.android.gms.games.multiplayer;

public final class ParticipantResult {
	public static final int MATCH_RESULT_WIN = 0;
	public static final int MATCH_RESULT_LOSS = 1;
	public static final int MATCH_RESULT_TIE = 2;
	public static final int PLACING_UNINITIALIZED = -1;

	private final String participantId;
	private final int result;
	private final int placing;

	/**
	 * No getters, unlike the real class.
	 */
	public ParticipantResult(String participantId, int result, int placing) {
		this.participantId = participantId;
		this.result = result;
		this.placing = placing;
	}
}
