package com.fr.fs.cache.tabledata;

/**
 * 表数据同步中缓存的一行: 只有一个编号, 其余的值由子类保存
 */
public abstract class TableDataDAOBean {

	protected long id = -1;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
