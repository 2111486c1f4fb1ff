/*
 * Evaluates a formula through ScriptUtils, taking the current cell position from the ColumnRow
 * attribute stored on the Calculator.
 */
package com.fr.base;

import com.fr.report.core.ScriptUtils;
import com.fr.script.Calculator;

public class EBaseModuleResolverFactory {

	private EBaseModuleResolverFactory() {
	}

	public static Object scriptExcute(Calculator c, Formula script,
			ColumnRow CR) {
		return ScriptUtils.executeNormalFormula(c, script, (ColumnRow) c
				.getAttribute(ColumnRow.class));
	}
}
