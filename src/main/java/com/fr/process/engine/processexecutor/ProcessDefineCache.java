/*
 * Keeps process definitions in a static map keyed by process name. The map is filled once, when
 * the class loads, from the stored process rows and each row's definition file. Lookups by name or
 * id read only this map, while adding or removing a process also writes or deletes its definition
 * file. Adding a process also files it under a system group through SystemCache, creating the
 * group name and record when no group holds it yet.
 */
package com.fr.process.engine.processexecutor;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.process.pdl.io.ProcessIOUtils;
import com.fr.process.pdl.processdefine.ProcessOB;
import com.fr.process.pdl.processdefine.SystemOfProcesses;

import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

/**
 * 流程实例定义文件车管理类
 */
public class ProcessDefineCache {
    //用map缓存系统中存在的所有流程实例
    private static HashMap map=new HashMap();

    static{
        // Load failures are logged instead of thrown so the class still initializes, leaving the
        // map empty or partly filled.
        try{
            initProcessCache();
        }catch (Exception e){
            FRContext.getLogger().log(Level.WARNING, e.getMessage(),e);
        }
    }

    /**
     * 初始化流程缓存
     *
     * @throws Exception
     */
    private static void initProcessCache() throws Exception{
        if (map.size()==0){
            // Each database row supplies the name used to read the definition file and the id
            // copied onto the loaded object.
            List list=(List)ProcessOB.getDaoAccess().findAll();
            ProcessOB temp=null;
            for (int i=0,len=list.size();i<len;i++){
                ProcessOB ob=(ProcessOB)list.get(i);
                try {
                    temp=ProcessIOUtils.readProcess(ob.getName());
                } catch (Exception e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                    continue;
                }
                // Rows whose definition file cannot be read or yields null are skipped, so they
                // stay unreachable by name or id.
                if (temp!=null){
                    temp.setId(ob.getId());
                    map.put(temp.getName(),temp);
                }
            }
        }
    }
    
    public static ProcessOB getProcess(String processName) throws Exception{
        if (!map.containsKey(processName)){
            return null;
        }
        return (ProcessOB)map.get(processName);
    }

    /**
     * 根据ID来获得缓存中的流程实例
     *
     * @param processid 流程实例的ID
     * @return 流程实例
     */
    public static ProcessOB getProcessByID(long processid) throws Exception{
        // Negative ids never match; otherwise every cached definition is scanned, so the cost
        // grows with the number of processes.
        if (processid<0){
            return null;
        }
        ProcessOB[] pros=getAllProcess();
        for (int i=0,len=pros.length;i<len;i++){
            if (pros[i].getId()==processid){
                return pros[i];
            }
        }
        return null;
    }

    public static ProcessOB[] getAllProcess() throws Exception {
        if (map.size()==0)
            return new ProcessOB[0];
        return (ProcessOB[])map.values().toArray(new 
        		ProcessOB[map.size()]);
    }

    /**
     * The map entry and file are written before the group update, so a failure in the group step
     * leaves the process cached and saved but not grouped.
     */
    public static void addProcessOB(ProcessOB pro) throws Exception {
        map.put(pro.getName(),pro);
        ProcessIOUtils.writeProcess(pro);
        SystemOfProcesses system;
        String systemName="";
        // A process with a non-empty share name joins the group holding that shared process;
        // otherwise it is grouped by its own name, and a name found in no group gets a freshly
        // generated group name.
        String shareProcessName=pro.getShareProcessName();
        if(StringUtils.isNotEmpty(shareProcessName)){
            systemName=SystemCache.getOrCreateSystemName(shareProcessName);
            system=SystemCache.getSystem(systemName);
        }else {
            systemName=SystemCache.getOrCreateSystemName(pro.getName());
            system=SystemCache.getSystem(systemName);
        }
        if(system==null){
            system=new SystemOfProcesses(systemName);
        }
        system.addProcess(pro.getName());
        // An id above -1 means the group already has a stored record; a new group is saved
        // instead.
        if(system.getId()>-1){
            system.update();
        }else{
            system.save();
        }
        SystemCache.addSystemOfProcesses(system);
    }

    private static void removeProcessByID(long processid) throws Exception {
        ProcessOB pro=getProcessByID(processid);
        if (pro!=null){
            removeProcess(pro.getName());
        }
    }

    public static void removeProcess(String processName) throws Exception{
        if (getProcess(processName)==null){
            return;
        }
        map.remove(processName);
        ProcessIOUtils.removeProcessFile(processName);
    }

    /**
     * Empties the static map for all callers; it is not refilled, because initProcessCache runs
     * only from the static initializer.
     */
    public void clearCache(){
        map.clear();
    }
}
