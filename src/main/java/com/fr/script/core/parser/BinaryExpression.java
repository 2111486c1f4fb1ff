package com.fr.script.core.parser;

import com.fr.script.Calculator;
import com.fr.script.Primitive;
import com.fr.script.core.FArray;

import java.util.List;

/**
 * 二元运算, 例如a + b, a >= b, a && b.
 * &&和||在左边已能决定结果时不计算右边.
 */
class BinaryExpression extends Node {
	private String op;
	private Node left;
	private Node right;

	BinaryExpression(String op, Node left, Node right) {
		this.op = op;
		this.left = left;
		this.right = right;
	}

	public Object eval(Calculator calculator) throws UtilEvalError {
		Object l = calculator.evalValue(left);
		// 数组和错误值仍交给OperationUtils
		boolean single = !(l instanceof FArray) && !(l instanceof Primitive && l != Primitive.NULL);
		if (single && "&&".equals(op) && !OperationUtils.toBoolean(l)) {
			return Boolean.FALSE;
		}
		if (single && "||".equals(op) && OperationUtils.toBoolean(l)) {
			return Boolean.TRUE;
		}
		return OperationUtils.binary(op, l, calculator.evalValue(right));
	}

	public void collect(List list) {
		list.add(this);
		left.collect(list);
		right.collect(list);
	}

	public String exString(Calculator calculator) {
		String l = left.exString(calculator);
		String r = right.exString(calculator);
		return l == null || r == null ? null : l + " " + op + " " + r;
	}
}
