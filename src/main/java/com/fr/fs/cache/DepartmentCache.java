/*
 * Keeps every department in memory as a tree under a synthetic root (id -1, parent id -2), with a
 * static Hashtable from department id to tree node for direct lookup. initCacheTree builds the map
 * and the tree from the department DAO, but only while the map is empty. After that, cache,
 * cacheNewName and removeCache keep single entries in step. Each of them guards its id with a lock
 * object from dIDLockCreator and releases it in a finally block. Readers look a node up by id and
 * get its display name, its id path or a cloned department.
 */
package com.fr.fs.cache;

import com.fr.base.DeathCycleException;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.Department;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 缓存整个部门的树结构
 * 
 */
public class DepartmentCache {

    /**
     * Replaced only by reInit; initCacheTree registers it under key -1, so top-level departments
     * whose parent id is -1 hang below it.
     */
    private static DepartmentTreeNode root;
    
    // 缓存树结构，只有DepartmentCache能与缓存打交道，其它方法通过缓存的其它接口进行操作
    private static Map listMap = new Hashtable();
    
    /**
     * Each getIDLock call is paired with releaseIDLock in a finally block, so the release still
     * happens when the locked body throws.
     */
    private static final IDLockCreator dIDLockCreator = new IDLockCreator(); 
    
    static {
        Department dm = new Department();
        dm.setName("root");
        dm.setId(-1L);
        dm.setPid(-2L);
        
        root = new DepartmentTreeNode(dm);
    }
    
    /**
     * Does nothing unless the map is empty, so a repeated call leaves the cache as it is and a
     * failed load can be retried.
     */
    public static void initCacheTree() throws Exception{
        synchronized (listMap) {
            if (listMap.size() == 0) {
                try {

                    listMap.put(new Long(-1L), root);

                    List departs = FSConfig.getInstance().getControl()
                            .getDepartmentDAO().findAll();

                    // The first pass registers every department so the second pass can find any
                    // parent, whatever order findAll returns them in.
                    int departLen = departs.size();
                    for (int i = 0; i < departLen; i++) {
                        Department dp = (Department) departs.get(i);
                        listMap.put(new Long(dp.getId()),
                                new DepartmentTreeNode(dp));
                    }

                    // The root is iterated too. Its parent id -2 is not in the map unless some
                    // department has that id, so the root ends up in noParentList. Departments
                    // whose parent is not cached stay in the map and can be found by id, but
                    // cannot be reached from the root.
                    Iterator it = listMap.entrySet().iterator();
                    List noParentList = new ArrayList();
                    Map.Entry en = null;
                    DepartmentTreeNode p = null;
                    while (it.hasNext()) {
                        en = (Map.Entry) it.next();
                        p = (DepartmentTreeNode)en.getValue();
                        DepartmentTreeNode parent = (DepartmentTreeNode) listMap
                                .get(new Long(p.getDepartment().getPid()));
                        if (parent != null) {
                            parent.addNode(p.getDepartment().getId(), p);
                        } else {
                            // 父节点不存在的部门，尚未处理
                            noParentList.add(p.getDepartment());
                        }
                    }
                } catch (Exception ex) {
                    // Emptying the map makes the next initCacheTree call rebuild from scratch
                    // instead of finding a half-built cache and skipping the load.
                    listMap.clear();
                    throw ex;
                }
            }
        }
    }
    
    public static void reInit()throws Exception {
        synchronized (listMap) {
            Department dm = new Department();
            dm.setName("root");
            dm.setId(-1L);
            dm.setPid(-2L);
            // A fresh root drops every child linked to the old one; the nested lock on listMap
            // inside initCacheTree is reentrant, so the reload runs under the same lock.
            root = new DepartmentTreeNode(dm);
            
            listMap.clear();
            initCacheTree();
        }
    }
    
