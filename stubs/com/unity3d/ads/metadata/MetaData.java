// Stand-in for Unity Ads' MetaData: values set on it reach UnityAds.getMetaData() on commit().
package com.unity3d.ads.metadata;

import android.content.Context;

import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
	private final Map<String, Object> values = new HashMap<String, Object>();

	public MetaData(Context context) {
	}

	public void set(String key, Object value) {
		values.put(key, value);
	}

	public void commit() {
		UnityAds.getMetaData().putAll(values);
	}
}
