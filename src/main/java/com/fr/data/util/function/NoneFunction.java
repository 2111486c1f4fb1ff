package com.fr.data.util.function;

/**
 * 不汇总：返回最后加入的数据.
 */
public class NoneFunction extends AbstractDataFunction {
	private Object result;

	public NoneFunction() {
		reset();
	}

	public void reset() {
		result = null;
	}

	public void addData(Object data) {
		result = data;
	}

	public Object getResult() {
		return result;
	}

	public String getFormula() {
		return "";
	}
}
