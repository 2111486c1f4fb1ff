package com.fr.base.cache.config;

import com.fr.base.XMLable;
import com.fr.base.cache.store.MemoryStoreEvictionPolicy;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * The settings of a cache: how many entries it holds in memory (0 for any number), which it
 * gives up when full, and how many seconds an entry lives after it is put and after it was last
 * used (0 for no limit). They are read from and written as attributes of the element that holds
 * them.
 */
public class CacheConfiguration implements XMLable {

	private String name = "FRCache";
	private int maxElementsInMemory = 1000;
	private MemoryStoreEvictionPolicy memoryStoreEvictionPolicy = MemoryStoreEvictionPolicy.LRU;
	private long timeToIdleSeconds = 300;
	private long timeToLiveSeconds = 600;

	public CacheConfiguration() {
	}

	public String getName() {
		return name;
	}

	public int getMaxElementsInMemory() {
		return maxElementsInMemory;
	}

	public void setMaxElementsInMemory(int maxElementsInMemory) {
		this.maxElementsInMemory = maxElementsInMemory;
	}

	public MemoryStoreEvictionPolicy getMemoryStoreEvictionPolicy() {
		return memoryStoreEvictionPolicy;
	}

	/**
	 * Sets the policy by its name ("LRU", "LFU" or "FIFO").
	 */
	public void setMemoryStoreEvictionPolicy(String policy) {
		this.memoryStoreEvictionPolicy = MemoryStoreEvictionPolicy.fromString(policy);
	}

	public long getTimeToIdleSeconds() {
		return timeToIdleSeconds;
	}

	public void setTimeToIdleSeconds(long timeToIdleSeconds) {
		this.timeToIdleSeconds = timeToIdleSeconds;
	}

	public long getTimeToLiveSeconds() {
		return timeToLiveSeconds;
	}

	public void setTimeToLiveSeconds(long timeToLiveSeconds) {
		this.timeToLiveSeconds = timeToLiveSeconds;
	}

	/**
	 * Reads the attributes name, maxElementsInMemory, memoryStoreEvictionPolicy,
	 * timeToIdleSeconds and timeToLiveSeconds; a missing one keeps its value.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			this.name = reader.getAttrAsString("name", this.name);
			this.maxElementsInMemory = reader.getAttrAsInt("maxElementsInMemory", this.maxElementsInMemory);
			String policy = reader.getAttrAsString("memoryStoreEvictionPolicy", null);
			if (policy != null) {
				this.setMemoryStoreEvictionPolicy(policy);
			}
			this.timeToIdleSeconds = reader.getAttrAsLong("timeToIdleSeconds", this.timeToIdleSeconds);
			this.timeToLiveSeconds = reader.getAttrAsLong("timeToLiveSeconds", this.timeToLiveSeconds);
		}
	}

	/**
	 * Writes the settings as attributes of the element just opened.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.attr("name", this.name)
				.attr("maxElementsInMemory", this.maxElementsInMemory)
				.attr("memoryStoreEvictionPolicy", this.memoryStoreEvictionPolicy.toString())
				.attr("timeToIdleSeconds", this.timeToIdleSeconds)
				.attr("timeToLiveSeconds", this.timeToLiveSeconds);
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
