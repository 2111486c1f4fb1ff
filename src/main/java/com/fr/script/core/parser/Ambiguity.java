package com.fr.script.core.parser;

import com.fr.script.Calculator;

import java.util.List;

/**
 * 不带$的标识符, 例如数据集的列名name或#1, 或小写的像单元格的a1.
 * 它可能是名字也可能是单元格, 解析顺序: 本节点, 名字文本, 单元格区域.
 * 都解析不到时抛出UtilEvalError(原因为InterpreterError), 公式的调用者都接住它.
 */
public class Ambiguity extends Atom {
	private String text;
	private ColumnRowRange range;

	Ambiguity(String text, ColumnRowRange range) {
		this.text = text;
		this.range = range;
	}

	public Object eval(Calculator calculator) throws UtilEvalError {
		Object value = calculator.resolveRaw(this);
		if (value == null) {
			value = calculator.resolveRaw(text);
		}
		if (value == null && range != null) {
			return calculator.resolveRaw(range);
		}
		if (value == null) {
			throw new UtilEvalError("UnResolvedVariable " + text, new InterpreterError(text));
		}
		return value;
	}

	public void collect(List list) {
		list.add(this);
		if (range != null) {
			range.collect(list);
		}
	}

	public String exString(Calculator calculator) {
		return range != null && calculator != null ? range.exString(calculator) : text;
	}
}
