/*
 * Manages module records and answers whether a user may use each of twelve built-in modules. Adds
 * and deletes go to ModuleDAO first and only then update ModuleCache, calling ModuleCache.reInit
 * if that cache update throws; the read methods simply delegate to ModuleCache. The privilege
 * checks share one lazily filled M_ID holder that maps fixed "emb:" action strings to the IDs of
 * the saved modules carrying them, and initModuleID must fill it before any ID is read. Each check
 * returns true for the super manager and false for a negative user ID, and otherwise asks
 * UserControl about the resolved module ID.
 */
package com.fr.fs.control;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.base.entity.Module;
import com.fr.fs.cache.ModuleCache;
import com.fr.fs.dao.ModuleDAO;

import java.util.ArrayList;
import java.util.List;

public class ModuleControl {
	/**
	 * Created by the first getInstance call and returned by every later one.
	 */
	private static ModuleControl moduleControl;
	/**
	 * Counts how many times initModuleID has scanned the DAO; once it reaches 5, no further scans
	 * are made.
	 */
	private int ID_INIT_MARK = 0;
	/**
	 * Holds the module IDs resolved from action strings; each starts at -1 until a matching module
	 * is found.
	 */
	private M_ID m_ID = new M_ID();
	
	public static ModuleControl getInstance(){
		if(moduleControl == null){
			moduleControl = new ModuleControl();
		}
		
		return moduleControl;
	}
	
	/**
	 * Returns false for null input and otherwise reports whether the DAO assigned an ID.
	 */
	public boolean addModule(Module m) throws Exception {
		if(m == null) {
			return false;
		}
		
		// Resets the ID to -1 so that a non-negative ID after save can only have come from the
		// DAO.
		m.setId(-1);
		ModuleDAO.getInstance().save(m);
		
		if(m.getId() >= 0) {
			try {
				// The cache is updated only after a successful save; if caching fails, reInit is
				// called and the method still returns true.
				ModuleCache.cache(m);
			} catch(Exception ex) {
				ModuleCache.reInit();
			}
			return true;
		}
		
		return false;
	}
	
	public List getAllModules() {
		return ModuleCache.getAllModules(true);
	}
	
    /**
     * Returns the IDs boxed as Long in cache order, or an empty list when the cache returns null.
     */
    public List getAllModuleIDs() {
		List ms = ModuleCache.getAllModules(false);
		List ids = new ArrayList();
		
		if(ms != null) {
			int len = ms.size();
			Module m = null;
			for(int i = 0; i < len; i++) {
				m = (Module)ms.get(i);
				ids.add(new Long(m.getId()));
			}
		}
		
		return ids;
    }
	
	public boolean deleteModule(long id) throws Exception{
		// The cache entry is removed only when the DAO reports that the row was deleted.
		boolean flag = ModuleDAO.getInstance().deleteByID(id);
		
		if(flag) {
			try {
				ModuleCache.removeCache(id);
			} catch(Exception ex) {
				ModuleCache.reInit();
			}
		}
		
		return flag;
	}	

	public JSONArray getModuleRootShowInfo(long userid) throws JSONException {
		return ModuleCache.getModuleRootShowInfo(userid);
	}
	
    public JSONArray getModuleRootInfo() throws JSONException {
		return ModuleCache.getRootNodeInfo();
	}
    
    public JSONObject getModuleNodeShowInfo(long userID, long m_rootID) 
	    throws JSONException {
		return ModuleCache.getNodeInfo(userID, m_rootID);
    }
    
