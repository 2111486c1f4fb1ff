package com.fr.base.cache.store;

import java.io.Serializable;

/**
 * The state of a cache: not yet made ready, alive, or shut down.
 */
public final class Status implements Serializable {

	public static final Status STATUS_UNINITIALISED = new Status(0, "STATUS_UNINITIALISED");
	public static final Status STATUS_ALIVE = new Status(1, "STATUS_ALIVE");
	public static final Status STATUS_SHUTDOWN = new Status(2, "STATUS_SHUTDOWN");

	private final int intValue;
	private final String name;

	private Status(int intValue, String name) {
		this.intValue = intValue;
		this.name = name;
	}

	public boolean equals(Object obj) {
		return obj instanceof Status && ((Status) obj).intValue == this.intValue;
	}

	public int hashCode() {
		return intValue;
	}

	public String toString() {
		return name;
	}
}
