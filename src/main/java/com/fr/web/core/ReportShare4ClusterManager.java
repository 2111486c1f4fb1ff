package com.fr.web.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 集群间共享报表页面的信息, 每个模板路径一个ClusterShareInfo.
 */
public class ReportShare4ClusterManager {

	private static ReportShare4ClusterManager instance = new ReportShare4ClusterManager();

	private Map shareInfoMap = new HashMap();

	private ReportShare4ClusterManager() {
	}

	public static ReportShare4ClusterManager getInstance() {
		return instance;
	}

	/**
	 * 返回模板对应的共享信息, 没有时新建
	 *
	 * @param bookPath 模板路径
	 * @return 共享信息
	 */
	public synchronized ClusterShareInfo getClusterShareInfo(String bookPath) {
		ClusterShareInfo info = (ClusterShareInfo) shareInfoMap.get(bookPath);
		if (info == null) {
			info = new ClusterShareInfo();
			shareInfoMap.put(bookPath, info);
		}
		return info;
	}
}
