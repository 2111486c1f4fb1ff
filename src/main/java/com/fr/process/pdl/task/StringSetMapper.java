/*
 * Converts between a Set and a comma-separated string: field2Value joins the elements, and
 * value2Field splits a string back into a HashSet.
 */
package com.fr.process.pdl.task;

import com.fr.data.dao.FCValueMapper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 在Set与逗号分隔的字符串之间转换
 */
public class StringSetMapper implements FCValueMapper {

	public Object field2Value(Object obj) {
		Set set = (Set) obj;
		StringBuffer sb = new StringBuffer();
		for (Object aSet : set) {
			// Every element, the last included, is followed by a comma, so a set holding a and b
			// becomes "a,b," or "b,a,".
			sb.append(aSet).append(",");
		}
		return sb.toString();
	}

	public Object value2Field(Object obj) {
		// An empty string gives an empty set; splitting it would instead give a set holding one
		// empty string.
		if (obj.equals("")) {
			return new HashSet();
		}
		String str = (String) obj;
		// String.split drops trailing empty strings, so the trailing comma adds no empty element:
		// "a,b," gives a and b.
		String[] strSet = str.split(",");
		Set set = new HashSet();
		set.addAll(Arrays.asList(strSet));
		return set;
	}

}
