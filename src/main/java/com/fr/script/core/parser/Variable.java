package com.fr.script.core.parser;

import com.fr.script.Calculator;

/**
 * 以$开头的变量, 例如$para, $$$, $$page_number.
 * 交给名字空间的名字: 以$$开头的保持原样, 否则去掉开头的$.
 */
class Variable extends Atom {
	private String text;

	Variable(String text) {
		this.text = text;
	}

	String getName() {
		return text.startsWith("$$") ? text : text.substring(1);
	}

	String getText() {
		return text;
	}

	public Object eval(Calculator calculator) throws UtilEvalError {
		return calculator.resolveRaw(getName());
	}

	public String exString(Calculator calculator) {
		return text;
	}
}
