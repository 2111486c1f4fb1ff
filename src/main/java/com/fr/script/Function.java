package com.fr.script;

import java.io.Serializable;

/**
 * 公式中可以调用的函数. 函数按名字找到: 先找com.fr.script.function中同名(大写)的类,
 * 再找FunctionManager中定义的函数.
 */
public interface Function extends Serializable {
	/**
	 * 函数的类别
	 */
	public static final class Type implements Serializable {
		private String name;

		private Type(String name) {
			this.name = name;
		}

		public String toString() {
			return name;
		}
	}

	public static final Type MATH = new Type("MATH");
	public static final Type TEXT = new Type("TEXT");
	public static final Type DATETIME = new Type("DATETIME");
	public static final Type ARRAY = new Type("ARRAY");
	public static final Type REPORT = new Type("REPORT");
	public static final Type OTHER = new Type("OTHER");

	/**
	 * 设置计算函数的Calculator, 在run之前调用.
	 */
	public void setCalculator(Calculator calculator);

	/**
	 * 运行函数
	 *
	 * @param args 已计算好的参数
	 * @return 函数的结果
	 */
	public Object run(Object[] args);

}
