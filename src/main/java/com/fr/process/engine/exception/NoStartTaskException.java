/*
 * Unchecked exception signalling that a process instance cannot run without a start task.
 */
package com.fr.process.engine.exception;

/**
 * 流程实例没有开始任务
 */
public class NoStartTaskException extends RuntimeException {
    /**
     * 流程实例中缺少开始任务，无法启动
     */
    public static String NOSTARTTASK = "Need a starttask to run processInstance!";

    public NoStartTaskException(){
        super(NOSTARTTASK);
    }
}
