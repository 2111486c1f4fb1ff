package com.fr.data.util;

import com.fr.base.FComparator;
import com.fr.base.core.ComparatorUtils;

/**
 * 按值的自然顺序比较, 数字按大小, 其它按ComparatorUtils的规则.
 */
public class DefaultComparator implements FComparator {

	public int compare(Object o1, Object o2) {
		return ComparatorUtils.compare(o1, o2);
	}
}
