/*
 * Hands out a service name shared by callers whose parameters match, reusing a cached name until
 * it is older than the caller's validity window. getServiceName scans infoList under its lock, and
 * each INFO entry records the name and the creation time used for the age check.
 */
package com.fr.web.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 集群页面缓存信息
 * 
 */
public class ClusterShareInfo {
	
	/**
	 * Entries are only read, added or removed inside the block synchronized on this list.
	 */
	private List infoList = new ArrayList(16);
	
	/**
	 * 获取一个在集群间唯一的ServiceName
	 * @param serviceName　偏好
	 * @param parameterMap　参数
	 * validTime 有效期多少毫秒
	 */
	public String getServiceName(String serviceName, Map parameterMap, long validTime) {
		INFO info = null;
		synchronized (infoList) {
			long accessedTime = System.currentTimeMillis();
			for (Iterator iter = infoList.iterator(); iter.hasNext();) {
				INFO keepInfo = (INFO) iter.next();
				if (!keepInfo.accept(parameterMap)) {
					//不同的参数的, 跳过!
					continue;
				}
				if (keepInfo.checkValid(accessedTime, validTime)) {
					info = keepInfo;
				} else {
					// 过期的information-移掉
					iter.remove();
				}
				// Only the first entry that accepts the parameters is examined; if it had expired
				// it was removed above, so info stays null and a fresh entry is created below.
				break;
			}

			if (info == null) {
				// 没有可用的缓存信息, 新建一个
				info = new INFO(serviceName, parameterMap);
				infoList.add(info);
			}

		}
		return info.serviceName;
	}

	/**
	 * 缓存信息
	 *
	 */
	public static class INFO extends MatchMapContainer {
		/**
		 * ServiceName
		 */
		private String serviceName;

		public String getServiceName() {
			return serviceName;
		}

		public void setServiceName(String serviceName) {
			this.serviceName = serviceName;
		}

		/**
		 * serviceName创建的时间,毫秒
		 */
		private long createTime;

		public long getCreateTime() {
			return createTime;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}

		public INFO(String serviceName, Map parameterMap) {
			super(parameterMap);
			this.serviceName = serviceName;
			this.createTime = System.currentTimeMillis();//第一次登记的时候,创建时间从现在开始计算
		}

		/**
		 * 检查是否还在有效期内
		 * @param current 现在
		 * @param validTime 有效时间
		 * @return boolean 是否有效
		 */
		private boolean checkValid(long current, long validTime) {
			// Example: created at 1000 with validTime 500, a check at 1400 gives 400 and is valid,
			// while 1500 gives exactly 500 and counts as expired.
			if (current - this.createTime < validTime) {
				return true;
			} else {
				return false;
			}
		}
		
	}
}
