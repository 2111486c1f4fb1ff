/*
 * Tracks the smallest non-null value seen, ranked by the supplied FComparator, or by a
 * DefaultComparator when none is given.
 */
package com.fr.data.util.function;

import com.fr.base.FComparator;
import com.fr.base.core.ComparatorUtils;
import com.fr.data.util.DefaultComparator;
import com.fr.script.Primitive;

/**
 * 求最小值。<br>
 */
public class MinFunction extends AbstractDataFunction {
	private FComparator comparator = null;
	private Object minResult = new Double(Double.MAX_VALUE);
	
	public MinFunction(){
		this(null);
	}

	public MinFunction(FComparator comparator) {
		if (comparator==null) {
			comparator=new DefaultComparator();
		}
		setComparator(comparator);
		reset();
	}
	
	public FComparator getComparator() {
		return comparator;
	}

	public void setComparator(FComparator comparator) {
		this.comparator = comparator;
	}

	public void reset() {
		// null marks that nothing has been added yet. The first value that is neither null nor
		// Primitive.NULL then becomes the minimum without a comparison.
		minResult = null;
	}
	
	public void addData(Object data) {
		if (data == null || ComparatorUtils.equals(Primitive.NULL, data)) {
			return;
		}

		if (minResult == null) {
			minResult = data;
		} else {
			// Only a strictly smaller value replaces the current minimum, so among equal values
			// the first one added is kept.
			if (comparator.compare(minResult, data) > 0) {
				minResult = data;
			}
		}
	}

	public Object getResult() {
		return minResult;
	}

	public String getFormula() {
		return "min";
	}
}
