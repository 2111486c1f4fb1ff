package com.fr.base.cache;

import com.fr.base.cache.config.CacheConfiguration;
import com.fr.base.cache.store.MemoryStore;
import com.fr.base.cache.store.MemoryStoreEvictionPolicy;
import com.fr.base.cache.store.Status;

/**
 * Cache built on a single memory store. Reads and removals require status ALIVE. After dispose
 * they throw IllegalStateException.
 */
public class FRCache {

	/**
	 * Cache Status
	 */
	private Status status;

	/**
	 * The memory store.
	 */
	private MemoryStore memoryStore;

	/**
	 * A Cache Configuration object that is used for runtime configuration.
	 */
	private CacheConfiguration configuration;

	/**
	 * RegisteredEventListeners collection.
	 */
	private RegisteredEventListeners registeredEventListeners;

	/**
	 * Constructor. Creates the cache with the given configuration.
	 * <p/>
	 * Performs two actions:<ol>
	 * <li>Creates a new FRCache instance, setting its status to
	 * {@link Status#STATUS_UNINITIALISED}
	 * <li> initialises the Cache (creating the MemoryStore and the
	 * RegisteredEventListeners, and changing the status to {@link Status#STATUS_ALIVE})
	 * </ol>
	 */
	public FRCache(CacheConfiguration configuration) {
		// Status becomes ALIVE only once the store and listeners exist, so checkStatus rejects use
		// before then.
		this.status = Status.STATUS_UNINITIALISED;
		this.configuration = configuration;

		memoryStore = MemoryStore.create(this);
		registeredEventListeners = new RegisteredEventListeners(this);
		status = Status.STATUS_ALIVE;
	}

	/**
	 * Put a key and its value in the cache.
	 *
	 * @param key the key
	 * @param value the value
	 */
	public final void put(Object key, Object value) {
		this.put(new Unity(key, value));
	}

	/**
	 * Put an element in the cache.
	 * <p/>
	 * Resets the accessStatistics statistics on the element, which would be the
	 * case if it has previously been
	 * used by another cache.
	 * <p/>
	 * Elements can be evicted if they expire and a get is called.
	 * <p/>
	 * If an element with the same key is already in the cache, it is replaced.
	 *
	 * @param unity an object to be placed in the cache.
	 * @throws IllegalArgumentException if the element is null
	 */
	public final void put(Unity unity) {

		if (unity == null) {
			throw new IllegalArgumentException("Unity can not be null");
		}

		// Statistics are reset first, so update statistics count only replacements made in this
		// cache.
		unity.resetAccessStatistics();

		Object objectKey = unity.getObjectKey();

		if (memoryStore.containsKey(objectKey)) {
			unity.updateUpdateStatistics();
		}

		// Units carrying their own lifespan keep it. Others get the configured time to live and
		// time to idle.
		applyDefaultsToElementWithoutLifespanSet(unity);

		// Currently a no-op, so put never waits.
		backOffIfDiskSpoolFull();

		// Same lock as get and remove, so store changes are serialized per cache.
		synchronized (this) {
			memoryStore.put(unity);
		}
	}

	/**
	 * Gets the value of an element from the cache. Updates Element Statistics
	 * <p/>
	 * Note that the Element's lastAccessTime is always the time of this get.
	 *
	 * @param key a serializable value
	 * @return the value of the element, or null, if it does not exist.
	 * @throws IllegalStateException if the cache is not {@link Status#STATUS_ALIVE}
	 */
	public final Object getObject(Object key) {
		Unity unity = get(key);
		return unity != null ? unity.getObjectValue() : null;
	}

	/**
	 * Gets an element from the cache. Updates Element Statistics
	 * <p/>
	 * Note that the Element's lastAccessTime is always the time of this get.
	 *
	 * @param key a serializable value
	 * @return the element, or null, if it does not exist.
	 * @throws IllegalStateException if the cache is not {@link Status#STATUS_ALIVE}
	 */
	public final Unity get(Object key) throws IllegalStateException,
			CacheException {
		checkStatus();

		Unity unity;
		synchronized (this) {
			// Updates access statistics. An expired unit found here is removed and null returned.
			unity = searchInMemoryStore(key, true);
		}

		return unity;
	}

