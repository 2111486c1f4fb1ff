package com.fr.data.dao;

import java.io.Serializable;

/**
 * 可由DAO保存的对象: 主键id为-1时表示尚未保存.
 * 同类且各属性相等(equals4Properties)的两个对象相等.
 */
public abstract class DAOBean implements Serializable, Cloneable {
	protected long id = -1;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * 由属性算出的hash值
	 */
	protected abstract int hashCode4Properties();

	/**
	 * 属性是否都相等
	 */
	public abstract boolean equals4Properties(Object obj);

	public int hashCode() {
		return hashCode4Properties();
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		return obj != null && obj.getClass() == this.getClass() && equals4Properties(obj);
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
