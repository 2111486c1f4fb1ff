/*
 * Holds a stored parameter map and reports whether a given map matches it exactly: same size and,
 * for every stored key, a value equal under ComparatorUtils.equals.
 */
package com.fr.web.core;

import com.fr.base.core.ComparatorUtils;

import java.util.Iterator;
import java.util.Map;

/**
 * 这个类是放在过滤源的一些信息的容器
 */
public class MatchMapContainer {

	protected Map paraMap;

	protected MatchMapContainer(Map paraMap) {
		this.paraMap = paraMap;
	}

	/**
	 * @param parameterMap WebPage参数。
	 * @return 参数是否与过滤参数一致。
	 */
	public boolean accept(Map parameterMap) {
		// Two null maps match; one null map matches nothing.
		if (paraMap == null || parameterMap == null) {
			return parameterMap == paraMap;
		}

		// With equal sizes, checking every stored key also rules out extra keys; a missing key
		// compares against null.
		if (paraMap.size() != parameterMap.size()) {
			return false;
		}

		for (Iterator it = paraMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry paras = (Map.Entry) it.next();
			Object key = paras.getKey();
			try {
				if (ComparatorUtils.equals(paras.getValue(),
						parameterMap.get(key))) {
					continue;
				}
			} catch (Throwable e) {
				return false;
			}
			return false;
		}
		return true;
	}
}
