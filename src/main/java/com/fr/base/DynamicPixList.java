/*
 * Turns a DynamicUnitList of FU lengths into cumulative offsets and answers the pixel size of
 * single entries or index ranges at a given resolution. Each answer converts both end offsets with
 * FU.toPixI and subtracts, so the pixel sizes of adjacent entries add up to their range; indexes
 * past the list continue in steps of the list's default unit.
 */
package com.fr.base;

import com.fr.base.unit.FU;
import com.fr.report.core.DynamicUnitList;

public class DynamicPixList {
	private long[] elements;

	private int size;

	private long defaultValue;

	public DynamicPixList(DynamicUnitList value) {
		int i = 0;

		long totalCoord = 0;

		// One slot more than the list: elements[0] stays 0 and elements[i + 1] is the sum of the
		// first i + 1 lengths, so values 10, 20 give {0, 10, 30}.
		elements = new long[value.size() + 1];

		size = value.size();

		for (i = 0; i < size; i++) {

			totalCoord += value.elementInts[i];

			if (elements.length > i + 1)
				elements[i + 1] = totalCoord;

		}

		defaultValue = value.getDefaultUnit().toFU();

	}

	public int get(int index, int paintRes) {
		if (index < 0)
			return 0;
		if (index >= size) {

			return FU.toPixI(
					elements[size] + (index - size + 1) * defaultValue, paintRes)
					- FU.toPixI(elements[size] + (index - size) * defaultValue,
							paintRes);
		}
		return FU.toPixI(elements[index + 1], paintRes)
				- FU.toPixI(elements[index], paintRes);
	}

    public int getRangeValueFromZero(int index, int paintRes) {
		return getRangeValue(0, index, paintRes);
	}

	public int getRangeValue(int s, int index, int paintRes) {
		if (s < 0)
			s = 0;
		if (index < 0)
			index = 0;
		int start = Math.min(s, index);
		int end = Math.max(s, index);
		int result = 0;
		if (start >= size) {
			
			result = FU.toPixI(
					elements[size] + (end - size) * defaultValue, paintRes)
					- FU.toPixI(elements[size] + (start - size) * defaultValue,
							paintRes);

		} else {
				long pong1 = elements[start];
			long pong2 = 0;
			if (end > size) {
				pong2 = elements[size] + (end - size) * defaultValue;
			} else {
				pong2 = elements[end];
			}
			result = 
				FU.toPixI(pong2, paintRes)
					- FU.toPixI(pong1, paintRes);
		}
		// The range is measured from the smaller to the larger index, then negated when s comes
		// after index.
		result = s <= index ? result : -result;
		return result;
	}
}
