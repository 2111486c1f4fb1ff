package com.fr.fs.cache.tabledata;

import com.fr.fs.base.entity.FavoriteNode;

/**
 * 表数据同步中的收藏: 用户以用户名保存, 取出时换回用户编号
 */
public class TableDataFavoriteNode extends TableDataDAOBean {

	private String userName;
	private int type;
	private long entryid;

	public TableDataFavoriteNode(long id) {
		this.setId(id);
	}

	/**
	 * The id is taken from the node, which must already have been given one.
	 */
	public TableDataFavoriteNode(String userName, FavoriteNode node) {
		this(node.getId());
		this.userName = userName;
		this.type = node.getType();
		this.entryid = node.getEntryid();
	}

	/**
	 * Builds a new FavoriteNode with this id for the given user id.
	 */
	public FavoriteNode getFavoriteNode(long userId) {
		FavoriteNode node = new FavoriteNode(userId, this.type, this.entryid);
		node.setId(this.getId());
		return node;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getEntryid() {
		return entryid;
	}

	public void setEntryid(long entryid) {
		this.entryid = entryid;
	}
}
