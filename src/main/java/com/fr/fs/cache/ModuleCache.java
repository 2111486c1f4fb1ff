/*
 * Keeps a static module tree in memory. root is a synthetic module -1 whose parent is -2, and
 * listMap maps each module id (as a Long) to its ModuleTreeNode. initCacheTree loads every module
 * from ModuleDAO, then links each node to the node named by its parentId. The environment-change
 * listener resets root and clears listMap, so the next initCacheTree reloads from the DAO.
 */
package com.fr.fs.cache;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.base.entity.Module;
import com.fr.fs.dao.ModuleDAO;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ModuleCache {
	
	private static ModuleDAO mDao = ModuleDAO.getInstance();
	

	/**
	 * Replaced by clearModuleCache; the JSON getters read it without any lock.
	 */
	private static ModuleTreeNode root;
	
	private static Map listMap = new Hashtable(128);
	
	
    static{
    	//程序启动时先建好根节点
    	clearModuleCache();
    	
    	FRContext.addEnvChangedListener(new FRContext.EnvChangedListener() {
			public void envChanged() {
				//当环境变化时需要清除数据
				ModuleCache.clearModuleCache();
		    	listMap.clear();
			}
		});
    	
    }
    
    public static void clearModuleCache(){
    	Module module = new Module(-1);
		module.setName("root");
		// No module has id -2, so during linking the root never finds a parent and lands in the
		// orphan list itself.
		module.setParentId(-2);
		root = new ModuleTreeNode(module);
    }
	
    
    public synchronized static void initCacheTree() throws Exception{
    	
    	//检查是否已经初始化
    	synchronized(listMap) {
    		
	    	if (listMap.size()==0) {
	    		try {
	    			// The root is put under -1 so that modules whose parent is -1 attach to it.
	    			listMap.put(new Long(-1), root);
	    			
	    			List moduleList = mDao.findAll();
	    			
	    			int sz = moduleList.size();
	    			
	    			for(int i = 0; i < sz; i++) {
	    				Module module = (Module)moduleList.get(i);
	    				listMap.put(new Long(module.getId()), new ModuleTreeNode(module));
	    			}
	    			
	    			List useless = new ArrayList();
	    			
	    			// Linking runs only after every node is in the map, so the order findAll
	    			// returns does not matter. Nodes with no parent found stay in listMap without
	    			// being attached.
	    			Iterator iter = listMap.entrySet().iterator();//获得map的Iterator
	    			
	    			while(iter.hasNext()) {
	    				ModuleTreeNode mtn = (ModuleTreeNode)((Map.Entry)iter.next()).getValue();
	    				
	    				ModuleTreeNode mitn = (ModuleTreeNode)listMap.get(new Long(mtn.getModule().getParentId())); 
	    				if (mitn!=null) {
	    					mitn.addNode(mtn.getModule().getId(), mtn);
	    				} else {
	    					useless.add(mtn.getModule()); //没父机树的孤儿节点
	    				}
	    			}
	    			
		    	} catch(Exception e) {
		    		// Clearing makes the next call start over instead of seeing a half-filled map.
		    		listMap.clear();
		    		throw e;
		    	}   		
	    	}
    	}
    }
    
	public static synchronized void reInit() throws Exception {
		
		synchronized(listMap) {
			//清掉后从新来
			clearModuleCache();
			
	    	listMap.clear();
	    	
	    	initCacheTree();
		}
	}


	public static JSONArray getModuleRootShowInfo(long userId) throws JSONException{
		return root.createShowModuleConfig(userId);
	}
	
	public static JSONArray getRootNodeInfo() throws JSONException{
		return root.createAllChildrenJSONConfig();
	}
	
	public static JSONObject getNodeInfo(long moduleId, long userId) throws JSONException{
		ModuleTreeNode node = (ModuleTreeNode)listMap.get(new Long(moduleId));
		if (node != null) {
			return node.createShowJSONConfig(userId);
		}
		return null;
	}
	
    /**
     * 获得所有模块
     * 
     * @param clone
     * @return
     */
    public static List getAllModules(boolean clone){
    	// The result includes the synthetic root. With clone false the live cached objects are
    	// returned; a module that fails to clone is left out silently.
    	synchronized(listMap) {
    		
	        Iterator iter = listMap.entrySet().iterator();//获得map的Iterator
	        List modules = new ArrayList(listMap.size());
	        while (iter.hasNext()) {
	            final ModuleTreeNode mtn = (ModuleTreeNode) ((Map.Entry) iter.next()).getValue();
	            
	            if (clone) {
	            	try {
						modules.add(mtn.getModule().clone());
					} catch (CloneNotSupportedException e) {
						continue;
					}
	            } else {
	            	modules.add(mtn.getModule());
	            }
	        }
	        return modules;
    	}
    }
    
    /**
     * 获得模块的副本
     * 
     * @param id
     * @return
     */
    public static Module getModule(long id){
    	ModuleTreeNode node = (ModuleTreeNode)listMap.get(new Long(id));
        if (node != null) {
        	try {
				// Callers get a clone, so edits to it don't reach the cache; a clone failure gives
				// null.
				return (Module)node.getModule().clone();
			} catch (CloneNotSupportedException e) {
				return null;
			}
        }
        
        return null;
    }
    
	public static synchronized void cache(Module module){
    	if (module==null) {
    		return;
    	}       
    		
    	// Modules already cached are ignored, and a module whose parent is not cached is not added
    	// at all, unlike in initCacheTree.
    	if(listMap.containsKey(new Long(module.getId()))) {
    		return;
    	}
    	//还原上层关系
    	ModuleTreeNode parent = (ModuleTreeNode)listMap.get(new Long(module.getParentId()));
    	
    	if(parent != null) {
    		
    		ModuleTreeNode mitn = new ModuleTreeNode(module);
    		
    		listMap.put(new Long(module.getId()), mitn);
    		parent.addNode(module.getId(),mitn);
    	}
	}
 
	/**
	 * Removes the node from listMap and from its parent, then its child ids recursively.
	 */
	public static synchronized void removeCache(long moduleId){
		
		// Negative ids are ignored, so the root (-1) cannot be removed.
		if (moduleId < 0) {
			return;
		}
		
		// The node is removed first, so when children recurse their parent lookup finds nothing.
		// Example: removing 5 with child 7, whose child is 9, detaches 5 from its parent and then
		// removes 7 and 9 from the map.
		ModuleTreeNode node = (ModuleTreeNode)listMap.remove(new Long(moduleId));
		if(node != null) {
			ModuleTreeNode parent = (ModuleTreeNode)listMap.get(new Long(node.getModule().getParentId()));
			if (parent != null) {
				parent.removeNode(moduleId);
			}
			final Long[] keyArray = node.getNodeIDs();
			if (keyArray != null) {
				for (int i = 0; i < keyArray.length; i++) {
					removeCache(keyArray[i].longValue());
				}				
			}
		}
	}
}
