/*
 * Represents a task record belonging to a process: its name, start and end times, the ids of the
 * executing process and its starter, the process name and the initial parameters. Persistence goes
 * through a DaoAccess and a TaskInfoTableMapper, both created lazily in static fields and shared
 * by every instance. save stores the id returned by the DAO, and update and remove require that
 * id. createJSON turns the record into the JSON shape sent out, with the parameters under "tags".
 */
package com.fr.process.engine.processservice;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.core.DateUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.process.dao.DaoAccess;
import com.fr.process.dao.DaoObject;
import com.fr.process.pdl.json.JSONTrans;
import com.fr.web.platform.TransmitParameters;

import java.util.Date;
import java.util.logging.Level;

/**
 * 流程所辖的一些任务，类似于用户的 Task
 */
public class TaskInfo extends DaoObject implements JSONTrans {

    /**
     * These are the property names TaskInfoTableMapper maps to columns; PROCESSEXECUTORID is all
     * lower case, like the field processexecutorid.
     */
    public static final String PROCESSEXECUTORID = "processexecutorid";
    public static final String PROCESSNAME = "processName";
    public static final String PARAMETERS = "parameters";
    public static final String STARTTIME = "startTime";
    public static final String ENDTIME = "endTime";
    public static final String PROCESSSTARTER = "processStarter";

    private static DaoAccess daoAccess = null;
    private static ObjectTableMapper tableMapper = null;

    private String name;
    private Date startTime;
    private Date endTime;
    /**
     * -1 marks an unset executor id; createJSON then leaves the key out.
     */
    private long processexecutorid = -1;
    private String processName;
    private TransmitParameters parameters = new TransmitParameters();//流程初始化参数
    /**
     * Stays -1 when built with the five-argument constructor.
     */
    private long processStarter = -1;

    public TaskInfo(){
    }

    public TaskInfo(String name, Date startTime, Date endTime, long processExecutorID, String processName) {
        // This constructor starts with empty parameters, so createJSON and addParameter can be
        // used on the result.
        this(name, startTime, endTime, processExecutorID, processName, new TransmitParameters(), -1);
    }

    public TaskInfo(String name, Date startTime, Date endTime, long processExecutorID, String processName, TransmitParameters parameters, long processStarter) {
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.processexecutorid = processExecutorID;
        this.processName = processName;
        this.parameters = parameters;
        this.processStarter = processStarter;
    }

    public long getProcessStarter() {
        return processStarter;
    }

    public void setProcessStarter(long processStarter) {
        this.processStarter = processStarter;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    /**
     * Created on the first call and then reused by every TaskInfo.
     */
    public static DaoAccess getDaoAccess() {
        if (daoAccess == null) {
            daoAccess = new DaoAccess(TaskInfo.class);
        }
        return daoAccess;
    }

    public static ObjectTableMapper getObjectTableMapper() {
        if (tableMapper == null) {
            tableMapper = new TaskInfoTableMapper();
        }
        return tableMapper;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public long getProcessexecutorid() {
        return processexecutorid;
    }

    public void setProcessexecutorid(long taskexecutorid) {
        this.processexecutorid = taskexecutorid;
    }

    protected int hashCode4Properties() {
        return 0;
    }

    public boolean equals4Properties(Object object) {
        return false;
    }

    public void save() {
        // The DAO returns the stored record's key, which becomes this object's id so that later
        // update and remove calls pass their id check.
        this.setId(getDaoAccess().save(this));
    }

    public void update() {
        // A negative id means the record was never saved; the call is only logged and nothing is
        // written.
        if (getId() < 0) {
            FRContext.getLogger().log(Level.INFO, "Need ID to update!");
            return;
        }
        getDaoAccess().update(this);
    }

    public void remove() {
        if (getId() < 0) {
            FRContext.getLogger().log(Level.INFO, "Need ID to remove!");
            return;
        }
        getDaoAccess().removeByID(getId());
    }

    public void parseJSON(JSONObject jo) {
    }

    public JSONObject createJSON() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", this.getId());
            jo.put("name", name);
            // Only ids of 0 or more are written, so the default -1 leaves the key absent.
            if(processexecutorid > -1){
                jo.put(PROCESSEXECUTORID, processexecutorid);
            }
            jo.put("processname", processName);
            // The start time is always formatted, while endtime is only present once endTime is
            // set.
            jo.put("starttime", DateUtils.DATETIMEFORMAT2.format(startTime));
            if(endTime != null){
                jo.put("endtime", DateUtils.DATETIMEFORMAT2.format(endTime));
            }
            // The parameters are emitted under the key "tags", not "parameters".
            jo.put("tags", parameters.createJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    public void addParameter(Parameter parameter){
        parameters.add(parameter);
    }
}
