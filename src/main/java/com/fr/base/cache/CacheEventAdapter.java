package com.fr.base.cache;

/**
 * A listener of the events of a cache that does nothing on each; a listener overrides the events
 * it wants.
 */
public class CacheEventAdapter {

	/**
	 * An entry was removed from the cache.
	 */
	public void notifyElementRemoved(FRCache cache, Unity element) throws CacheException {
	}

	/**
	 * An entry expired (or was removed before it expired).
	 */
	public void notifyElementExpired(FRCache cache, Unity element) {
	}

	/**
	 * The cache is disposed; the listener gives up what it holds.
	 */
	public void dispose() {
	}
}
