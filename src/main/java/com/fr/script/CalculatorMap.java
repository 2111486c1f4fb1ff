package com.fr.script;

import com.fr.base.Parameter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 计算用的参数表. 键是参数名: 开头的一个$去掉($$开头的不变), Calculator.ignoreCase时转为大写,
 * 所以"$a", "a", "A"是同一个参数.
 */
public class CalculatorMap extends HashMap {

	public CalculatorMap() {
		super();
	}

	public static CalculatorMap createEmptyMap() {
		return new CalculatorMap();
	}

	/**
	 * 以参数名和参数值建表, 后面的同名参数覆盖前面的.
	 */
	public static CalculatorMap create(Parameter[] parameters) {
		CalculatorMap map = new CalculatorMap();
		if (parameters != null) {
			for (int i = 0; i < parameters.length; i++) {
				if (parameters[i] != null && parameters[i].getName() != null) {
					map.put(parameters[i].getName(), parameters[i].getValue());
				}
			}
		}
		return map;
	}

	public static CalculatorMap create(Map parameters) {
		CalculatorMap map = new CalculatorMap();
		if (parameters != null) {
			map.putAll(parameters);
		}
		return map;
	}

	private static Object toKey(Object key) {
		if (!(key instanceof String)) {
			return key;
		}
		String name = (String) key;
		if (name.startsWith("$") && !name.startsWith("$$")) {
			name = name.substring(1);
		}
		return Calculator.ignoreCase ? name.toUpperCase() : name;
	}

	public Object put(Object key, Object value) {
		return super.put(toKey(key), value);
	}

	public void putAll(Map map) {
		Iterator it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			put(entry.getKey(), entry.getValue());
		}
	}

	public Object get(Object key) {
		return super.get(toKey(key));
	}

	public boolean containsKey(Object key) {
		return super.containsKey(toKey(key));
	}

	public Object remove(Object key) {
		return super.remove(toKey(key));
	}
}
