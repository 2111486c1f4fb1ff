package com.fr.script.function;

import com.fr.script.AbstractFunction;
import com.fr.script.Function;
import com.fr.script.core.FunctionHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * SUM(number1,number2,...): 求和.
 */
public class SUM extends AbstractFunction {

	public Object run(Object[] ob) {
		// Arrays such as A1:A3 are summed element by element; empty values and text are skipped,
		// an error value is returned as it is. No numbers give 0.
		List numbers = new ArrayList();
		Object error = FunctionHelper.collectNumbers(ob, numbers);
		if (error != null) {
			return error;
		}
		BigDecimal sum = BigDecimal.ZERO;
		for (int i = 0; i < numbers.size(); i++) {
			sum = sum.add((BigDecimal) numbers.get(i));
		}
		return FunctionHelper.asNumber(sum.doubleValue());
	}

	public Function.Type getType() {
		return MATH;
	}

	public String getCN() {
		return "SUM(number1,number2,…): 求一个指定单元格区域中所有数字之和。\n"
				+ "Number1,number2,…:1到30个参数或指定单元格区域中所有数字。\n"
				+ "示例:\nSUM(70,80)等于150。\nSUM(\"70\",80,TRUE)等于151，逻辑值“TRUE”作为1来计算。";
	}

	public String getEN() {
		return "SUM(number1,number2,...): Adds all the numbers in a range of cells.\n"
				+ "Example:\n   SUM(70,80) = 150\n   SUM(\"70\",80,TRUE) = 151";
	}
}
