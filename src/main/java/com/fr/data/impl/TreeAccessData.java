/*
 * Links a tree node to its chain of parents, so the path from the root down to this node can be
 * read as a row of columns. extendLength counts the nodes on that chain, and getData(int) returns
 * the node at a given depth, with column 0 at the root.
 */
package com.fr.data.impl;

import com.fr.script.Primitive;

/**
 * 对于树形结构而言，每一个节点需要连上父节点和自己的值
 */
public class TreeAccessData {
	private String mark;	            //记录节点
	private String parentmark;          //父节点记录
	private Object data;                //数据值
	private TreeAccessData parentData;

	public TreeAccessData(String mark, String parentmark, Object data) {
		this.mark = mark;
		this.parentmark = parentmark;
		this.data = data;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getParentmark() {
		return parentmark;
	}

	public void setParentmark(String parentmark) {
		this.parentmark = parentmark;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public TreeAccessData getParentData() {
		return parentData;
	}

	public void setParentData(TreeAccessData parentData) {
		this.parentData = parentData;
	}

	/**
	 * Walks up from this node once for each column past the requested one. Example: for the chain
	 * A ← B ← C read from C, extendLength is 3. getData(0) steps to B, then to A, and returns A's
	 * data; getData(2) returns C's data; getData(3) returns Primitive.NULL.
	 */
	public Object getData(int columnIndex) {
		int extendColumnCount = extendLength();
		if (columnIndex >= extendColumnCount) {
			return Primitive.NULL;
		}
		// 补齐节点
		TreeAccessData currentTData = this;
		for (; extendColumnCount != columnIndex + 1; extendColumnCount--) {
			currentTData = currentTData.getParentData();
		}
		return currentTData.getData();
	}

	/**
	 * 扩展多列，补齐
	 *
	 * @return 列数
	 */
	public int extendLength() {
		int nodeCnt = 1;
		TreeAccessData currentTData = this;
		while (currentTData.getParentData() != null) {
			currentTData = currentTData.getParentData();
			nodeCnt++;
		}
		return nodeCnt;
	}
}
