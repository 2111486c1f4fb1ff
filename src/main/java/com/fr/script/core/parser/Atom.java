package com.fr.script.core.parser;

import com.fr.script.Calculator;

/**
 * 原子节点: 不能再分的量, 例如常量, 变量, 单元格区域.
 * 引用类的原子由Calculator的名字空间解析.
 */
public abstract class Atom extends Node {

	/**
	 * 引用类的原子: 先交给名字空间解析.
	 */
	public Object eval(Calculator calculator) throws UtilEvalError {
		return calculator.resolveRaw(this);
	}
}
