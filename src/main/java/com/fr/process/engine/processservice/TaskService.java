/*
 * Keeps a single TaskService instance in a static field that getInstance returns; createTasks
 * returns null for any process executor and human task given.
 */
package com.fr.process.engine.processservice;

import com.fr.process.engine.processexecutor.ProcessExecutor;
import com.fr.process.pdl.task.HumanTask;

public class TaskService
{

    private static TaskService ts = new TaskService();

    public TaskService getInstance()
    {
        return ts;
    }

    public void saveTasks()
    {
    }

    public void getUserPersonalTasks()
    {
    }


    public void getUserGroupTasks()
    {
    }

    public void continueTask()
    {
    }

    public TaskInfo createTasks(ProcessExecutor pe, HumanTask ht)
    {
        return null;
    }
}
