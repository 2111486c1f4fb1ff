package com.fr.fs.cache;

import java.util.Comparator;

/**
 * 按编号(Long)从小到大排列树节点; 编号的先后就是排序后的显示次序.
 */
public class IDComparator implements Comparator {

	private static final IDComparator INSTANCE = new IDComparator();

	private IDComparator() {
	}

	public static IDComparator getIstance() {
		return INSTANCE;
	}

	public int compare(Object o1, Object o2) {
		long id1 = ((Number) o1).longValue();
		long id2 = ((Number) o2).longValue();
		return id1 < id2 ? -1 : (id1 == id2 ? 0 : 1);
	}
}
