package com.lanrano.helper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map bounded to maxSize entries; get and put count as use, and the least recently used entry is
 * dropped first.
 */
public class LRU<K, V> extends LinkedHashMap<K, V>
{
	private final int maxSize;

	public LRU(int maxSize)
	{
		// Access order: get moves an entry to the end, making it the last to drop.
		super(16, 0.75f, true);
		this.maxSize = maxSize;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest)
	{
		// Runs after each put. With maxSize 0 or less, the map stays empty.
		return size() > maxSize;
	}
}
