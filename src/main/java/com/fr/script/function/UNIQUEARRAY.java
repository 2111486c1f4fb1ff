/*
 * Removes duplicates from a single argument and returns a new FArray that keeps the first
 * occurrence of each value in its original order. An FArray argument is flattened one level, and
 * any other value becomes a one-element array. Equality is tested with ComparatorUtils.equals by
 * scanning the result built so far, so the work grows with the square of the length.
 */
package com.fr.script.function;

import com.fr.base.core.ComparatorUtils;
import com.fr.script.AbstractCellFunction;
import com.fr.script.Function;
import com.fr.script.Primitive;
import com.fr.script.core.FArray;

/**
 * 数组去掉重复元素。
 */
public class UNIQUEARRAY extends AbstractCellFunction {
	/**
	 * 函数运行的核心方法。
	 *
	 * @param ob    函数的参数。
	 * @return 函数的运行结果。
	 */
	public Object run(Object[] ob) {
		// Exactly one argument is accepted; any other count yields ERROR_VALUE.
		if (ob.length != 1) {
			return Primitive.ERROR_VALUE;
		}
		FArray array = new FArray();
		for (int i = 0; i < ob.length; i++) {
			if (ob[i] instanceof FArray) {
				FArray subFArray = (FArray) ob[i];
				for (int j = 0; j < subFArray.length(); j++) {
					if (!isExist(array, subFArray.elementAt(j))) {
						array.add(subFArray.elementAt(j));
					}
				}
			} else {
				if (!isExist(array, ob[i])) {
					array.add(ob[i]);
				}
			}
		}
		return array;
	}

	private boolean isExist(FArray fArray, Object ob) {
		for (int i = 0; i < fArray.length(); i++) {
			if (ComparatorUtils.equals(fArray.elementAt(i), ob)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取函数的类型(这里为数组类型)。
	 *
	 * @return 函数的类型。
	 */
	public Function.Type getType() {
		return ARRAY;
	}

	public String getCN() {
		return "UNIQUEARRAY(array):去掉数组array中的重复元素。\n示例：\n"
				+ "UNIQUEARRAY([14, 2, 3, 4, 3, 2, 5, 6, 2, 7, 9, 12, 3])返回[14, 2, 3, 4, 5, 6, 7, 9, 12].";
	}

	public String getEN() {
		return "";
	}
}
