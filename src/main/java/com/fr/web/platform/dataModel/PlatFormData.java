/*
 * Keeps named values in two parallel lists, so the name at an index belongs to the value at the
 * same index and insertion order is kept. Every put appends to both lists, so putting a name twice
 * adds a second entry, while name lookups return the first match. Typed getters read a value by
 * name and convert the stored object.
 */
package com.fr.web.platform.dataModel;

import java.util.ArrayList;

public class PlatFormData {
	/**
	 * Parallel to nameList: entry i is the value for nameList entry i.
	 */
	private ArrayList dataList = new ArrayList();
	private ArrayList nameList = new ArrayList();

	// 获取存储数据的名字
	public String getNameIndex(int i) {
		if (i >= nameList.size()) {
			return null;
		}

		return (String) nameList.get(i);
	}

	// 根据名字获取数据
	public Object getData(String name) {
		// indexOf returns the first match, so for a name put twice the earlier value wins, and an
		// unknown name gives null.
		int index = nameList.indexOf(name);
		return index < 0 ? null : dataList.get(index);
	}

	// 根据索引获取数据，建议不要使用此方法
	public String getDataIndex(int i) throws Exception {
		if (i >= nameList.size()) {
			return null;
		}

		Object tmp = dataList.get(i);

		return tmp == null ? null : tmp.toString();
	}

	// 根据索引修改数据，建议不要使用此方法
	public void setValueIndex(int i, Object value) {
		// An index at or past the end is ignored, so this can only replace existing values and
		// never grows the lists.
		if (i >= nameList.size()) {
			return;
		}
		dataList.set(i, value);
	}

	// 添加数据
	public void put(String name, Object object) {
		nameList.add(name);
		dataList.add(object);

	}

	// 添加数据
	public void put(String name, int object) {
		nameList.add(name);
		dataList.add(new Integer(object));
	}

	// 获取存储数据中的名字数量
	public int size() {
		return nameList.size();
	}

	// 添加数据
	public void put(String name, boolean object) {
		nameList.add(name);
		dataList.add(new Boolean(object));
	}

	// 添加数据
	public void put(String name, long object) {
		nameList.add(name);
		dataList.add(new Long(object));

	}

	// 获取String类型数据
	public String getString(String name) throws Exception {
		Object tmp = getData(name);
		return tmp == null ? null : tmp.toString();
	}

	// 获取boolean类型数据
	public boolean getBoolean(String name) throws Exception {
		Object tmp = getData(name);
		if (tmp == null) {
			return false;
		}

		// Accepts Boolean values or strings equal to true or false, ignoring case. A missing name
		// gives false, and any other value, such as "yes" or 1, throws.
		if (tmp.equals(Boolean.FALSE)
				|| ((tmp instanceof String) && ((((String) tmp)
						.equalsIgnoreCase("false")))))
			return false;
		if (tmp.equals(Boolean.TRUE)
				|| ((tmp instanceof String) && ((((String) tmp)
						.equalsIgnoreCase("true")))))
			return true;

		throw new Exception();
	}

	// 获取int类型数据
	public int getInt(String name) throws Exception {
		Object tmp = getData(name);
		if (tmp instanceof Number) {
			return ((Number) tmp).intValue();
		} else {
			// Non-number values are parsed as strings through Double, so "3.9" gives 3 because the
			// cast truncates toward zero.
			return (int) Double.valueOf(((String) tmp)).doubleValue();
		}
	}

	// 获取long类型数据
	public long getLong(String name) throws Exception {
		Object tmp = getData(name);
		if (tmp instanceof Number) {
			return ((Number) tmp).longValue();
		} else {
			// Parses the same way as getInt, so "1e3" becomes 1000.
			return (long) Double.valueOf(((String) tmp)).doubleValue();
		}
	}
}
