package com.fr.script.core.parser;

import com.fr.script.Calculator;
import com.fr.script.GroupResultSequenceNameSpace;

import java.util.List;

/**
 * 不带$的标识符, 例如数据集的列名name或#1, 或小写的像单元格的a1.
 * 它可能是名字也可能是单元格, 解析顺序: 本节点, 名字文本, 单元格区域.
 * 都解析不到时抛出调用者所接的异常: UtilEvalError(原因为InterpreterError), 数据集函数逐行计算时InterpreterError.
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
			// 数据集函数逐行计算结果(压入了GroupResultSequenceNameSpace)时接InterpreterError, 以表达式文本为结果
			if (calculator.hasNameSpace(GroupResultSequenceNameSpace.class)) {
				throw new InterpreterError("UnResolvedVariable " + text);
			}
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
