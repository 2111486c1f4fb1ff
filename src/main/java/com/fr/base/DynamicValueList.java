/*
 * Keeps a growable array of long values in which any position not stored reads as defaultValue.
 * size is the logical length while elementInts may be longer; slots past size hold defaultValue
 * after construction, growth, removal and reset, which lets the range sum read the whole array. A
 * new list starts with size equal to its initial capacity, ten by default.
 */
package com.fr.base;

import java.io.Serializable;
import java.util.Arrays;

public abstract class DynamicValueList implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	protected long[] elementInts;

	protected long defaultValue = 1;

	private int size;

	protected DynamicValueList(long defaultv) {
		this(defaultv, 10);
	}

	protected DynamicValueList(long defaultv, int size) {
		elementInts = new long[size];
		java.util.Arrays.fill(elementInts, defaultv);

		this.size = elementInts.length;
		this.defaultValue = defaultv;
	}

	protected long getDefaultLongValue() {
		return defaultValue;
	}

	protected void setDefaultValue(long value) {
		defaultValue = value;
	}

	public int size() {
		return size;
	}

	protected long getValue(int index) {
		if (index < 0 || index >= size) {
			return defaultValue;
		}

		return elementInts[index];

	}

	
	protected void set(int index, long value) {
		if (index < 0) {
			return;
		}
		
		// Writing the default past the end is dropped, so the list does not grow just to store
		// what an absent slot already returns.
		if (index >= size) {
			if (value == defaultValue) {
				return;
			}
			ensureCapacity(index + 1);
		}

		elementInts[index] = value;
		
		if(index >= size ){
			//expand size only.
			size = index + 1 ;
		}
	}

	/**
	 * This method will place an empty element at the specified location,
	 */
	public void insert(int index) {
		insert(index,1);
	}
    /**
     * @param index
     *            the specified location
     * @param count
     *             insert number
     */
    public void insert(int index,int count) {
        // Only positions inside the current size are accepted; inserting at size itself, to
        // append, does nothing.
        if (index < 0 || count<=0 || index>=this.size) {
            return;
        }
        this.ensureCapacity(this.size+count);
        System.arraycopy(elementInts, index, elementInts, index+count, this.size-index);
        Arrays.fill(this.elementInts, index,index+count,this.defaultValue);
        this.size+=count;
    }

	/**
	 * This method is used to delete an element of the specified position
	 */
	protected long removeValue(int index) {
		long oldValue;

		if (index < 0 || index >= size) {
			return defaultValue;
		}
		oldValue = elementInts[index];

		int moved = size - index - 1;
		if (moved > 0) {
			System.arraycopy(elementInts, index + 1, elementInts, index, moved);
		}

		// The freed last slot is reset to the default so the slots past size stay uniform.
		elementInts[--size] = defaultValue;

		return oldValue;
	}

	
	public void reset() {
		Arrays.fill(elementInts, defaultValue);
		size = 0;
	}

	protected long getRangeLongValueFromZero(int toIndex) {
		return getRangeLongValue(0, toIndex);
	}

	protected long getRangeLongValue(int fromIndex, int toIndex) {
		long result = 0L;

		int from = Math.min(fromIndex, toIndex);

		int to = Math.max(fromIndex, toIndex);

		int i = Math.max(0, from);

		// Bounds come from the array capacity, not size, and each index beyond capacity adds
		// defaultValue; with capacity 10 and default 5, fromIndex 0 and toIndex 12 sum the ten
		// slots plus 2 × 5.
		int j = Math.min(to, elementInts.length);

		for (; i < j; i++) {
			result += elementInts[i];
		}

		if (to > elementInts.length) {
			result += (to - Math.max(elementInts.length, i)) * defaultValue;
		}

		return fromIndex <= toIndex ? result : -result;
	}

	protected int getValueIndex(long value) {
		return getValueIndex(value, 0);
	}

	/**
	 * Walks forward from start adding values until the running total exceeds value and returns
	 * that index; with 10, 20, 30 and value 25 the totals are 10 then 30, so it returns 1. Values
	 * must stay positive for the loop to end.
	 */
	protected int getValueIndex(long value, int start) {
		long increased = 0;
		int index = start;

		do {
			increased += getValue(index);
			if (increased > value)
				return index;
			index++;
		} while (true);
	}

	private void ensureCapacity(int minCapacity) {
		int oldCapacity = elementInts.length;
		if (minCapacity > oldCapacity) {
			
			long oldData[] = elementInts;
			// Grows by half plus one, or straight to minCapacity if that is larger, and fills the
			// new slots with the default.
			int newCapacity = (oldCapacity * 3) / 2 + 1;
			if (newCapacity < minCapacity)
				newCapacity = minCapacity;
			elementInts = new long[newCapacity];

			System.arraycopy(oldData, 0, elementInts, 0, oldData.length);

			Arrays.fill(elementInts, oldData.length, elementInts.length,
					defaultValue);

		}
	}

	public Object clone() throws CloneNotSupportedException {
		DynamicValueList v = (DynamicValueList) super.clone();
		v.elementInts = (long[]) elementInts.clone();

		return v;
	}
}
