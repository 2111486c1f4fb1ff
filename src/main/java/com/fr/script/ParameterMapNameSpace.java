package com.fr.script;

import com.fr.base.Parameter;

import java.util.Map;

/**
 * 由参数表给出参数值的名字空间. 参数名的匹配同CalculatorMap.
 * 参数值是公式时, 由Calculator计算.
 */
public class ParameterMapNameSpace extends AbstractNameSpace {
	private CalculatorMap map;

	private ParameterMapNameSpace(CalculatorMap map) {
		this.map = map;
	}

	public static ParameterMapNameSpace create(Map parameterMap) {
		return new ParameterMapNameSpace(CalculatorMap.create(parameterMap));
	}

	public static ParameterMapNameSpace create(Parameter[] parameters) {
		return new ParameterMapNameSpace(CalculatorMap.create(parameters));
	}

	public Object getVariable(Object name, Calculator calculator) {
		if (name instanceof String) {
			return map.get(name);
		}
		return null;
	}
}
