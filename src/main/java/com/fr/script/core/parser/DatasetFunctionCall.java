package com.fr.script.core.parser;

import com.fr.data.util.function.CurrentContextDataSetFunction;
import com.fr.script.Calculator;

import java.util.List;

/**
 * 数据集函数, 写作数据集名.函数名(参数), 例如ds1.select(name, age > 20).
 * 参数不预先计算, 由解析者按行计算.
 * 名字空间都不能解析时, 按当前sheet执行器的数据集解析.
 */
public class DatasetFunctionCall extends Atom {
	private String sourceName;
	private String fnName;
	private Node[] arguments;

	DatasetFunctionCall(String sourceName, String fnName, Node[] arguments) {
		this.sourceName = sourceName;
		this.fnName = fnName;
		this.arguments = arguments;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getFnName() {
		return fnName;
	}

	public Node[] getArguments() {
		return arguments;
	}

	public Object eval(Calculator calculator) throws UtilEvalError {
		Object value = calculator.resolveRaw(this);
		if (value == null) {
			value = CurrentContextDataSetFunction.getInstance().resolveDatasetFunction(this);
		}
		return value;
	}

	public void collect(List list) {
		list.add(this);
		for (int i = 0; i < arguments.length; i++) {
			arguments[i].collect(list);
		}
	}

	public String exString(Calculator calculator) {
		String args = Parser.join(arguments, calculator);
		return args == null ? null : sourceName + "." + fnName + "(" + args + ")";
	}
}
