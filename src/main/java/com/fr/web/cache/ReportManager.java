package com.fr.web.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 模板缓存入口的管理. 每个模板路径一个ReportEntry.
 */
public class ReportManager {

	private static ReportManager instance = new ReportManager();

	private Map entryMap = new HashMap();
	// 集群时各节点缓存id的前缀
	private String idPrefix = null;

	private ReportManager() {
	}

	public static ReportManager getInstance() {
		return instance;
	}

	/**
	 * 返回模板路径对应的缓存入口, 没有时新建
	 */
	public synchronized ReportEntry getReportEntry(String bookPath) {
		ReportEntry entry = (ReportEntry) entryMap.get(bookPath);
		if (entry == null) {
			entry = new ReportEntry(bookPath);
			entryMap.put(bookPath, entry);
		}
		return entry;
	}

	public String getIdPrefix() {
		return idPrefix;
	}
}
