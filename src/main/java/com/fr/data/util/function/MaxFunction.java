package com.fr.data.util.function;

import com.fr.base.FComparator;
import com.fr.base.core.ComparatorUtils;
import com.fr.data.util.DefaultComparator;
import com.fr.script.Primitive;

/**
 * 求最大值。<br>
 */
public class MaxFunction extends AbstractDataFunction {
	private FComparator comparator = null;
	private Object maxResult = null;

	public MaxFunction() {
		this(null);
	}

	public MaxFunction(FComparator comparator) {
		if (comparator == null) {
			comparator = new DefaultComparator();
		}
		setComparator(comparator);
		reset();
	}

	public void setComparator(FComparator comparator) {
		this.comparator = comparator;
	}

	public void reset() {
		maxResult = null;
	}

	public void addData(Object data) {
		if (data == null || ComparatorUtils.equals(Primitive.NULL, data)) {
			return;
		}

		if (maxResult == null) {
			maxResult = data;
		} else if (comparator.compare(maxResult, data) < 0) {
			maxResult = data;
		}
	}

	public Object getResult() {
		return maxResult;
	}

	public String getFormula() {
		return "max";
	}
}
