package com.fr.fs.base.entity;

import com.fr.data.dao.DAOBean;

/**
 * 一个角色对一个entry(类型type, 编号entryid)的权限; SRole与JRole的权限各自成表.
 * 模块与流程权限在表数据同步中也以此表示, 其type为-1.
 */
public abstract class RoleEntryPrivilege extends DAOBean {

    protected long roleId = -1;
    protected int type;
    protected long entryid = -1;

    public RoleEntryPrivilege() {
    }

    public RoleEntryPrivilege(long id) {
        this.id = id;
    }

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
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
        result = prime * result + (int) (roleId ^ (roleId >>> 32));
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
        RoleEntryPrivilege privilege = (RoleEntryPrivilege) obj;
        return this.id == privilege.id
                && this.roleId == privilege.roleId
                && this.type == privilege.type
                && this.entryid == privilege.entryid;
    }
}
