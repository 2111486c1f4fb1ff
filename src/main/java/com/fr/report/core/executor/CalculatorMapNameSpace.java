/*
 * Resolves formula variables by looking them up in a CalculatorMap built from a parameter array or
 * a map. A single leading "$" is stripped from the requested name before the lookup, so "$year"
 * and "year" find the same entry.
 */
package com.fr.report.core.executor;

import com.fr.base.Parameter;
import com.fr.script.AbstractNameSpace;
import com.fr.script.Calculator;
import com.fr.script.CalculatorMap;

import java.util.Map;

public class CalculatorMapNameSpace extends AbstractNameSpace {
	private CalculatorMap map;

	public static CalculatorMapNameSpace createFromParameters(Parameter[] parameters) {
		return new CalculatorMapNameSpace(CalculatorMap.create(parameters));
	}

	public static CalculatorMapNameSpace createFromMap(Map parameters) {
		return new CalculatorMapNameSpace(CalculatorMap.create(parameters));
	}

	private CalculatorMapNameSpace(CalculatorMap map) {
		this.map = map;
	}

	public Object getVariable(Object name, Calculator calculator) {
		// A null name resolves to null without touching the map.
		if (name == null) {
			return null;
		}

		String field = name.toString();
		if (field.startsWith("$")) {
			field = field.substring(1);
		}

		Object obj = map.get(field);
		return obj;
	}
}
