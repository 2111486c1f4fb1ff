/*
 * Declares static hooks on process instances, addressed by instance id or all at once.
 */
package com.fr.process.engine.processexecutor;

public class ProcessExecutorUtils {

    public static void activeAllInstance(){

    }

    public static void continueInstance(long id){
    }

    public static void stopInstance(long id){
    }
}
