/*
 * Unchecked exception signalling that a task node has no users assigned to run it.
 */
package com.fr.process.engine.exception;

/**
 * 用户任务没有执行人
 */
public class NoUserException extends RuntimeException{
    /**
     * tasknode中没有指定执行的用户或角色，流程无法执行
     */
    public static String NOUSER="Need users to run task!";

    public NoUserException() {
        super(NOUSER);
    }
}
