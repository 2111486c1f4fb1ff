/*
 * Holds the string keys under which the process starter, current user, process executor id and
 * activity name are passed.
 */
package com.fr.process.engine.processservice;

/**
 * 决策中所使用到的参数
 */
public class EmbProcessParameters {
    public static final String PROCESSSTARTER = "processStarter";
    public static final String CURRENTUSER = "currentUser";
    public static final String PROCESSEXECUTORID = "processExecutorID";
    public static final String TASKNAME = "taskName";//活动名
}
