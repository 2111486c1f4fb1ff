package com.fr.report.cellElement.core;

import com.fr.base.core.list.IntList;
import com.fr.script.Primitive;

/**
 * 分组
 * 
 */
public class Group {
	private Object value;
	private int[] array;

	/**
	 * Null values are stored as Primitive.NULL. The array is kept as given, not copied.
	 */
	public Group(Object v, int[] a) {
		this.setValue(v);
		this.setArray(a);
	}

	/**
	 * 获得value
	 * @return object
	 */
	public Object getValue() {
		return this.value;
	}

	/**
	 * 指定value值
	 * @param v value
	 */
	public void setValue(Object v) {
		if(v==null) {
			v = Primitive.NULL;
		}
		this.value = v;
	}

	/**
	 * 获得array
	 * @return 数组
	 */
	public int[] getArray() {
		return this.array;
	}
	
	/**
	 * 指定array
	 * @param a 数组
	 */
	public void setArray(int[] a) {
		this.array = a;
	}
	
	public String toString(){
		return value + ":" +  IntList.asList(array);
	}
}
