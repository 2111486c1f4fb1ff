/*
 * Keeps system groups, each a named list of process names, in a static map keyed by group name.
 * The map is loaded once, at class load, from stored records and their files. ProcessDefineCache
 * uses it to find the group holding a process or to generate a new group name, then registers the
 * group here, which writes its file. Lookups scan the map, and removal drops the entry and deletes
 * the group file.
 */
package com.fr.process.engine.processexecutor;

import com.fr.base.FRContext;
import com.fr.process.pdl.io.SystemIOUtils;
import com.fr.process.pdl.processdefine.SystemOfProcesses;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

/**
 * 流程实例定义文件车管理类
 */
public class SystemCache {
    //用map缓存系统中存在的所有系统组
    private static HashMap map=new HashMap();

    static{
        // Errors are logged rather than thrown so the class still initializes, possibly with an
        // empty or partial map.
        try{
            initSystemCache();
        }catch (Exception e){
            FRContext.getLogger().log(Level.WARNING, e.getMessage(),e);
        }
    }

    /**
     * 初始化流程缓存
     *
     * @throws Exception
     */
    private static void initSystemCache() throws Exception{
        if (map.size()==0){
            List ss = (List)SystemOfProcesses.getDaoAccess().findAll();
            for(Object o : ss){
                SystemOfProcesses s = (SystemOfProcesses)o;
                // A stored group whose file cannot be read is skipped; the remaining groups still load.
                SystemOfProcesses temp;
                try {
                    temp = SystemIOUtils.readSystem(s.getSystemName());
                } catch (Exception e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                    continue;
                }
                // The stored record's id is copied onto the object read from the group file.
                temp.setId(s.getId());
                map.put(temp.getSystemName(), temp);
            }
        }
    }

    public static String getSystemNameOfProcess(String processName){
        if (map.size() == 0){
            return "";
        }
        String result = "";
        // Returns the first group in HashMap order whose list contains the name, or an empty
        // string when none does; if several groups list the process, which one is returned is not
        // fixed.
        for(Object o : map.keySet()){
            String systemName = (String)o;
            SystemOfProcesses system = (SystemOfProcesses)map.get(systemName);
            int size = system.getProcessesLength();
            for(int i = 0; i < size; i++){
                if(processName.equals(system.getProcess(i))){
                    result = systemName;
                    return result;
                }
            }
        }
        return result;
    }


    /**
     * Never returns empty: a process found in no group gets a generated name, which is not in the
     * map until addSystemOfProcesses is called.
     */
    public static String getOrCreateSystemName(String processName){
        String systemName = getSystemNameOfProcess(processName);
        if(systemName.equals("")){
            systemName = createSystemName();
        }
        return systemName;
    }

    public static String createSystemName(){
        int size = map.size();
        if(size ==0 ){
            return "System1";
        }
        Set nameSet = map.keySet();
        // Candidates start at size + 1, so with System1 and System5 cached (size 2) it tries
        // System3 first. Numbers up to size are never tried, and past System999 a fixed fallback
        // name is returned.
        for(int i = size + 1; i < 1000; i++){
            String idname = "System" + i;
            if(!nameSet.contains(idname)){
                return idname;
            }
        }
        return "Systemsomanysystem";
    }

    public static SystemOfProcesses getSystem(String systemName){
        if (!map.containsKey(systemName)){
            return null;
        }
        return (SystemOfProcesses)map.get(systemName);
    }

    /**
     * 根据ID来获得缓存中的流程
     *
     * @param systemId 系统组的ID
     * @return 系统组对象
     */
    public static SystemOfProcesses getSystemByID(long systemId) throws Exception{
        if (systemId<0){
            return null;
        }
        SystemOfProcesses[] ss = getAllSystem();
        for (int i=0,len=ss.length;i<len;i++){
            if (ss[i].getId() == systemId){
                return ss[i];
            }
        }
        return null;
    }

    public static SystemOfProcesses[] getAllSystem() throws Exception {
        if (map.size()==0)
            return new SystemOfProcesses[0];
        return (SystemOfProcesses[])map.values().toArray(new SystemOfProcesses[map.size()]);
    }

    /**
     * The map entry is replaced before the file is written, so a write failure leaves the cache
     * ahead of the stored file.
     */
    public static void addSystemOfProcesses(SystemOfProcesses s)throws Exception{
        map.put(s.getSystemName(), s);
        SystemIOUtils.writeSystem(s);
    }

    private static void removeSystemByID(long id) throws Exception {
        SystemOfProcesses system = getSystemByID(id);
        if (system != null){
            removeSystem(system.getSystemName());
        }
    }

    public static void removeSystem(String systemName) throws Exception{
        if (getSystem(systemName)==null){
            return;
        }
        map.remove(systemName);
        SystemIOUtils.removeSystemFile(systemName);
    }

    /**
     * Clears the static map for every caller; it is not reloaded, since initSystemCache runs only
     * from the static initializer.
     */
    public void clearCache(){
        map.clear();
    }
}
