/*
 * Static front for the FS system state. isUseFS and setUseingFS read and persist the enabled flag
 * held by FSConfig. initData builds the entry, role, department and module caches once, guarded by
 * DATA_ON, which an environment change resets so that the next call rebuilds them.
 */
package com.fr.fs;

import com.fr.base.FRContext;
import com.fr.fs.cache.DepartmentCache;
import com.fr.fs.cache.EntryCache;
import com.fr.fs.cache.JRoleCache;
import com.fr.fs.cache.ModuleCache;
import com.fr.fs.cache.SRoleCache;

/**
 * 描述:上下文环境，容纳公共信息，这里指的是定义了分析系统是否是启用.
 *
 * 
 */
public class FSContext {
	
	static {
		FRContext.addEnvChangedListener(new FRContext.EnvChangedListener() {
			public void envChanged() {
				DATA_ON = false;
			}

		});
	}
	
    
    /***
     * 什么时候分析系统的功能支持启用?
     */
    public static boolean isUseFS() {
        return FSConfig.getInstance().isUseFS();
    }

    public static void setUseingFS() {
        // The flag is checked without a lock and again under the config's monitor, so concurrent
        // callers write the resource at most once per instance; a failed write is only logged and
        // the in-memory flag stays true.
        if (!isUseFS()){
        	FSConfig fsconfig = FSConfig.getInstance();
        	synchronized(fsconfig){
	            if (!fsconfig.isUseFS()){
	                fsconfig.setUseFS(true);
	                try{
	                    FRContext.getCurrentEnv().writeResource(fsconfig);
	                }catch(Exception ex){
	                    FRContext.getLogger().error(ex.getMessage(), ex);
	                }
	            }
        	}
        }
    }
    
    private static boolean DATA_ON = false;
    
    public static boolean isDataOn(){
    	return DATA_ON;
    }
    
    /**
     * 初始化自身运行所需要的数据,包含一些缓存数据的初始化,在Server启动的时候执行.
     */
    public static void initData(){
    	// Unlocked check so calls after the first load skip the class lock.
    	if(DATA_ON){//提高性能
    		return;
    	}
    	synchronized(classForName("com.fr.fs.FSContext")){
    		if(!DATA_ON){
		        // Each cache is built in its own try, so one failure is logged and the rest still
		        // load; DATA_ON becomes true even when some of them failed.
		        try {
		        	EntryCache.initCacheTree();
		        } catch (Exception ex) {
		            FRContext.getLogger().error("Entry Data inited failed! :"+ex.getMessage(), ex);
		        }
		        try {
		            SRoleCache.initCache();
		        } catch (Exception ex) {
		        	FRContext.getLogger().error("Simple Role Data inited failed! :"+ex.getMessage(), ex);
		        }
		        try {
		            JRoleCache.initCache();
		        } catch (Exception ex) {
		        	FRContext.getLogger().error("Job Role Data inited failed! :"+ex.getMessage(), ex);
		        }
		        try {
		            DepartmentCache.initCacheTree();
		        } catch (Exception ex) {
		        	FRContext.getLogger().error("Department Data inited failed! :"+ex.getMessage(), ex);
		        }
		        try {
		            ModuleCache.initCacheTree();
		        } catch (Exception ex) {
		        	FRContext.getLogger().error("Module Data inited failed! :"+ex.getMessage(), ex);
		        }
		        DATA_ON = true;
    		}
    	}
    }
    
    
    // Loads a class by name; a missing class is raised as NoClassDefFoundError.
    static Class classForName(String className) {
        // Same idiom as in FSConfig: the Class returned is FSContext.class, used as the class lock
        // in initData.
        try {
	        try {
	            return Class.forName(className);
	        } catch (ClassNotFoundException e) {
	            throw new NoClassDefFoundError().initCause(e);
	        }
        } catch (Throwable t) {
        	throw rethrow(t);
        }
    }        
    
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T)t;
	}
}
