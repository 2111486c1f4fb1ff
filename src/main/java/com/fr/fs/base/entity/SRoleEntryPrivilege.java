package com.fr.fs.base.entity;

/**
 * SRole 的entry权限
 */
public class SRoleEntryPrivilege extends RoleEntryPrivilege {

    public SRoleEntryPrivilege() {
    }

    public SRoleEntryPrivilege(long id) {
        super(id);
    }
}
