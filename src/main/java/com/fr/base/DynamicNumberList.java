package com.fr.base;

import java.io.Serializable;

/**
 * A list of numbers (pixel widths of columns or heights of rows) that is as long as it needs to
 * be: an index past the numbers set has the default value.
 */
public class DynamicNumberList implements Serializable, Cloneable {

	private int[] elements;
	private int size = 0;
	private int defaultValue;

	public DynamicNumberList(int defaultValue) {
		this(defaultValue, 10);
	}

	public DynamicNumberList(int defaultValue, int initialCapacity) {
		this.defaultValue = defaultValue;
		this.elements = new int[Math.max(initialCapacity, 1)];
	}

	public int getDefaultValue() {
		return defaultValue;
	}

	/**
	 * The number of numbers set (the highest index set plus one).
	 */
	public int size() {
		return size;
	}

	/**
	 * The number at the index; the default value past the numbers set (and before 0).
	 */
	public int get(int index) {
		if (index < 0 || index >= size) {
			return defaultValue;
		}
		return elements[index];
	}

	/**
	 * Sets the number at the index; the indexes skipped get the default value.
	 */
	public void set(int index, int value) {
		if (index < 0) {
			return;
		}
		if (index >= elements.length) {
			int[] newElements = new int[Math.max(index + 1, elements.length * 2)];
			System.arraycopy(elements, 0, newElements, 0, size);
			elements = newElements;
		}
		for (int i = size; i < index; i++) {
			elements[i] = defaultValue;
		}
		elements[index] = value;
		if (index >= size) {
			size = index + 1;
		}
	}

	/**
	 * The sum of the numbers from index from to index to (not included); the indexes may come in
	 * either order.
	 */
	public int getRangeValue(int from, int to) {
		int start = Math.min(from, to);
		int end = Math.max(from, to);
		int sum = 0;
		for (int i = start; i < end; i++) {
			sum += get(i);
		}
		return sum;
	}

	public Object clone() throws CloneNotSupportedException {
		DynamicNumberList cloned = (DynamicNumberList) super.clone();
		cloned.elements = this.elements.clone();
		return cloned;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < size; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(elements[i]);
		}
		return sb.append(']').toString();
	}
}
