/*
 * Unchecked exception thrown when a process lacks the branch needed to continue.
 */
package com.fr.process.engine.exception;

public class NoBranchException extends RuntimeException{
    /**
     * 流程定义中不存在执行下一个任务所需要的分支条件任务，不能执行
     */
    public static String BRANCHERROR="Lack of branch to continue process!";

    public NoBranchException(){
        super(BRANCHERROR);
    }
}
