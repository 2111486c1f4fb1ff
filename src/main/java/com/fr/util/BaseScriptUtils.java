/*
 * Collects the names that a filter condition, a formula string or a parameter list depends on,
 * returned as string arrays. For a formula, cell references come first and parameter names follow.
 */
package com.fr.util;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.data.core.Compare;
import com.fr.script.Calculator;
import antlr.ANTLRException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 获取过滤条件、公式和参数的依赖.
 */
public class BaseScriptUtils {

	/**
	 * 获取Compare的依赖.
	 */
	public static String[] getDependenceByCompare(Compare compare) {
		Object value = compare.getValue();
		// A Formula value is parsed for references and a Parameter gives its own name. Any other
		// value gives an empty array.
		if (value instanceof com.fr.base.Formula) {
			String formula = ((com.fr.base.Formula) value).getContent();
			return getDependenceByFormula(formula);
		} else if (value instanceof Parameter) {
			return new String[]{((Parameter) value).getName()};
		}
		return new String[0];

	}

	/**
	 * 获取公式字串的依赖.
	 */
	public static String[] getDependenceByFormula(String formula) {
		// 预留顺序性.
		List list = new ArrayList();

		// If parsing fails, the error is logged and whatever was gathered is returned. Cell
		// references stay in the list when only the parameter scan throws.
		try {
			// 引用了的单元格
			ColumnRow[] relatedCrs = Calculator.relatedColumnRowArray(formula);
			for (int i = 0, len = relatedCrs.length; i < len; i++) {
				list.add(relatedCrs[i].toString());
			}

			// 引用了的参数
			list.addAll(Arrays.asList(Calculator.relatedParameters(formula)));
		} catch (ANTLRException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}

		return (String[]) list.toArray(new String[list.size()]);
	}

	/**
	 * 获取参数数组的依赖.
	 */
	public static String[] getDependenceByParameter(Parameter[] parameters) {
		List list = new ArrayList();
		for (int i = 0; i < parameters.length; i++) {
			// This uses each parameter's toString, whereas getDependenceByCompare uses getName.
			list.add(parameters[i].toString());
		}

		return (String[]) list.toArray(new String[list.size()]);
	}

}
