package com.fr.base.cache;

import java.io.Serializable;

/**
 * An entry of a cache: a key, its value and the times and counts that decide when it expires and
 * which entry is evicted first. A time to live or to idle of 0 seconds does not expire.
 */
public class Unity implements Serializable {

	private Object key;
	private Object value;

	private long creationTime;
	private long lastAccessTime;
	private long lastUpdateTime;
	private long hitCount;

	private int timeToLive = 0;
	private int timeToIdle = 0;
	private boolean lifespanSet = false;

	public Unity(Object key, Object value) {
		this.key = key;
		this.value = value;
		this.creationTime = System.currentTimeMillis();
		this.lastAccessTime = this.creationTime;
	}

	public Object getObjectKey() {
		return key;
	}

	public Object getObjectValue() {
		return value;
	}

	/**
	 * Sets the seconds the entry lives after it is put (0 for no limit).
	 */
	public void setTimeToLive(int timeToLiveSeconds) {
		this.timeToLive = timeToLiveSeconds;
		this.lifespanSet = true;
	}

	/**
	 * Sets the seconds the entry lives after it was last used (0 for no limit).
	 */
	public void setTimeToIdle(int timeToIdleSeconds) {
		this.timeToIdle = timeToIdleSeconds;
		this.lifespanSet = true;
	}

	/**
	 * Whether a time to live or to idle was set on the entry itself.
	 */
	public boolean isLifespanSet() {
		return lifespanSet;
	}

	/**
	 * Whether the entry has lived longer than its time to live, or has not been used for longer
	 * than its time to idle.
	 */
	public boolean isExpired() {
		long now = System.currentTimeMillis();
		if (timeToLive > 0 && now - creationTime > timeToLive * 1000L) {
			return true;
		}
		return timeToIdle > 0 && now - Math.max(lastAccessTime, lastUpdateTime) > timeToIdle * 1000L;
	}

	/**
	 * Starts the counts afresh, as when the entry is put into a cache.
	 */
	public void resetAccessStatistics() {
		this.lastAccessTime = System.currentTimeMillis();
		this.hitCount = 0;
	}

	/**
	 * Counts a use of the entry.
	 */
	public void updateAccessStatistics() {
		this.lastAccessTime = System.currentTimeMillis();
		this.hitCount++;
	}

	/**
	 * Notes that the entry replaced an entry of the same key.
	 */
	public void updateUpdateStatistics() {
		this.lastUpdateTime = System.currentTimeMillis();
	}

	public long getHitCount() {
		return hitCount;
	}

	public String toString() {
		return "[key=" + key + ", value=" + value + ", hitCount=" + hitCount + "]";
	}
}
