/*
 * Contract for deciding which user IDs may act on the current task; implementations also read and
 * write themselves through XMLJson as a TaskUsers element.
 */
package com.fr.process.pdl.user;

import com.fr.process.engine.processexecutor.ProcessExecutor;
import com.fr.process.pdl.XMLJson;

/**
 * 流程人员类用于返回那个用户可操作当前任务.
 */
public interface TaskUsers extends XMLJson {

    public static final String XML_TAG = "TaskUsers";

    /**
     * 返回那个用户可操作当前任务
     * 
     * @return 用户ID数组
     * @throws java.lang.Exception
     */
    public long[] executeUserID(ProcessExecutor processExecutor) throws Exception ;

}
