package com.fr.data.util.function;

/**
 * 汇总函数的基类.
 */
public abstract class AbstractDataFunction implements DataFunction {

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
