package com.fr.script;

/**
 * 函数的基类, 保存计算函数的Calculator.
 */
public abstract class AbstractFunction implements Function {
	private transient Calculator calculator;

	public void setCalculator(Calculator calculator) {
		this.calculator = calculator;
	}

	/**
	 * 计算本函数的Calculator, 函数可以从中取属性和名字空间.
	 */
	public Calculator getCalculator() {
		return calculator;
	}

	public abstract Object run(Object[] args);

	/**
	 * 没有说明自己类别的函数归为OTHER.
	 */
	public Type getType() {
		return OTHER;
	}

	public String getCN() {
		return "";
	}

	public String getEN() {
		return "";
	}
}
