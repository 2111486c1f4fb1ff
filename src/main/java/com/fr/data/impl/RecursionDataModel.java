package com.fr.data.impl;

import com.fr.base.core.ComparatorUtils;
import com.fr.data.AbstractDataModel;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 以标记列与父标记列构成树的数据模型. 行与列与原模型相同, 另外给出每一行在树中的路径:
 * 从根到该行的各个标记值. 父标记在数据中找不到的行是根.
 */
public class RecursionDataModel extends AbstractDataModel {
	private DataModel dataModel;
	private int markIndex;
	private int parentMarkIndex;

	// 第i行从根到自己的标记值, 懒计算
	private transient List pathList;
	private transient int genCount = 0;

	public RecursionDataModel(DataModel dataModel, int markIndex, int parentMarkIndex) {
		this.dataModel = dataModel;
		this.markIndex = markIndex;
		this.parentMarkIndex = parentMarkIndex;
	}

	public int getColumnCount() throws TableDataException {
		return dataModel.getColumnCount();
	}

	public String getColumnName(int columnIndex) throws TableDataException {
		return dataModel.getColumnName(columnIndex);
	}

	public int getRowCount() throws TableDataException {
		return dataModel.getRowCount();
	}

	public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
		return dataModel.getValueAt(rowIndex, columnIndex);
	}

	/**
	 * 标记列的序号
	 */
	public int getMarkField() {
		return markIndex;
	}

	/**
	 * 第rowIndex行的标记值
	 */
	public String getId(int rowIndex) throws TableDataException {
		return toIdString(markOf(rowIndex));
	}

	/**
	 * 第rowIndex行的父标记值
	 */
	public String getParentId(int rowIndex) throws TableDataException {
		return toIdString(parentMarkOf(rowIndex));
	}

	/**
	 * 是否有以该行为父的行
	 */
	public boolean hasChildren(int rowIndex) throws TableDataException {
		Object mark = markOf(rowIndex);
		if (mark == null) {
			return false;
		}
		for (int i = 0, len = getRowCount(); i < len; i++) {
			if (i != rowIndex && ComparatorUtils.equals(mark, parentMarkOf(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 树的层数(最深的路径长度)
	 */
	public int getFRGENCount() throws TableDataException {
		initPaths();
		return genCount;
	}

	/**
	 * 每一行的路径: 键为行号的字符串, 值为长度等于层数的数组, 依次为从根到该行的标记值, 其后为null
	 */
	public HashMap getValuePath() throws TableDataException {
		initPaths();
		HashMap map = new HashMap();
		for (int i = 0, len = pathList.size(); i < len; i++) {
			List path = (List) pathList.get(i);
			Object[] array = new Object[genCount];
			for (int k = 0; k < path.size(); k++) {
				array[k] = path.get(k);
			}
			map.put(String.valueOf(i), array);
		}
		return map;
	}

	private void initPaths() throws TableDataException {
		if (pathList != null) {
			return;
		}
		int rowCount = getRowCount();
		HashMap markRow = new HashMap();
		for (int i = 0; i < rowCount; i++) {
			Object mark = markOf(i);
			if (mark != null && !markRow.containsKey(key(mark))) {
				markRow.put(key(mark), new Integer(i));
			}
		}
		List paths = new ArrayList(rowCount);
		int maxDepth = 0;
		for (int i = 0; i < rowCount; i++) {
			List path = new ArrayList();
			path.add(markOf(i));
			Integer parent = (Integer) markRow.get(key(parentMarkOf(i)));
			// 循环引用时路径最多为行数那么长
			while (parent != null && path.size() <= rowCount) {
				int p = parent.intValue();
				path.add(0, markOf(p));
				parent = (Integer) markRow.get(key(parentMarkOf(p)));
			}
			maxDepth = Math.max(maxDepth, path.size());
			paths.add(path);
		}
		this.genCount = maxDepth;
		this.pathList = paths;
	}

	private Object key(Object value) {
		return value == null ? null : value.toString();
	}

	private Object markOf(int rowIndex) throws TableDataException {
		return markIndex < 0 ? null : dataModel.getValueAt(rowIndex, markIndex);
	}

	private Object parentMarkOf(int rowIndex) throws TableDataException {
		return parentMarkIndex < 0 ? null : dataModel.getValueAt(rowIndex, parentMarkIndex);
	}

	private static String toIdString(Object value) {
		return value == null ? null : value.toString();
	}

	public void release() throws Exception {
		dataModel.release();
	}
}
