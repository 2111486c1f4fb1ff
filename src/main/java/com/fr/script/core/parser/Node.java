package com.fr.script.core.parser;

import com.fr.script.Calculator;

import java.io.Serializable;
import java.util.List;

/**
 * 公式语法树的节点. 节点不可变, 同一棵树可以被多个Calculator同时计算.
 */
public abstract class Node implements Serializable {

	/**
	 * 计算节点. 引用(单元格, 变量等)返回名字空间给出的原始结果,
	 * 需要值时用Calculator.evalValue(Node)转换.
	 */
	public abstract Object eval(Calculator calculator) throws UtilEvalError;

	/**
	 * 公式文本. calculator中有ExTool时按它改写单元格引用, 无法改写时返回null.
	 * calculator为null时就是原来的公式.
	 */
	public abstract String exString(Calculator calculator);

	/**
	 * 把本节点和所有子节点按出现顺序加入list.
	 */
	public void collect(List list) {
		list.add(this);
	}

	public String toString() {
		return exString(null);
	}
}
