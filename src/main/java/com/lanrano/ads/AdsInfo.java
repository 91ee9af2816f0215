/*
 * Immutable description of one ad slot: the provider type it uses, its unit id, and extra ids and
 * flags. Each public constructor fills some fields and passes defaults (null ids, zero numbers,
 * false flags) to the private constructor, which sets them all. AdsManager walks an array of these
 * in order, maps the type to a provider class, and treats an entry marked isEmpty as a failed
 * load.
 */
package com.lanrano.ads;

public class AdsInfo {
	/**
	 * AdsManager.getProviderById switches on these codes; a code with no case there yields null,
	 * and loading that entry fails.
	 */
	public static final int PROVIDER_ADMOB = 1;
	public static final int PROVIDER_MM = 2;
	public static final int PROVIDER_AMAZON = 3;
	public static final int PROVIDER_INMOBI = 4;
	public static final int PROVIDER_SMAATO = 5;
	public static final int PROVIDER_UNITY = 6;
	public static final int PROVIDER_CHARTBOOST = 7;
	public static final int PROVIDER_COLORTV = 8;
	public static final int PROVIDER_APPLOVIN = 9;
	public static final int PROVIDER_FACEBOOK = 10;
	
	public final int type;
	public final String id;
	public final boolean useLocation;
	public final int bId1;
	public final int bId2;
	public final String bIdString;
	/**
	 * When true, AdsManager creates no provider for this entry and reports a failed load instead,
	 * so the slot is passed over.
	 */
	public final boolean isEmpty;
	
	public AdsInfo(int type) {
		this(type, null, false, 0, 0, null, false);
	}
	
	public AdsInfo(int type, boolean isEmpty) {
		this(type, null, false, 0, 0, null, isEmpty);
	}
	
	public AdsInfo(int type, String id) {
		this(type, id, false, 0, 0, null, false);
	}
	
	public AdsInfo(int type, String id, boolean useLocation) {
		this(type, id, useLocation, 0, 0, null, false);
	}
	
	public AdsInfo(int type, boolean useLocation, int bId1, int bId2) {
		this(type, null, useLocation, bId1, bId2, null, false);
	}
	
	public AdsInfo(int type, String id, String bIdString) {
		this(type, id, false, 0, 0, bIdString, false);
	}
	
	public AdsInfo(int type, String id, String bIdString, boolean isEmpty) {
		this(type, id, false, 0, 0, bIdString, isEmpty);
	}
	
	private AdsInfo(int type, String id, boolean useLocation, int bId1, int bId2, String bIdString, boolean isEmpty) {
		this.type = type;
		this.id = id;
		this.useLocation = useLocation;
		this.bId1 = bId1;
		this.bId2 = bId2;
		this.bIdString = bIdString;
		this.isEmpty = isEmpty;
	}
}
