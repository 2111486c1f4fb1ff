package com.fr.fs.cache;

import java.util.Comparator;

/**
 * 排列文件夹中的entry(以EntryTypeAndID为键): 先按类型, 同类型的按编号从小到大.
 * 同类型entry的排序就是交换它们的编号, 所以编号的先后就是显示次序.
 */
public class EntryComparator implements Comparator {

	private static final EntryComparator INSTANCE = new EntryComparator();

	private EntryComparator() {
	}

	public static EntryComparator getInstance() {
		return INSTANCE;
	}

	public int compare(Object o1, Object o2) {
		EntryTypeAndID e1 = (EntryTypeAndID) o1;
		EntryTypeAndID e2 = (EntryTypeAndID) o2;
		if (e1.getType() != e2.getType()) {
			return e1.getType() < e2.getType() ? -1 : 1;
		}
		return e1.getId() < e2.getId() ? -1 : (e1.getId() == e2.getId() ? 0 : 1);
	}
}
