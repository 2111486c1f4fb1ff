package com.fr.base.cache.store;

import java.io.Serializable;

/**
 * Which entry a full memory store gives up: the least recently used (LRU), the least frequently
 * used (LFU) or the first put (FIFO).
 */
public final class MemoryStoreEvictionPolicy implements Serializable {

	public static final MemoryStoreEvictionPolicy LRU = new MemoryStoreEvictionPolicy("LRU");
	public static final MemoryStoreEvictionPolicy LFU = new MemoryStoreEvictionPolicy("LFU");
	public static final MemoryStoreEvictionPolicy FIFO = new MemoryStoreEvictionPolicy("FIFO");

	private final String name;

	private MemoryStoreEvictionPolicy(String name) {
		this.name = name;
	}

	/**
	 * The policy of a name ("LRU", "LFU" or "FIFO", in any case); LRU for any other.
	 */
	public static MemoryStoreEvictionPolicy fromString(String name) {
		if (name != null) {
			if ("LFU".equalsIgnoreCase(name.trim())) {
				return LFU;
			} else if ("FIFO".equalsIgnoreCase(name.trim())) {
				return FIFO;
			}
		}
		return LRU;
	}

	public boolean equals(Object obj) {
		return obj instanceof MemoryStoreEvictionPolicy && ((MemoryStoreEvictionPolicy) obj).name.equals(this.name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	/**
	 * The name, as "LRU".
	 */
	public String toString() {
		return name;
	}
}
