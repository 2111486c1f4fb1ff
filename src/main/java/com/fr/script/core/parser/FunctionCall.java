package com.fr.script.core.parser;

import com.fr.script.Calculator;
import com.fr.script.Function;
import com.fr.script.Primitive;

import java.util.List;

/**
 * 函数调用, 例如UPPER("a"). 参数先计算成值再交给函数. 没有这个函数时结果为Primitive.ERROR_NAME.
 */
class FunctionCall extends Node {
	private String name;
	private Node[] arguments;

	FunctionCall(String name, Node[] arguments) {
		this.name = name;
		this.arguments = arguments;
	}

	public Object eval(Calculator calculator) throws UtilEvalError {
		Function function = calculator.createFunction(name);
		if (function == null) {
			return Primitive.ERROR_NAME;
		}
		Object[] values = new Object[arguments.length];
		for (int i = 0; i < arguments.length; i++) {
			values[i] = calculator.evalValue(arguments[i]);
		}
		function.setCalculator(calculator);
		return function.run(values);
	}

	public void collect(List list) {
		list.add(this);
		for (int i = 0; i < arguments.length; i++) {
			arguments[i].collect(list);
		}
	}

	public String exString(Calculator calculator) {
		String args = Parser.join(arguments, calculator);
		return args == null ? null : name + "(" + args + ")";
	}
}
