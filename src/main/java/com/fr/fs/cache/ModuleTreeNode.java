/*
 * Holds one module plus its child nodes and renders the subtree as JSON, either in full or
 * filtered by a user's module privileges. Children live in a map keyed by Long id, ordered by the
 * comparator from IDComparator and guarded by locking the map itself. Every walk first takes an
 * array snapshot through getNodes, so recursion runs on a copy while addNode and removeNode may
 * change the live map. Visibility checks look up Long module ids in the privilege set.
 */
package com.fr.fs.cache;

import com.fr.base.ArrayUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.base.entity.Module;
import com.fr.fs.control.UserControl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A tree like class for module cache.
 */
public class ModuleTreeNode {
	private Module module;

	/**
	 * Maps child id to child node; a second put with the same id replaces the earlier child.
	 */
	private Map nodeMap = new TreeMap(IDComparator.getIstance());

	protected ModuleTreeNode(Module module) {
		this.module = module;
	}
	
	protected void addNode(long parentModuleID, ModuleTreeNode node) {
		synchronized (nodeMap) {
			nodeMap.put(new Long(parentModuleID), node);
		}
	}
	
	protected void removeNode(long id) {
		synchronized (nodeMap) {
			nodeMap.remove(new Long(id));
		}
	}
	
	private ModuleTreeNode[] getNodes() {
		return (ModuleTreeNode[])getNodes(true);
	}
	
	protected Long[] getNodeIDs() {
		return (Long[])getNodes(false);
	}
	
	/**
	 * 得到属性为true的所有节点.
	 * 如果属性为false,则得到节点id组成的数组.
	 */
	private Object[] getNodes(boolean needNodes) {
		// The copy is made under the map lock, so callers get a consistent array, in map order,
		// that later changes to the map do not touch.
		synchronized (nodeMap) {
			Iterator iter = nodeMap.entrySet().iterator();
			List list = new ArrayList(nodeMap.size());
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				if (needNodes) {
					list.add(entry.getValue());
				} else {
					list.add(entry.getKey());
				}
			}
			// Typed arrays let the two wrappers cast the result straight to ModuleTreeNode[] or
			// Long[].
			if (needNodes) {
				return list.toArray(new ModuleTreeNode[list.size()]);
			} else {
				return list.toArray(new Long[list.size()]);
			}
		}
	}
	
	/**
	 * Returns module.
	 * @return module
	 */
	protected Module getModule() {
		return module;
	}
	
	
	
	/**
	 * Lists only the direct children visible to the user, each as its own module config without
	 * its children. A negative id other than the super manager id, or a null privilege set, gives
	 * an empty array.
	 */
	public JSONArray createShowModuleConfig(long userID) throws JSONException {
        JSONArray layer1 = new JSONArray();

        if (userID < 0 && userID != UserControl.getInstance().getSuperManagerID()) {
			return layer1;
		}
		Set privilegeSet = UserControl.getInstance().getAllModulePrivileges(userID);
		if (privilegeSet == null) {
			return layer1;
		}
        ModuleTreeNode[] nools = getNodes();
		for (int i = 0; i < nools.length; i++) {
			if (nools[i].isVisible(privilegeSet)) {
				layer1.put(nools[i].module.createJSONConfig());
			}
		}
		return layer1;
	}
	
	/**
	 * A node is visible when its own module id is in the set or, searched depth first, any
	 * descendant's is; the search stops at the first hit.
	 */
	private boolean isVisible(Set privilegeSet) {
		if (privilegeSet == null) {
			return false;
		}
		Long key = new Long(this.module.getId());
		if (privilegeSet.contains(key)) {
			return true;
		}
        ModuleTreeNode[] nools = getNodes();
		if (!ArrayUtils.isEmpty(nools)) {
			for (int i = 0; i < nools.length; i++) {
				if (nools[i].isVisible(privilegeSet)) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

    /**
     * Builds the full subtree regardless of privileges: a node with children gets a ChildNodes
     * array, and a node without children gets leaf true.
     */
    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = module.createJSONConfig();
        ModuleTreeNode[] nools = getNodes();
		if (!ArrayUtils.isEmpty(nools)) {
            JSONArray nodes = new JSONArray();
			for (int i = 0; i < nools.length; i++) {
				nodes.put(nools[i].createJSONConfig());
			}
			jo.put("ChildNodes", nodes);
		} else {
			jo.put("leaf", true);
		}
		return jo;
	}
    
    public JSONArray createAllChildrenJSONConfig() throws JSONException {
		
		ModuleTreeNode[] nools = getNodes();
        JSONArray modules = new JSONArray();
        if (!ArrayUtils.isEmpty(nools)) {
            for (int i = 0; i < nools.length; i++) {
				modules.put(nools[i].createJSONConfig());
			}
        }
		
		return modules;
    }
	
    /**
     * Never returns null: when nothing is visible the result is an empty object.
     */
    public JSONObject createShowJSONConfig(long userID) throws JSONException {
		JSONObject jo = createShowJSONConfig(UserControl.getInstance().getAllModulePrivileges(userID), false);
		if (jo == null) {
			jo = new JSONObject();
		}
		return jo;
	}
	
    /**
     * A node is kept if its module id is in the set, if an ancestor's was (parentVisible carries
     * that down), or if any child is kept. Example: A has child B, B has child C, and the set
     * holds only B's id. C is kept as a leaf because B passed true, B gets ChildNodes [C], and A,
     * not granted itself, is kept with ChildNodes [B].
     */
    private JSONObject createShowJSONConfig(Set privilegeSet, boolean parentVisible)
            throws JSONException {
        if (!parentVisible && privilegeSet == null) {
			return null;
		}
		Long key = new Long(this.module.getId());
		if (privilegeSet.contains(key)) {
			parentVisible = true;
		}
        JSONObject jo = null;
        ModuleTreeNode[] nools = getNodes();
		if (!ArrayUtils.isEmpty(nools)) {
            JSONArray nodes = new JSONArray();
			for (int i = 0; i < nools.length; i++) {
                JSONObject tempJO = nools[i].createShowJSONConfig(privilegeSet, parentVisible);
				if (tempJO != null) {
					nodes.put(tempJO);
				}
			}
			// Without its own grant and with no kept children, this node and its whole subtree are
			// dropped by returning null.
			if (parentVisible || nodes.length() > 0) {
				jo = this.module.createJSONConfig();
				jo.put("ChildNodes", nodes);
			}
		} else if (parentVisible) {
			jo = this.module.createJSONConfig();
			jo.put("leaf", true);
		}
		return jo;
	}


}
