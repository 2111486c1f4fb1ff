package com.fr.script;

import java.util.Map;

/**
 * 树控件的层名字空间: $$layerN给出第N层(从1开始)选中节点的值.
 */
public class TreeLayerNameSpace extends AbstractNameSpace {
	private static final String PREFIX = "$$layer";

	private Map layerMap;

	/**
	 * @param layerMap 层号(字符串) -> 该层节点的值
	 */
	public TreeLayerNameSpace(Map layerMap) {
		this.layerMap = layerMap;
	}

	public Object getVariable(Object name, Calculator calculator) {
		if (name instanceof String && ((String) name).startsWith(PREFIX) && layerMap != null) {
			return layerMap.get(((String) name).substring(PREFIX.length()));
		}
		return null;
	}
}
