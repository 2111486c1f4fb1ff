package com.fr.data.core.db.tableObject;

/**
 * 列的长度; 没有给出长度时由类型自己决定.
 */
public class ColumnSize implements Cloneable {
	private int size = -1;

	/**
	 * 不指定长度
	 */
	public ColumnSize() {
	}

	public ColumnSize(int size) {
		this.size = size;
	}

	/**
	 * 是否给出了长度
	 */
	public boolean hasSize() {
		return size > 0;
	}

	/**
	 * 复制一个同样长度的对象
	 */
	public ColumnSize cloneNew() {
		return new ColumnSize(size);
	}

	/**
	 * 长度的文字, 没有给出长度时为空字符串
	 */
	public String toString() {
		return hasSize() ? String.valueOf(size) : "";
	}
}
