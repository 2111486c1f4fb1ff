package com.fr.data;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;

/**
 * 树形数据服务返回的结构节点：节点的key、显示名与子节点.
 * 服务以JSON数组给出节点, 每个节点形如 {"key":..., "name":..., "children":[...]}.
 */
public class StructureNode {
	public static final StructureNode[] EMPTY_ARRAY = new StructureNode[0];

	private String key;
	private String name;
	private StructureNode[] children = EMPTY_ARRAY;

	public StructureNode(String key, String name, StructureNode[] children) {
		this.key = key;
		this.name = name;
		this.children = children == null ? EMPTY_ARRAY : children;
	}

	/**
	 * 由JSON数组文本解析出节点
	 */
	public static StructureNode[] decode(String text) throws JSONException {
		if (text == null || text.trim().length() == 0) {
			return EMPTY_ARRAY;
		}
		return decode(new JSONArray(text));
	}

	private static StructureNode[] decode(JSONArray ja) throws JSONException {
		if (ja == null) {
			return EMPTY_ARRAY;
		}
		StructureNode[] nodes = new StructureNode[ja.length()];
		for (int i = 0; i < nodes.length; i++) {
			JSONObject jo = ja.getJSONObject(i);
			nodes[i] = new StructureNode(jo.optString("key"), jo.optString("name"), decode(jo.optJSONArray("children")));
		}
		return nodes;
	}
}