    public static void cache(Department dp) {
        if (dp == null) {
            return;
        }
        // Negative ids, including the root's -1, are ignored.
        long id = dp.getId();
        if (id >= 0) {
            Object lock = dIDLockCreator.getIDLock(id);
            try {
                synchronized (lock) {
                    if(listMap.containsKey(new Long(dp.getId()))) {
                        // 已经缓存的不重复缓存
                        return;
                    }
                    // A department whose parent is not cached yet is silently skipped, so parents
                    // must be cached before their children.
                    DepartmentTreeNode parent = (DepartmentTreeNode) listMap
                            .get(new Long(dp.getPid()));
                    if (parent != null) {
                        DepartmentTreeNode node = new DepartmentTreeNode(dp);
                        parent.addNode(dp.getId(), node);
                        listMap.put(new Long(dp.getId()), node);
                    }
                }
            } finally {
                dIDLockCreator.releaseIDLock();
            }
        }
    }
    
    /**
     * 更新部门缓存名
     * @param id 部门id
     * @param newName 部门名
     */
    public static void cacheNewName(long id, String newName) {
        if (id < 0) {
            return;
        }
        Object lock = dIDLockCreator.getIDLock(id);
        try {
            synchronized (lock) {
                DepartmentTreeNode node = (DepartmentTreeNode) listMap.get(new Long(id));
                if(node != null) {
                    // Renames the cached object in place, so later display names of this
                    // department and of all its descendants show the new name.
                    node.getDepartment().setName(newName);
                }
            }
        } finally {
            dIDLockCreator.releaseIDLock();
        }
    }
    
    public static DepartmentTreeNode getRootNode() {
        return root;
    }
    
    /**
     * 获取一个DM的拷贝。
     * @return DM
     */
    public static Department getDepartment(long id) {
    	DepartmentTreeNode node = (DepartmentTreeNode) listMap.get(new Long(id));
    	if(node != null) {
	    	try {
	    		// The cached department itself is not handed out; null means either that no node
	    		// is cached for the id or that cloning failed.
	    		return (Department) node.getDepartment().clone();
			} catch (CloneNotSupportedException e) {
				return null;
			}
    	} else {
    		return null;
    	}
    }

    /**
     * 获取显示的名字，层次一般是父/子 的样子
     * @param id
     * @param sp
     * @return 名字
     */
    public static String getShowDepartmentName(long id, String sp) {
        if (id < 0) {
            return null;
        }
        // For department 7 named "East" under department 3 named "Sales" under the root, a
        // separator of "/" gives "Sales/East".
        DepartmentTreeNode node = (DepartmentTreeNode) listMap.get(new Long(
                id));
        if (node != null) {
            return node.getShowName(sp);
        }
        return null;
    }

    /**
     * 获取部门一级一级的id路径
     * @param id
     * @return 父一直到当前的id
     */
    public static Long[] getDepartmentPath(long id) {
        if (id < 0) {
            return null;
        }
        DepartmentTreeNode node = (DepartmentTreeNode) listMap.get(new Long(
                id));
        // The same chain gives [3, 7]: top-level ancestor first, root left out.
        if(node != null) {
            return node.getPath();
        }
        return null;
    }
    
    public static void removeCache(long id) {
        // Starts cycle detection with an empty list of visited ids.
        removeCache(id, new ArrayList());
    }

    /**
     * 删除缓存。
     * @param id 需要删除的缓存的id
     * @param list 已经删除过的，考虑死循环问题
     */
    private static void removeCache(long id, List list) {
        if (id < 0) {
            return;
        }
        // A repeated id means this walk has come back to a node it already visited, and going on
        // would recurse without end.
        if (list.contains(new Long(id))) {
        	// 出现了环，此处进入死循环了。抛出异常
        	throw new DeathCycleException("A Point Cycle in Deparment Cache Tree.");
        }
        list.add(new Long(id));
        Object lock = dIDLockCreator.getIDLock(id);
        try {
            synchronized (lock) {
                DepartmentTreeNode node = (DepartmentTreeNode) listMap.remove(new Long(id));
                if(node != null) {
                    // 删除自身，防止被添加
                    node.removeSelf();
                    
                    // Child ids are snapshotted under the child map's lock. Each child's removal
                    // calls removeSelf, which edits this node's child map, and that does not
                    // disturb this loop.
                    Long[] nodeIDs = node.getNodeIDs();
                    if(nodeIDs != null) {
                        for (int i = 0; i < nodeIDs.length; i++) {
                            removeCache(nodeIDs[i].longValue());
                        }
                    }
                }
            }
        } finally {
            dIDLockCreator.releaseIDLock();
        }
    }
}
