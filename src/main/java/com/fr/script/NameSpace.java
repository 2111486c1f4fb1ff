package com.fr.script;

/**
 * 名字空间: 给公式中的名字(变量名, 单元格区域, 数据集函数等)提供值.
 * 不认识的名字返回null, 由Calculator再问下一个名字空间.
 */
public interface NameSpace {

	/**
	 * @param name 名字, 可以是String, 也可以是语法树中的引用节点(例如ColumnRowRange)
	 * @param calculator 正在计算的Calculator
	 * @return 名字的值, 不认识时返回null
	 */
	public Object getVariable(Object name, Calculator calculator);
}
