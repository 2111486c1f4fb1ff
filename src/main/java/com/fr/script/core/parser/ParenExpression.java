package com.fr.script.core.parser;

import com.fr.script.Calculator;

import java.util.List;

/**
 * 括号, 只为保留公式原来的写法.
 */
class ParenExpression extends Node {
	private Node inner;

	ParenExpression(Node inner) {
		this.inner = inner;
	}

	public Object eval(Calculator calculator) throws UtilEvalError {
		return inner.eval(calculator);
	}

	public void collect(List list) {
		list.add(this);
		inner.collect(list);
	}

	public String exString(Calculator calculator) {
		String s = inner.exString(calculator);
		return s == null ? null : "(" + s + ")";
	}
}
