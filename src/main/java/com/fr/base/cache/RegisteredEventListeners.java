package com.fr.base.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners of the events of a cache. Events of no entry (a removal of a key the cache did not
 * hold) are not passed on.
 */
public class RegisteredEventListeners {

	private FRCache cache;
	private List listeners = new ArrayList();

	public RegisteredEventListeners(FRCache cache) {
		this.cache = cache;
	}

	public synchronized void registerListener(CacheEventAdapter listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void notifyElementRemoved(Unity element) throws CacheException {
		if (element == null) {
			return;
		}
		for (int i = 0; i < listeners.size(); i++) {
			((CacheEventAdapter) listeners.get(i)).notifyElementRemoved(cache, element);
		}
	}

	public synchronized void notifyElementExpiry(Unity element) {
		if (element == null) {
			return;
		}
		for (int i = 0; i < listeners.size(); i++) {
			((CacheEventAdapter) listeners.get(i)).notifyElementExpired(cache, element);
		}
	}

	/**
	 * Disposes every listener and forgets them.
	 */
	public synchronized void dispose() {
		for (int i = 0; i < listeners.size(); i++) {
			((CacheEventAdapter) listeners.get(i)).dispose();
		}
		listeners.clear();
	}
}
