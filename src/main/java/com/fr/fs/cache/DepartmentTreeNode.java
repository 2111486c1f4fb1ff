/*
 * Holds one node of the department tree: a Department, a link to its parent, and its children
 * keyed by id in a TreeMap ordered by IDComparator. Display names and id paths are built by
 * recursing up to the top ancestor and appending on the way back down. Any department with a
 * negative id, such as the root, is skipped. All access to the child map locks on that map, and
 * getNodes and getNodeIDs return array snapshots so callers can iterate without holding the lock.
 * createJSONConfig walks downward, nesting each child's JSON under "ChildNodes".
 */
package com.fr.fs.cache;

import com.fr.base.ArrayUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.base.entity.Department;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DepartmentTreeNode {

    private Department department;

    // 父节点，用于拼接名字、路径以及删除自身
    private DepartmentTreeNode parent = null;

    // 子节点，按id排序
    private Map nodeMap = new TreeMap(IDComparator.getIstance());

    /**
     * Starts with no parent and no children; the parent link is set only when another node's
     * addNode takes this one in.
     */
    protected DepartmentTreeNode(Department departMent) {
        this.department = departMent;
    }

    /**
     * Adding a second child under the same id replaces the first one in the map, and the parent
     * link of the new child points here.
     */
    public void addNode(long id, DepartmentTreeNode node) {
        synchronized (nodeMap) {
            nodeMap.put(new Long(id), node);
        }
        node.setParent(this);
    }

    private void setParent(DepartmentTreeNode node) {
        this.parent = node;
    }

    /**
     * 删除自身指针，防止被添加
     */
    protected void removeSelf() {
        // Needs a parent. Only detaches this node from its parent's child map; its own children
        // and its parent link stay as they are.
        this.parent.removeNode(this.department.getId());
    }


    public String getShowName(String sp) {
        StringBuffer sb = new StringBuffer();
        this.apName(sb, sp);
        return sb.toString();
    }

    private void apName(StringBuffer sb, String sp) {
        if (this.parent != null) {
            this.parent.apName(sb, sp);
        }
        if (this.department.getId() < 0) {
            // 根的部门不加
            return;
        }
        if (sp != null) {
            // The separator goes only between two names, never before the first one.
            if (sb.length() > 0) {
                sb.append(sp);
            }
        }
        sb.append(this.department.getName());
    }

    public Long[] getPath() {
        List list = new ArrayList();
        this.apPath(list);
        return (Long[]) list.toArray(new Long[list.size()]);
    }

    private void apPath(List list) {
        if (this.parent != null) {
            this.parent.apPath(list);
        }
        if (this.department.getId() < 0) {
            // 根的部门不加
            return;
        }
        list.add(new Long(this.department.getId()));
    }

    /**
     * 此方法一般只用于删除自身的引用
     * 
     * @param id
     */
    private void removeNode(long id) {
        synchronized (nodeMap) {
            nodeMap.remove(new Long(id));
        }
    }

    /**
     * 只锁定自身所有子节点的信息
     * 
     * @return 指定属性
     */
    public DepartmentTreeNode[] getNodes() {
        return (DepartmentTreeNode[])getNodes(false);
    }

    /**
     * 只锁定自身所有子节点的信息
     * 
     * @return 指定属性
     */
    protected Long[] getNodeIDs() {
        return (Long[])getNodes(true);
    }

    /**
     * The entries are copied into an array, in key order, while the lock is held.
     */
    private Object[] getNodes(boolean needIDs) {
        synchronized (nodeMap) {
            Iterator it = nodeMap.entrySet().iterator();
            List list = new ArrayList(nodeMap.size());
            Map.Entry en = null;
            while (it.hasNext()) {
                en = (Map.Entry) it.next();
                if (needIDs) {
                    list.add(en.getKey());
                } else {
                    list.add(en.getValue());
                }
            }
            if (needIDs) {
                return list.toArray(new Long[list.size()]);
            } else {
                return list.toArray(new DepartmentTreeNode[list.size()]);
            }
        }
    }

    /**
     * 获取本节点的部门
     * 
     * @return 部门
     */
    protected Department getDepartment() {
        return this.department;
    }

    public JSONObject createJSONConfig()
            throws JSONException {
        JSONObject jo = department.createJSONConfig();
        DepartmentTreeNode[] children = this.getNodes();
        // A leaf node gets no "ChildNodes" key at all rather than an empty array.
        if (!ArrayUtils.isEmpty(children)) {
            JSONArray ja = new JSONArray();
            for (int i = 0; i < children.length; i++) {
                ja.put(children[i].createJSONConfig());
            }
            jo.put("ChildNodes", ja);
        }
        return jo;
    }

}
