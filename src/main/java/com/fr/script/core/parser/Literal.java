package com.fr.script.core.parser;

import com.fr.script.Calculator;

/**
 * 常量: 数字, 字符串, 布尔值.
 */
class Literal extends Atom {
	private Object value;
	private String text;

	Literal(Object value, String text) {
		this.value = value;
		this.text = text;
	}

	public Object eval(Calculator calculator) {
		return value;
	}

	public String exString(Calculator calculator) {
		return text;
	}
}
