package com.fr.data.util.function;

import com.fr.script.Primitive;

/**
 * 计数。<br>
 */
public class CountFunction extends AbstractDataFunction {
	private int countResult;

	public CountFunction() {
		reset();
	}

	public void reset() {
		countResult = 0;
	}

	public void addData(Object data) {
		// 空值不计入个数
		if (data == null || data == Primitive.NULL) {
			return;
		}
		countResult++;
	}

	public Object getResult() {
		return new Integer(countResult);
	}

	public String getFormula() {
		return "count";
	}
}