    /**
     * Scans all stored modules once and records the ID of each whose action matches a known "emb:"
     * string; when an action appears more than once, the last one in the list wins.
     */
    private void initModuleID() throws Exception {
		// The LOG ID alone marks the holder as filled: if a log module is found, no later rescan
		// happens even if other IDs stayed -1. Without one, each call rescans until ID_INIT_MARK
		// reaches 5.
		if(m_ID.LOG >= 0 || ID_INIT_MARK >= 5) {
			return ;
		}
		// Locks on the Class object for ModuleControl, loaded into moduleControlClass on first
		// use, so concurrent callers scan one at a time.
		synchronized(moduleControlClass == null?
        			  (moduleControlClass=loadClass("com.fr.fs.control.ModuleControl")):
        			  moduleControlClass) {
			// Rechecked inside the lock because another thread may have finished a scan while this
			// one waited.
			if(m_ID.LOG >= 0 || ID_INIT_MARK >= 5) {
				return ;
			}
			
			// Counted before the DAO call, so a scan that throws still uses up one of the five
			// attempts.
			ID_INIT_MARK++;
			// Init ModuleID
			List l = ModuleDAO.getInstance().findAll();
			if(l != null) {
				Module m = null;
				int len = l.size();
				for(int index = 0; index < len; index++) {
					m = (Module)l.get(index);
					if("emb:reportmanager".equals(m.getAction())) {
						m_ID.REPORT_MANAGER = m.getId();
					} else if("emb:customer".equals(m.getAction())) {
						m_ID.CUSTOM = m.getId();
					} else if("emb:serversettings".equals(m.getAction())) {
						m_ID.SERVER_SETTINGS = m.getId();
					} else if("emb:datasettings".equals(m.getAction())) {
						m_ID.DATA_SETTINGS = m.getId();
					} else if("emb:registerinfo".equals(m.getAction())) {
						m_ID.REGISTER_INFO = m.getId();
					} else if("emb:monitor".equals(m.getAction())) {
						m_ID.MONITOR = m.getId();
					} else if("emb:accessinfo".equals(m.getAction())) {
						m_ID.ACCESS_INFO = m.getId();
					} else if("emb:log".equals(m.getAction())) {
						m_ID.LOG = m.getId();
					} else if("emb:sysexam".equals(m.getAction())) {
						m_ID.SYSEXAM = m.getId();
					} else if("emb:processmanager".equals(m.getAction())) {
						m_ID.PROCESSMANAGER = m.getId();
					} else if("emb:process".equals(m.getAction())) {
						m_ID.PROCESS = m.getId();
					} else if("emb:title".equals(m.getAction())) {					
						m_ID.TITLE = m.getId();
					}
				}
			}
		}
    }
	
	/**
	 * The super manager is checked first, so it passes even if the module IDs could not be
	 * resolved. Other non-negative users need the report manager ID from initModuleID, and a
	 * still-negative ID raises a RuntimeException instead of returning false.
	 */
	public boolean hasReportManagerModulePrivilege(long userID) 
	    throws Exception {
      // If it's Super Manager, Then return true.
      if(userID == UserControl.getInstance().getSuperManagerID()) {
        return true;
      } else if(userID < 0) {
        return false;
      }
	  
	  this.initModuleID();
	  
	  long REPORTMANAGER_ID = m_ID.REPORT_MANAGER;
      if(REPORTMANAGER_ID < 0) {
        throw new RuntimeException("[Module REPORTMANAGER ID] inited failed!");
      }
      
	  return UserControl.getInstance().hasModulePrivilege(userID, REPORTMANAGER_ID);
	}
	
	/**
	 * Same flow as hasReportManagerModulePrivilege, keyed on the module whose action is
	 * emb:customer.
	 */
	public boolean hasCustomModulePrivilege(long userID) 
	    throws Exception {
      // If it's Super Manager, Then return true.
      if(userID == UserControl.getInstance().getSuperManagerID()) {
        return true;
      } else if(userID < 0) {
        return false;
      }
	  
	  this.initModuleID();
	  
	  long CUSTOM_ID = m_ID.CUSTOM;
      if(CUSTOM_ID < 0) {
        throw new RuntimeException("[Module CUSTOM ID] inited failed!");
      }
      
	  return UserControl.getInstance().hasModulePrivilege(userID, CUSTOM_ID);
	}
	
