package com.fr.script.core.parser;

import com.fr.script.Calculator;

import java.util.List;

/**
 * 一元运算: -x, +x, !x.
 */
class UnaryExpression extends Node {
	private String op;
	private Node operand;

	UnaryExpression(String op, Node operand) {
		this.op = op;
		this.operand = operand;
	}

	public Object eval(Calculator calculator) throws UtilEvalError {
		return OperationUtils.unary(op, calculator.evalValue(operand));
	}

	public void collect(List list) {
		list.add(this);
		operand.collect(list);
	}

	public String exString(Calculator calculator) {
		String s = operand.exString(calculator);
		return s == null ? null : op + s;
	}
}
