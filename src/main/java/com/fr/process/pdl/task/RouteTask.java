package com.fr.process.pdl.task;

import com.fr.process.engine.processexecutor.ProcessExecutor;
import com.fr.process.pdl.processdefine.TaskRect;

import java.util.Set;

/**
 * 路由任务
 */
public class RouteTask extends AutoTask {

    /**
     * None of these overrides do any routing work; each getter returns null rather than an empty
     * set.
     */
    public void behavior(ProcessExecutor pe) {
        // Do nothing
    }

    public boolean checkAllInTransitions(ProcessExecutor pe) {
        // Do nothing
        return false;
    }

    public void generateOutTransitions(ProcessExecutor pe) {
        // Do nothing
    }

    public void setInTransitions() {
        // Do nothing
    }

    public void setOutTransitions() {
        // Do nothing
    }

    public Set getBackTransitions() {
        // Do nothing
        return null;
    }

    public Set getBackInTransitions() {
        // Do nothing
        return null;
    }

    /**
     * Callers iterating the result, such as StartTask.checkNextTaskUser if reused, would throw on
     * this null.
     */
    public Set getInTransitions() {
        // Do nothing
        return null;
    }

    public Set getOutTransitions() {
        // Do nothing
        return null;
    }

    public TaskRect getTaskRectangle() {
        // Do nothing
        return null;
    }

}