	/**
	 * Same flow, keyed on the emb:serversettings module.
	 */
	public boolean hasServerSettingsModulePrivilege(long userID) 
	    throws Exception {
      // If it's Super Manager, Then return true.
      if(userID == UserControl.getInstance().getSuperManagerID()) {
        return true;
      } else if(userID < 0) {
        return false;
      }
	  
	  this.initModuleID();
	  
	  long SERVERSETTINGS_ID = m_ID.SERVER_SETTINGS;
      if(SERVERSETTINGS_ID < 0) {
        throw new RuntimeException("[Module SERVERSETTINGS ID] inited failed!");
      }
      
	  return UserControl.getInstance().hasModulePrivilege(userID, SERVERSETTINGS_ID);
	}
	
	/**
	 * Same flow, keyed on the emb:datasettings module.
	 */
	public boolean hasDataSettingsModulePrivilege(long userID) 
	    throws Exception {
      // If it's Super Manager, Then return true.
      if(userID == UserControl.getInstance().getSuperManagerID()) {
        return true;
      } else if(userID < 0) {
        return false;
      }
	  
	  this.initModuleID();
	  
	  long DATASETTINGS_ID = m_ID.DATA_SETTINGS;
      if(DATASETTINGS_ID < 0) {
        throw new RuntimeException("[Module DATASETTINGS ID] inited failed!");
      }
      
	  return UserControl.getInstance().hasModulePrivilege(userID, DATASETTINGS_ID);
	}
	
	/**
	 * Same flow, keyed on the emb:registerinfo module.
	 */
	public boolean hasRegisterInfoModulePrivilege(long userID) 
	    throws Exception {
      // If it's Super Manager, Then return true.
      if(userID == UserControl.getInstance().getSuperManagerID()) {
        return true;
      } else if(userID < 0) {
        return false;
      }
	  
	  this.initModuleID();
	  
	  long REGISTERINFO_ID = m_ID.REGISTER_INFO;
      if(REGISTERINFO_ID < 0) {
        throw new RuntimeException("[Module REGISTERINFO ID] inited failed!");
      }
      
	  return UserControl.getInstance().hasModulePrivilege(userID, REGISTERINFO_ID);
	}
	
	/**
	 * Same flow, keyed on the emb:monitor module.
	 */
	public boolean hasMonitorModulePrivilege(long userID) 
	    throws Exception {
      // If it's Super Manager, Then return true.
      if(userID == UserControl.getInstance().getSuperManagerID()) {
        return true;
      } else if(userID < 0) {
        return false;
      }
	  
	  this.initModuleID();
	  
	  long MONITOR_ID = m_ID.MONITOR;
      if(MONITOR_ID < 0) {
        throw new RuntimeException("[Module MONITOR ID] inited failed!");
      }
      
	  return UserControl.getInstance().hasModulePrivilege(userID, MONITOR_ID);
	}	
	
	/**
	 * Same flow, keyed on the emb:accessinfo module.
	 */
	public boolean hasAccessInfoModulePrivilege(long userID) 
	    throws Exception {
      // If it's Super Manager, Then return true.
      if(userID == UserControl.getInstance().getSuperManagerID()) {
        return true;
      } else if(userID < 0) {
        return false;
      }
	  
	  this.initModuleID();
	  
	  long ACCESSINFO_ID = m_ID.ACCESS_INFO;
      if(ACCESSINFO_ID < 0) {
        throw new RuntimeException("[Module ACCESSINFO ID] inited failed!");
      }
      
	  return UserControl.getInstance().hasModulePrivilege(userID, ACCESSINFO_ID);
	}	
	
	/**
	 * Same flow, keyed on the emb:log module; this is also the ID that initModuleID treats as its
	 * "already filled" marker.
	 */
	public boolean hasLogModulePrivilege(long userID) 
	    throws Exception {
      // If it's Super Manager, Then return true.
      if(userID == UserControl.getInstance().getSuperManagerID()) {
        return true;
      } else if(userID < 0) {
        return false;
      }
	  
	  this.initModuleID();
	  
	  long LOG_ID = m_ID.LOG;
      if(LOG_ID < 0) {
        throw new RuntimeException("[Module LOG ID] inited failed!");
      }
      
	  return UserControl.getInstance().hasModulePrivilege(userID, LOG_ID);
	}	
	
