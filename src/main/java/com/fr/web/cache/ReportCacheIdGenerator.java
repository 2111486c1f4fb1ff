/*
 * Hands out sequential ids for report caches. The report manager's id prefix and an underscore go
 * in front when that prefix is not blank. The counter is shared static state, changed only under a
 * lock on this class.
 */
package com.fr.web.cache;

import com.fr.base.StringUtils;

public class ReportCacheIdGenerator {

    private static int id = 0;
    private static char separator = '_';
    
    public ReportCacheIdGenerator(){
        
    }
    
    public static String getId(){
        int _id = 0;
        // Locks on this class's Class object, loaded by name on first use, so the increment and
        // the read of the counter are atomic.
        synchronized(class$com$fr$web$cache$ReportCacheIdGenerator != null ? class$com$fr$web$cache$ReportCacheIdGenerator : (class$com$fr$web$cache$ReportCacheIdGenerator = class$("com.fr.web.cache.ReportCacheIdGenerator"))) 
        {
            // After 2147483647 the counter restarts, so the next id is 1.
            if(id == 0x7fffffff)
                id = 0;
            id++;
            _id = id;
        }
        // With prefix "A" and counter 5 the result is "A_5"; a blank prefix gives "5".
        String idPre = ReportManager.getInstance().getIdPrefix();
        if(StringUtils.isNotBlank(idPre))
            return (new StringBuffer(idPre)).append(separator).append(_id).toString();
        else
            return Integer.toString(_id);
    }

    /**
     * Turns a missing class into a NoClassDefFoundError that keeps the ClassNotFoundException as
     * its cause.
     */
    static Class class$(String s) {
        Class class1;
        try
        {
            class1 = Class.forName(s);
        }
        catch (ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
        return class1;
    }

    static Class class$com$fr$web$cache$ReportCacheIdGenerator;

    static { 
    	class$com$fr$web$cache$ReportCacheIdGenerator = null;
    }
}
