package com.fr.web.cache;

import com.fr.base.file.ClusterConfigManager;
import com.fr.base.file.ClusterService;
import com.fr.web.core.service.ClusterUtilService;

import java.util.HashMap;
import java.util.Map;

/**
 * 模板缓存入口的管理. 每个模板路径一个ReportEntry.
 */
public class ReportManager {

	private static ReportManager instance = new ReportManager();

	private Map entryMap = new HashMap();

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

	/**
	 * 集群时各节点缓存id的前缀: 本节点的服务名; 不用集群或认不出本节点时为null
	 */
	public String getIdPrefix() {
		ClusterService self = ClusterConfigManager.getInstance().isUseCluster() ? ClusterUtilService.getInstance().getSelfService() : null;
		return self == null ? null : self.getServiceName();
	}
}
