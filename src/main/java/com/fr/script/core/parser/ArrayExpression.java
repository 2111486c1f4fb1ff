package com.fr.script.core.parser;

import com.fr.script.Calculator;
import com.fr.script.core.FArray;

import java.util.List;

/**
 * 数组, 例如[1, 2, "a"].
 */
class ArrayExpression extends Node {
	private Node[] elements;

	ArrayExpression(Node[] elements) {
		this.elements = elements;
	}

	public Object eval(Calculator calculator) throws UtilEvalError {
		FArray array = new FArray();
		for (int i = 0; i < elements.length; i++) {
			array.add(calculator.evalValue(elements[i]));
		}
		return array;
	}

	public void collect(List list) {
		list.add(this);
		for (int i = 0; i < elements.length; i++) {
			elements[i].collect(list);
		}
	}

	public String exString(Calculator calculator) {
		String s = Parser.join(elements, calculator);
		return s == null ? null : "[" + s + "]";
	}
}
