package com.fr.script;

import java.io.Serializable;

/**
 * 公式中的特殊值: 空值和错误值.
 * 每种值只有一个实例, 用==比较即可.
 */
public final class Primitive implements Serializable {
	/**
	 * 空值, 例如没有值的单元格
	 */
	public static final Primitive NULL = new Primitive("");
	/**
	 * 名字错误, 例如未知的函数或缺少参数
	 */
	public static final Primitive ERROR_NAME = new Primitive("#NAME?");
	/**
	 * 值错误, 例如参数的类型或个数不对
	 */
	public static final Primitive ERROR_VALUE = new Primitive("#VALUE!");

	private String text;

	private Primitive(String text) {
		this.text = text;
	}

	public String toString() {
		return text;
	}

	/**
	 * 反序列化时仍返回唯一的实例
	 */
	private Object readResolve() {
		if (ERROR_NAME.text.equals(text)) {
			return ERROR_NAME;
		} else if (ERROR_VALUE.text.equals(text)) {
			return ERROR_VALUE;
		}
		return NULL;
	}
}
