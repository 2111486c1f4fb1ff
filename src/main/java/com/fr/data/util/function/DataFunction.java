package com.fr.data.util.function;

/**
 * 对一组数据做汇总的函数：逐个加入数据，最后取结果.
 */
public interface DataFunction extends Cloneable {
	/**
	 * 清空已加入的数据
	 */
	public void reset();

	/**
	 * 加入一个数据
	 */
	public void addData(Object data);

	/**
	 * 返回汇总结果
	 */
	public Object getResult();

	/**
	 * 返回对应的公式函数名, 如sum
	 */
	public String getFormula();

	public Object clone() throws CloneNotSupportedException;
}
