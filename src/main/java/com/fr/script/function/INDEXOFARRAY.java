package com.fr.script.function;

import com.fr.script.AbstractCellFunction;
import com.fr.script.Function;
import com.fr.script.Primitive;
import com.fr.script.core.FArray;
import com.fr.script.core.parser.OperationUtils;

import java.math.BigDecimal;

/**
 * INDEXOFARRAY(array,index): 返回数组中第index个元素.
 */
public class INDEXOFARRAY extends AbstractCellFunction {

	public Object run(Object[] ob) {
		if (ob.length < 2) {
			return Primitive.ERROR_NAME;
		}
		// A single value, such as a cell that did not expand, is an array of one element.
		FArray array = ob[0] instanceof FArray ? (FArray) ob[0] : new FArray(new Object[] { ob[0] });
		BigDecimal index = OperationUtils.toBigDecimal(ob[1]);
		// The index counts from 1; one outside the array gives ERROR_VALUE.
		if (index == null || index.intValue() < 1 || index.intValue() > array.length()) {
			return Primitive.ERROR_VALUE;
		}
		return array.elementAt(index.intValue() - 1);
	}

	public Function.Type getType() {
		return ARRAY;
	}

	public String getCN() {
		return "INDEXOFARRAY(array,index): 返回数组array的第index个元素，index从1开始。\n"
				+ "示例:\nINDEXOFARRAY([\"第一个\", \"第二个\", \"第三个\"], 2)返回\"第二个\"。";
	}

	public String getEN() {
		return "INDEXOFARRAY(array,index): Returns the element of the array at the index, counted from 1.\n"
				+ "Example:\n   INDEXOFARRAY([\"first\", \"second\", \"third\"], 2) = \"second\"";
	}
}