	private Unity searchInMemoryStore(Object key, boolean updateStatistics) {
		Unity unity;
		if (updateStatistics) {
			unity = memoryStore.get(key);
		} else {
			unity = memoryStore.getQuiet(key);
		}
		if (unity != null && isExpired(unity)) {
			// Called while holding this cache's lock. The lock is reentrant, and listeners are
			// notified inside it.
			remove(key);
			unity = null;
		}
		return unity;
	}

	/**
	 * Tests if the {@link Unity} is expired, based on its expiry, time to idle
	 * and time to live attributes.
	 *
	 * @param unity the {@link Unity} to inspect
	 * @return true if the {@link Unity} is expired
	 * @throws IllegalStateException if the cache is not {@link Status#STATUS_ALIVE}
	 * @throws NullPointerException  if unity is null
	 */
	public final boolean isExpired(Unity unity) throws IllegalStateException, NullPointerException {
		checkStatus();
		// Locks the unit itself, not the cache.
		synchronized (unity) {
			return unity.isExpired();
		}
	}

	/**
	 * Returns the backing store of the cache.
	 */
	public MemoryStore getStore() {
		return memoryStore;
	}

	/**
	 * Removes an {@link Unity} from the {@link FRCache}.
	 *
	 * @param key an Object value
	 * @return true if the element was removed, false if it was not found in the
	 * cache
	 * @throws IllegalStateException if the cache is not {@link Status#STATUS_ALIVE}
	 */
	public boolean remove(Object key) throws IllegalStateException {

		checkStatus();

		Unity unity;

		synchronized (this) {
			unity = memoryStore.remove(key);
		}

		// Both notifications fire on every call, with a null unit when the key was absent.
		registeredEventListeners.notifyElementExpiry(unity);

		registeredEventListeners.notifyElementRemoved(unity);

		return unity != null;
	}

	/**
	 * Applies the configured time to live and time to idle to a unity whose
	 * lifespan is not set.
	 */
	private void applyDefaultsToElementWithoutLifespanSet(Unity unity) {
		if (!unity.isLifespanSet()) {
			// Seconds are narrowed to int. Values above Integer.MAX_VALUE wrap.
			unity.setTimeToLive((int) configuration.getTimeToLiveSeconds());
			unity.setTimeToIdle((int) configuration.getTimeToIdleSeconds());
		}
	}

	/**
	 * @return Cache Event Listener collection
	 */
	public final RegisteredEventListeners getCacheEventNotificationService() {
		return registeredEventListeners;
	}

	private void backOffIfDiskSpoolFull() {
	}

	/**
	 * @return the maximum objects to be held in memory
	 */
	public final int getMaxElementsInMemory() {
		return configuration.getMaxElementsInMemory();
	}

	/**
	 * @return the eviction policy strategy used if the store is full {@link MemoryStoreEvictionPolicy}
	 */
	public final MemoryStoreEvictionPolicy getMemoryStoreEvictionPolicy() {
		return configuration.getMemoryStoreEvictionPolicy();
	}

	private void changeStatus(Status status) {
		this.status = status;
	}

	/**
	 * Returns the status of the cache.
	 *
	 * @return one of {@link Status#STATUS_ALIVE},
	 *         {@link Status#STATUS_UNINITIALISED},
	 *         {@link Status#STATUS_SHUTDOWN}
	 */
	public final Status getStatus() {
		return status;
	}

	/**
	 * Only ALIVE passes. UNINITIALISED and SHUTDOWN both throw.
	 */
	private void checkStatus() throws IllegalStateException {
		if (!status.equals(Status.STATUS_ALIVE)) {
			throw new IllegalStateException("The "
					+ configuration.getName() + " Cache is not alive.");
		}
	}

	private void checkStatusNotDisposed() throws IllegalStateException {
		if (status.equals(Status.STATUS_SHUTDOWN)) {
			throw new IllegalStateException("The "
					+ configuration.getName() + " Cache is disposed.");
		}
	}

	/**
	 * Can run only once. A second call throws, and getStore returns null afterwards.
	 */
	public synchronized void dispose() throws IllegalStateException {
		checkStatusNotDisposed();

		registeredEventListeners.dispose();

		if (memoryStore != null) {
			memoryStore.dispose();
		}

		memoryStore = null;

		changeStatus(Status.STATUS_SHUTDOWN);

	}

}
