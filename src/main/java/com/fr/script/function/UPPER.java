/*
 * Upper-cases the text form of the first argument, ignores any further arguments, and supplies the
 * Chinese and English help text for the function.
 */
package com.fr.script.function;

import com.fr.script.AbstractFunction;
import com.fr.script.Function;
import com.fr.script.Primitive;

/**
 * UPPER(text): 返回大写字符。
 */
public class UPPER extends AbstractFunction {
	/**
	 * 函数运行的核心方法。
	 * @param ob 函数的参数
	 * @return 函数的运行结果
	 */
	public Object run(Object[] ob) {
		// With no argument the result is ERROR_NAME, not an empty string.
		if (ob.length < 1) {
			return Primitive.ERROR_NAME;
		}
		Object r = ob[0];
		// A non-null value is first turned into its string form, so 12.5 becomes "12.5", and
		// toUpperCase applies the default locale; null passes through as null.
		return r != null ? ((new StringBuffer()).append("").append(r).
				toString()).toUpperCase() : null;
	}

	/**
	 * 获得函数类型。
	 * @return 函数类型
	 */
	public Function.Type getType() {
		return TEXT;
	}
	/**
	 * 获取函数的中文定义。
	 * @return 函数的中文定义
	 */
	public String getCN() {
		return "UPPER(text): 将文本中所有的字符转化为大写。\nText:需要转化为大写字符的文本，或是包含文本的单元格引用。\n示例:\nUPPER(\"notes\")等于“NOTES”。\n如果单元格E5的值为“Examples”，则UPPER(E5)等于“EXAMPLES”。";
	}

	/**
	 * 获取函数的英文定义。
	 * @return 函数的英文定义
	 */
	public String getEN() {
		return "UPPER(text): Converts text to uppercase.\n" +
			"Text is the text you want converted to uppercase. Text can be a reference or text string.\n" +
			"\n" +
			"Example:\n" +
			"   UPPER(\"notes\") = \"NOTES\"\n" +
			"   If the value of cell E5 is \"Examples\", then UPPER(E5) = \"EXAMPLES\".";
	}

}
