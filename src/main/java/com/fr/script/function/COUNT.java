package com.fr.script.function;

import com.fr.script.AbstractFunction;
import com.fr.script.Function;
import com.fr.script.Primitive;
import com.fr.script.core.FArray;

/**
 * COUNT(value1,value2,...): 计算参数中的项数.
 */
public class COUNT extends AbstractFunction {

	public Object run(Object[] ob) {
		// Arrays such as A1:A3 are counted element by element; empty values are not counted, as the
		// count summary of a data column (CountFunction) counts them.
		int count = 0;
		for (int i = 0; i < ob.length; i++) {
			if (ob[i] instanceof FArray) {
				count += ((Integer) run(((FArray) ob[i]).asObjects())).intValue();
			} else if (ob[i] != null && ob[i] != Primitive.NULL) {
				count++;
			}
		}
		return new Integer(count);
	}

	public Function.Type getType() {
		return MATH;
	}

	public String getCN() {
		return "COUNT(value1,value2,…): 计算参数或单元格区域中不为空的项的个数。\n"
				+ "示例:\nCOUNT(\"a\",2,3)等于3。";
	}

	public String getEN() {
		return "COUNT(value1,value2,...): Counts the values that are not empty in the arguments or ranges.\n"
				+ "Example:\n   COUNT(\"a\",2,3) = 3";
	}
}
