package com.fr.script;

/**
 * 以$$$给出当前值的名字空间, 例如条件属性或形态公式中单元格本身的值.
 */
public class CurrentValueNameSpace extends AbstractNameSpace {
	/**
	 * 当前值的名字
	 */
	public static final String CURRENT_VALUE = "$$$";

	private Object value;

	public CurrentValueNameSpace(Object value) {
		this.value = value;
	}

	public Object getVariable(Object name, Calculator calculator) {
		return CURRENT_VALUE.equals(name) ? value : null;
	}
}
