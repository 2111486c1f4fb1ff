package com.fr.base.cache.store;

import com.fr.base.cache.FRCache;
import com.fr.base.cache.Unity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The entries of a cache held in memory. When a put makes them more than the cache's maximum,
 * the entry its eviction policy chooses is removed (and the cache's listeners told); a maximum of
 * 0 holds any number.
 */
public class MemoryStore {

	private FRCache cache;
	// in the order of putting (FIFO) or of use (LRU)
	private Map map;

	private MemoryStore(FRCache cache) {
		this.cache = cache;
		boolean accessOrder = MemoryStoreEvictionPolicy.LRU.equals(cache.getMemoryStoreEvictionPolicy());
		this.map = new LinkedHashMap(16, 0.75f, accessOrder);
	}

	/**
	 * The memory store of the cache.
	 */
	public static MemoryStore create(FRCache cache) {
		return new MemoryStore(cache);
	}

	public synchronized void put(Unity unity) {
		if (unity == null) {
			return;
		}
		map.put(unity.getObjectKey(), unity);
		int max = cache.getMaxElementsInMemory();
		while (max > 0 && map.size() > max) {
			Unity evicted = findEvictionCandidate(unity);
			if (evicted == null) {
				break;
			}
			map.remove(evicted.getObjectKey());
			cache.getCacheEventNotificationService().notifyElementRemoved(evicted);
		}
	}

	/**
	 * The entry of the key, counted as a use; null when there is none.
	 */
	public synchronized Unity get(Object key) {
		Unity unity = (Unity) map.get(key);
		if (unity != null) {
			unity.updateAccessStatistics();
		}
		return unity;
	}

	/**
	 * The entry of the key, not counted as a use.
	 */
	public synchronized Unity getQuiet(Object key) {
		Unity unity = null;
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (entry.getKey() == null ? key == null : entry.getKey().equals(key)) {
				unity = (Unity) entry.getValue();
				break;
			}
		}
		return unity;
	}

	/**
	 * Removes the entry of the key; the entry removed, or null.
	 */
	public synchronized Unity remove(Object key) {
		return (Unity) map.remove(key);
	}

	public synchronized boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	public synchronized Object[] getKeyArray() {
		return map.keySet().toArray();
	}

	/**
	 * Forgets every entry.
	 */
	public synchronized void dispose() {
		map.clear();
	}

	private Unity findEvictionCandidate(Unity justPut) {
		MemoryStoreEvictionPolicy policy = cache.getMemoryStoreEvictionPolicy();
		Unity candidate = null;
		for (Iterator it = map.values().iterator(); it.hasNext();) {
			Unity unity = (Unity) it.next();
			if (unity == justPut) {
				continue;
			}
			if (!MemoryStoreEvictionPolicy.LFU.equals(policy)) {
				// the first in the order of the map: the oldest put (FIFO) or the least recently used (LRU)
				return unity;
			}
			if (candidate == null || unity.getHitCount() < candidate.getHitCount()) {
				candidate = unity;
			}
		}
		return candidate;
	}
}
