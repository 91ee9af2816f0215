package com.dorbebex.anative.components;

/**
 * Mutable counter and flag shared by the callbacks of one request, which count the answers and
 * note whether any failed.
 */
class Incrementor {
	/**
	 * Unsynchronized: the callbacks sharing one must update it from a single thread.
	 */
	public int val;
	public boolean state;
}
