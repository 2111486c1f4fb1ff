package com.fr.fs.base.entity;

import com.fr.data.dao.DAOBean;

/**
 * 收藏夹节点: 用户收藏的某一类型(type)的一个entry
 */
public class FavoriteNode extends DAOBean {

    private long userId = -1;
    private int type;
    private long entryid = -1;

    public FavoriteNode() {
    }

    public FavoriteNode(long id) {
        this.id = id;
    }

    public FavoriteNode(long userId, int type, long entryid) {
        this.userId = userId;
        this.type = type;
        this.entryid = entryid;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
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

    protected int hashCode4Properties() {
        int prime = 31;
        int result = 1;
        result = prime * result + (int) (id ^ (id >>> 32));
        result = prime * result + (int) (userId ^ (userId >>> 32));
        result = prime * result + type;
        result = prime * result + (int) (entryid ^ (entryid >>> 32));
        return result;
    }

    public boolean equals4Properties(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FavoriteNode node = (FavoriteNode) obj;
        return this.id == node.id
                && this.userId == node.userId
                && this.type == node.type
                && this.entryid == node.entryid;
    }
}
