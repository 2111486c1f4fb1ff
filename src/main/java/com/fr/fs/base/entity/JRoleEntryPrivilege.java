package com.fr.fs.base.entity;

/**
 * JRole 的entry权限
 */
public class JRoleEntryPrivilege extends RoleEntryPrivilege {

    public JRoleEntryPrivilege() {
    }

    public JRoleEntryPrivilege(long id) {
        super(id);
    }
}
