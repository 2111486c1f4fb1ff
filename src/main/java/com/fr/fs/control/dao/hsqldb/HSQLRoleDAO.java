/*
 * Reads and edits the privilege links of a role, with subclasses supplying the role and privilege
 * entity classes and the relation mappers for entry, module and process privileges. Reads wrap the
 * mapped relation for one role id in a DAOHashSet and copy it out as a plain Set. Each update runs
 * in one transaction: it checks that the role exists, applies all additions and then all removals,
 * and commits. On any exception it rolls back and rethrows, and the session is closed in every
 * case.
 */
package com.fr.fs.control.dao.hsqldb;

import com.fr.data.dao.DAOException;
import com.fr.data.dao.DAOHashSet;
import com.fr.data.dao.DAOSession;
import com.fr.data.dao.RelationFCMapper;
import com.fr.data.dao.UniqueViolationException;
import com.fr.fs.base.entity.Module;
import com.fr.fs.base.entity.RoleEntryPrivilege;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.dao.RoleDAO;
import com.fr.fs.dao.FSDAO;
import com.fr.process.pdl.processdefine.ProcessOB;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * HSQL organization对应Role dao接口
 */
public abstract class HSQLRoleDAO extends FSDAO implements RoleDAO {

    public Set getEntryPrivileges(long roleID) throws Exception {
        return getPrivileges(roleID, getEntryRelation());
    }

    public Set getModulePrivileges(long roleID) throws Exception {
        return getPrivileges(roleID, getModuleRelation());
    }

    public Set getProcessPrivileges(long roleID) throws Exception {
        return getPrivileges(roleID, getProcessRelation());
    }

    protected abstract RelationFCMapper getEntryRelation();

    protected abstract RelationFCMapper getModuleRelation();


    protected abstract RelationFCMapper getProcessRelation();

    protected abstract Class getRoleClass();

    protected abstract Class getRoleEntryPrivilegeClass();


    /**
     * Shared by the three getters; a negative role id yields null instead of an empty set, so
     * callers must check for null.
     */
    private Set getPrivileges(long roleID, RelationFCMapper map) throws Exception {
        if (roleID < 0) {
            return null;
        }

        DAOSession session = createSession();
        DAOHashSet set = new DAOHashSet(session, map, getRoleClass(), new Long(roleID));
        return set.toSet();

    }

    public void updateEntryPrivileges(long roleID, List addList, List removeList) throws Exception {
        if (roleID < 0) {
            return;
        }

        DAOSession session = null;
        try {
            session = createSession();
            session.beginTransaction();
            // A missing role raises DAOException, which the catch below turns into a rollback
            // before rethrowing.
            if (session.load(getRoleClass(), roleID) == null) {
                throw new DAOException("The Role is not existed!");
            }

            DAOHashSet set = new DAOHashSet(session, getEntryRelation(), getRoleClass(), new Long(roleID));

            if (addList != null) {
                int size = addList.size();
                for (int i = 0; i < size; i++) {
                    EntryTypeAndID typeAndID = (EntryTypeAndID) addList.get(i);
                    // The privilege row is built by reflection from the subclass's class, which
                    // therefore needs an accessible no-argument constructor.
                    RoleEntryPrivilege roleEntryPrivilege = (RoleEntryPrivilege) getRoleEntryPrivilegeClass().newInstance();
                    roleEntryPrivilege.setRoleId(roleID);
                    roleEntryPrivilege.setType(typeAndID.getType());
                    roleEntryPrivilege.setEntryid(typeAndID.getId());
                    // A privilege the role already holds raises UniqueViolationException and is
                    // skipped, so repeated adds do not abort the transaction.
                    try {
                        set.add(roleEntryPrivilege);
                    } catch (UniqueViolationException unique) {
                        // 已存在的权限直接忽略
                    }
                }
            }

            // Removals run after additions, so a pair listed in both lists, such as type 1 with id
            // 5, ends up absent from the role.
            if (removeList != null) {
                int size = removeList.size();
                for (int i = 0; i < size; i++) {
                    EntryTypeAndID typeAndID = (EntryTypeAndID) removeList.get(i);
                    // Rows are matched on role id, type and entry id together, using keys that
                    // must equal the privilege entity's field names.
                    HashMap hashMap = new HashMap(4);
                    hashMap.put("roleId", new Long(roleID));
                    hashMap.put("type", new Integer(typeAndID.getType()));
                    hashMap.put("entryid", new Long(typeAndID.getId()));
                    session.deleteByFields(getRoleEntryPrivilegeClass(), hashMap);

                }
            }

            session.commit();
        } catch (Exception e) {
            rollbackSession(session);
            throw e;
        } finally {
            closeSession(session);
        }
    }

    public void updateModulePrivileges(long roleID, List addList, List removeList) throws Exception {
        // With isProcess false, the ids go down the Module branch of updatePrivileges.
        updatePrivileges(roleID, getModuleRelation(), addList, removeList, false);
    }

    public void updateProcessPrivileges(long roleID, List addList, List removeList) throws Exception {
        // With isProcessID true, each id becomes a ProcessOB.
        updatePrivileges(roleID, getProcessRelation(), addList, removeList, true, true);
    }

    private void updatePrivileges(long roleID, RelationFCMapper map, List addList, List removeList, boolean isProcess) throws Exception {
        // Fills in isProcessID as false, so only the isProcess flag picks the branch.
        updatePrivileges(roleID, map, addList, removeList, isProcess, false);

    }

    private void updatePrivileges(long roleID, RelationFCMapper map, List addList, List removeList, boolean isProcess, boolean isProcessID) throws Exception {
        if (roleID < 0) {
            return;
        }

        DAOSession session = null;
        try {
            session = createSession();
            session.beginTransaction();
            if (session.load(getRoleClass(), roleID) == null) {
                throw new DAOException("The Role is not existed!");
            }

            DAOHashSet set = new DAOHashSet(session, map, getRoleClass(), new Long(roleID));
            if (addList != null) {
                int size = addList.size();
                for (int i = 0; i < size; i++) {
                    try {
                        if (isProcessID) {
                            // List items must be Long ids; any other type throws
                            // ClassCastException, which rolls back every change made so far in
                            // this call.
                            set.add(new ProcessOB(((Long) addList.get(i)).longValue()));
                        } else if (!isProcessID && isProcess) {

                        } else {
                            set.add(new Module(((Long) addList.get(i)).longValue()));
                        }
                    } catch (UniqueViolationException unique) {
                        // A duplicate is printed and skipped, so the remaining ids are still
                        // added.
                        unique.printStackTrace();
                    }
                }
            }

            if (removeList != null) {
                int size = removeList.size();
                for (int i = 0; i < size; i++) {
                    if (isProcessID) {
                        // Removal builds a new object from the id alone and hands it to the
                        // relation set, following the same branch order as the add loop.
                        set.remove(new ProcessOB(((Long) removeList.get(i)).longValue()));
                    } else if (!isProcessID && isProcess) {

                    } else {
                        set.remove(new Module(((Long) removeList.get(i)).longValue()));
                    }

                }

            }

            session.commit();
        } catch (Exception e) {
            rollbackSession(session);
            throw e;
        } finally {
            closeSession(session);
        }
    }
}
