/*
 * Implements a Map that keeps each value serialized in its own file inside a per-map directory,
 * while memory holds only a key-to-File index. put writes a new file, or overwrites the existing
 * file when the key is already present. get and the entries' getValue deserialize on every read,
 * and remove reads the value before deleting its file. The entry set and its iterator wrap the
 * index, so iteration reads values lazily from disk, and removing through the iterator also
 * deletes the file. clear and release delete the whole directory; getCacheDirectory creates a
 * fresh one the next time a file is written.
 */
package com.fr.base.cache;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.util.SerializationUtils;
import com.fr.base.file.CacheManager;
import com.fr.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class DiskCacheMap extends AbstractMap {
	
	private File cacheDirectory = null;
	/**
	 * A Hashtable from key to value file; its monitor also serializes replace, get and remove.
	 */
	private Map key_file_map = null;
	private String prefix = "MapCache";
	/**
	 * Keeps file names distinct even when two puts share the same millisecond and random suffix.
	 */
	private final AtomicInteger fileCounter = new AtomicInteger();
	
	public DiskCacheMap() {
		key_file_map = new Hashtable();
		cacheDirectory = getCacheDirectory();
	}
	
	public boolean containsKey(Object key) {
		return key_file_map.containsKey(key);
	}
	
	public Object put(Object key, Object value) {
		
		// Replacing reuses the key's file: the old value is read, then the new one is written over
		// it. The caught exceptions include ClassCastException for a non-Serializable value. The
		// method returns whatever was read before a failure, or null if the read itself failed.
		if (key_file_map.containsKey(key)) {
			// replace
			synchronized (key_file_map) {
				File old_file = (File)key_file_map.get(key);
				if (old_file == null) {
					// no file recorded for the key: store the value in a new file below
				} else {
					Object result = null;
					try {
						result = SerializationUtils.deserializable(old_file);
						SerializationUtils.serializable((Serializable)value, old_file);
					} catch (Exception e) {
						FRContext.getLogger().error(e.getMessage(), e);
					}
					return result;
				}
			}
			
		}
		
		// Name is prefix, current milliseconds, a random 0 to 999 suffix and a per-map counter, e.g.
		// "MapCache_<millis>_417_0".
		File file = new File(getCacheDirectory(), getPrefix() + "_" + System.currentTimeMillis() + "_" + (int)(Math.random() * 1000) + "_" + fileCounter.getAndIncrement());
		try {
			// Here a non-Serializable value throws ClassCastException to the caller before the key
			// is recorded.
			SerializationUtils.serializable((Serializable)value, file);
		} catch (FileNotFoundException ex) {
			FRContext.getLogger().errorWithServerLevel("\n" + Inter.getLocText("Cache_Dir_File_Permission_Error") + "\n" + ex.getMessage(), ex);
		} catch (IOException ex) {
			
		}
			
		// The key is recorded after the write attempt, including when an IOException was
		// swallowed. For a new key, null is returned, meaning there was no previous value.
		key_file_map.put(key, file);
		return null;
	}
	
	public Object remove(Object key) {
		synchronized (key_file_map) {
			// Removing from the index first means later gets miss the key. The value is then read
			// so it can be returned, and a failed read yields null while the file is still
			// deleted.
			File file = (File)key_file_map.remove(key);
			if (file != null) {
				Object value = null;
				try {
					value = SerializationUtils.deserializable(file);
				} catch (Exception e) {
					
				}
				Utils.deleteFile(file);
				return value;
			}
		}
		
		return null;
	}
	
	public Object get(Object key) {
		synchronized (key_file_map) {
			File file = (File)key_file_map.get(key);
			if (file != null) {
				try {
					// Each call reads the file again. A FileNotFoundException is logged as a
					// permission problem, and any other failure returns null.
					return SerializationUtils.deserializable(file);
				} catch (FileNotFoundException ex) {
					FRContext.getLogger().errorWithServerLevel("\n" + Inter.getLocText("Cache_Dir_File_Permission_Error") + "\n" + ex.getMessage(), ex);
				} catch (Exception e) {
				}
			}
		}
		
		return null;
	}
	
	public int size() {
		return key_file_map.size();
	}
	
	public Set entrySet() {
		return new CacheEntrySet();
	}
	
	public void clear() {
		this.key_file_map.clear();
		// The field still points at the deleted directory; getCacheDirectory notices that it no
		// longer exists and makes a new one on the next put.
		if (cacheDirectory != null) {
			Utils.deleteFile(cacheDirectory);
		}
	}
	
	private String getPrefix() {
		return prefix;
	}
	
	private File getCacheDirectory() {
		if (cacheDirectory == null || !cacheDirectory.exists()) {
			// The name is "DATA_" plus the current milliseconds and a random number from 0 to 999.
			// If that directory exists, the loop appends an increasing counter until the name is
			// free.
			cacheDirectory = new File(CacheManager.getInstance().getCacheDirectory(), "DATA_" + System.currentTimeMillis() + "_" + (int)((Math.random() * 1000)));
			int i = 0;
			while (cacheDirectory.exists()) {
				cacheDirectory = new File(CacheManager.getInstance().getCacheDirectory(), "DATA_" + System.currentTimeMillis() + "_" + (int)((Math.random() * 1000)) + i);
				i ++;
			}
			
			Utils.mkdirs(cacheDirectory);
			// deleteOnExit can only remove the directory at JVM exit if it is empty by then.
			cacheDirectory.deleteOnExit();
		}
		
		return cacheDirectory;
	}
	
	/**
	 * Unlike clear, this leaves the key index untouched.
	 */
	public void release() {
		if (cacheDirectory != null) {
			Utils.deleteFile(cacheDirectory);
		}
	}
	
	protected void finalize() throws Throwable {
		super.finalize();
		this.release();
	}
	
	/**
	 * A view over one index entry: getValue deserializes the file each time, and setValue
	 * overwrites the same file and returns the previous value, or null on error or when no file is
	 * recorded.
	 */
	static class CacheEntry implements Entry {
		Entry key_file_entry = null;
		CacheEntry(Entry key_file_entry) {
			this.key_file_entry = key_file_entry;
		}

		public Object getKey() {
			return key_file_entry.getKey();
		}

		public Object getValue() {
			File file = (File)key_file_entry.getValue();
			if (file != null) {
				try {
					return SerializationUtils.deserializable(file);
				} catch (Exception e) {
					FRContext.getLogger().error(e.getMessage(), e);
					return null;
				}	
			}
			
			return null;
		}

		public Object setValue(Object value) {
			File file = (File)key_file_entry.getValue();
			if (file != null) {
				Object old_value = null;
				try {
					old_value = SerializationUtils.deserializable(file);
					SerializationUtils.serializable((Serializable)value, file);
					return old_value;
				} catch (Exception e) {
					FRContext.getLogger().error(e.getMessage(), e);
					return null;
				}
			}
			
			return null;
		}
		
		public boolean equals(Object entry) {
			if (!(entry instanceof CacheEntry)) {
				return false;
			}
			
			CacheEntry otherEntry = (CacheEntry)entry;
			
			return key_file_entry.equals(otherEntry.key_file_entry);
		}
		
		public int hashCode() {
			// Derived from the wrapped index entry, so CacheEntries that compare equal also hash
			// alike.
			return key_file_entry.hashCode() + 1;
		}
		
		public String toString() {
			return "CacheEntry" + key_file_entry.toString();
		}
		
	}
	
	private class CacheEntryIterator implements Iterator {
		Iterator key_file_iterator = null;

		/**
		 * The last index entry returned by next, kept so remove can delete its file.
		 */
		private transient Entry entry = null;
		
		public CacheEntryIterator() {
			key_file_iterator = key_file_map.entrySet().iterator();
		}
		
		public boolean hasNext() {
			return key_file_iterator.hasNext();
		}
		
		public Object next() {
			Entry next = (Entry)key_file_iterator.next();
			entry = next;
			return new CacheEntry(next);
		}
		
		public void remove() {
			// The index removal runs first and throws IllegalStateException if next has not been
			// called, so no file is deleted in that case.
			key_file_iterator.remove();
			if (entry != null) {
				Utils.deleteFile((File)entry.getValue());
			}
		}
	}
	
	private class CacheEntrySet extends AbstractSet {

		public int size() {
			return DiskCacheMap.this.size();
		}
		
		public Iterator iterator() {
			return new CacheEntryIterator();
		}
		
		public boolean contains(Object obj) {
			throw new UnsupportedOperationException();
		}
		
		public boolean remove(Object obj) {
			throw new UnsupportedOperationException();
		}
		
		public void clear() {
			// Delegating to the map's clear also deletes the cache directory, not just the index.
			DiskCacheMap.this.clear();
		}
	}
}