	/**
	 * Same flow, keyed on the emb:sysexam module.
	 */
	public boolean hasSysExamModulePrivilege(long userID) 
	    throws Exception {
      // If it's Super Manager, Then return true.
      if(userID == UserControl.getInstance().getSuperManagerID()) {
        return true;
      } else if(userID < 0) {
        return false;
      }
	  
	  this.initModuleID();
	  
	  long SYSEXAM_ID = m_ID.SYSEXAM;
      if(SYSEXAM_ID < 0) {
        throw new RuntimeException("[Module SYSEXAM ID] inited failed!");
      }
      
	  return UserControl.getInstance().hasModulePrivilege(userID, SYSEXAM_ID);
	}	
	
	/**
	 * Same flow, keyed on the emb:processmanager module.
	 */
	public boolean hasProcessManagerModulePrivilege(long userID) 
	    throws Exception {
      // If it's Super Manager, Then return true.
      if(userID == UserControl.getInstance().getSuperManagerID()) {
        return true;
      } else if(userID < 0) {
        return false;
      }
	  
	  this.initModuleID();
	  
	  long PROCESSMANAGER_ID = m_ID.PROCESSMANAGER;
      if(PROCESSMANAGER_ID < 0) {
        throw new RuntimeException("[Module PROCESSMANAGER ID] inited failed!");
      }
      
	  return UserControl.getInstance().hasModulePrivilege(userID, PROCESSMANAGER_ID);
	}	
	
	/**
	 * Same flow, keyed on the emb:process module, which is matched as a separate exact string from
	 * emb:processmanager.
	 */
	public boolean hasProcessModulePrivilege(long userID) 
	    throws Exception {
      // If it's Super Manager, Then return true.
      if(userID == UserControl.getInstance().getSuperManagerID()) {
        return true;
      } else if(userID < 0) {
        return false;
      }
	  
	  this.initModuleID();
	  
	  long PROCESS_ID = m_ID.PROCESS;
      if(PROCESS_ID < 0) {
        throw new RuntimeException("[Module PROCESS ID] inited failed!");
      }
      
	  return UserControl.getInstance().hasModulePrivilege(userID, PROCESS_ID);
	}
	
	/**
	 * Same flow, keyed on the emb:title module.
	 */
	public boolean hasFSTitlePrivilege(long userID) 
	    throws Exception {
      // If it's Super Manager, Then return true.
      if(userID == UserControl.getInstance().getSuperManagerID()) {
        return true;
      } else if(userID < 0) {
        return false;
      }
	  
	  this.initModuleID();
	  
	  long TITLE_ID = m_ID.TITLE;
      if(TITLE_ID < 0) {
        throw new RuntimeException("[Module TITLE ID] inited failed!");
      }
      
	  return UserControl.getInstance().hasModulePrivilege(userID, TITLE_ID);
	}
	
	/**
	 * Set lazily by initModuleID and then used as its lock object.
	 */
	static Class moduleControlClass;

/**
 * Loads a class by name, turning a missing class into a NoClassDefFoundError.
 **/
static Class loadClass(String className) {
  try {
    return Class.forName(className);
  } catch(ClassNotFoundException ex) {
    // initCause keeps the original ClassNotFoundException attached as the cause of the thrown
    // error.
    throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
  }
}

  /**
   * The value -1 in any field means no module with that action was found in the last scan.
   */
  private class M_ID {
	  private long REPORT_MANAGER = -1;
      private long CUSTOM = -1;
      private long SERVER_SETTINGS = -1;
      private long DATA_SETTINGS = -1;	
      private long REGISTER_INFO = -1;
      private long MONITOR = -1; 
      private long ACCESS_INFO = -1;
      private long LOG = -1;
      private long SYSEXAM = -1;
      private long PROCESSMANAGER = -1;
      private long PROCESS = -1;
      private long TITLE = -1;  
  }
}
