/*
 * Implements the shared behaviour of process tasks. Each task holds its definition: a name, a join
 * mode, its outgoing transitions, a center point and a description. It also holds its run state:
 * an executed flag and the names of the in and out transitions already taken. Subclasses drive a
 * run by calling executeIn to record an arriving transition and test the join rule, then execute
 * to mark the task done, then executeOut to fire each outgoing transition not yet taken. When
 * those steps record a new name, the run state is written to a Task4Database record through
 * saveOrUpdate. The definition is read and written as both XML and JSON, and clone4Exe gives a
 * copy with empty run state.
 */
package com.fr.process.pdl.task;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.dao.DAOUtils;
import com.fr.process.engine.processexecutor.ProcessExecutor;
import com.fr.process.pdl.io.ProcessIOUtils;
import com.fr.process.pdl.processdefine.CenterPoint;
import com.fr.process.pdl.transition.TransitionImpl;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class AbstractTask implements Task {

    private String name;
    /**
     * Join rule used by executeIn: 0 waits for every forward in transition and 1 fires on any
     * single arrival. Any other value makes executeIn return false unless the task is already
     * executed or the arrival is a back transition.
     */
    private int joinMode = 0;
    private boolean executed = false;
    /**
     * Holds TransitionImpl objects, while the two executed sets below hold transition names as
     * strings.
     */
    private Set outTransitions = new HashSet();//转移

    //流程执行的状态：当前执行任务完成操作的入转移
    private Set executedInTransitions = new HashSet();
    //流程执行的状态：当前执行任务完成操作的出转移
    private Set executedOutTransitions = new HashSet();
    //父任务
    private Task parentTask;

    // 与数据库机制相关信息
    protected Task4Database datatask;            // 持久层对象

    private CenterPoint centerPoint;

    // 记录原始name
    private String oldname;
    private String descript;//描述，默认为空。

    public String getDescript() {
        return descript;
    }

    public void setDescript(String _descript) {
        descript = _descript;
    }

    /**
     * Null unless parseJSON was given an oldname that differs from the name it set.
     */
    public String getOldName() {
        return oldname;
    }

    //判断主要属性
    public boolean equalsMainProper(Object o) {
        // Only the name is compared here; equals adds out transitions, join mode and center point
        // on top of it.
        if (o == null)
            return false;
        if (!(o instanceof AbstractTask))
            return false;
        if (!ComparatorUtils.equals(this.name, ((AbstractTask) o).name)) {
            return false;
        }
        return true;
    }

    /**
     * The description, parent, persistence record and run state take no part in equality.
     */
    public boolean equals(Object o) {
        if (!equalsMainProper(o))
            return false;
        if (!ComparatorUtils.equals(this.outTransitions, ((AbstractTask) o).outTransitions)) {
            return false;
        }
        if (this.joinMode != ((AbstractTask) o).joinMode) {
            return false;
        }
        if (!ComparatorUtils.equals(this.centerPoint, ((AbstractTask) o).centerPoint)) {
            return false;
        }
        return true;
    }

    // 执行当前任务
    protected void execute(ProcessExecutor pe) {
        // A second call leaves the flag as it is; automatic subclasses override this to do their
        // own work.
        if (isExecuted()) {//已执行
            return;
        }
        setExecuted(true);
    }

    //处理入转移，返回是否满足执行当前任务的条件
    protected boolean executeIn(ProcessExecutor pe, TransitionImpl trans) {
        // An executed task accepts any further arrival without adding itself to the executor
        // again.
        if (isExecuted()) {//已执行
            return true;
        }
        // The task is listed with the executor before the join check, so an and-join task that is
        // still waiting for other arrivals stays listed.
        pe.addTask(this);
        if (trans != null) {
            // The record is written only when the name is new, so a repeated arrival over the same
            // transition is neither counted nor saved twice.
            if (addExecutedInTransition(trans.getName())) {
                saveOrUpdate();
            }
        }
        //后退转移不需检测其它入转移的执行情况
        if (trans != null && trans.isBack()) {
            return true;
        }
        if (getJoinMode() == 1) {//任意
            return true;
        } else if (getJoinMode() == 0) {//与
            // The check compares counts. With three forward in transitions, the task fires once
            // three distinct names have been recorded.
            if (getInTransitions(pe).size() == getExecutedInTransitions().size()) {
                return true;
            }
        }
        return false;
    }

    //执行流出转移
    protected void executeOut(ProcessExecutor pe) {
        // Every outgoing transition not yet taken is recorded, persisted and then fired through
        // the executor.
        Set transitions = getOutTransitions();
        int len = transitions.size();
        int index = 0;
        //遍历现有的转移
        Iterator tranIt = transitions.iterator();
        while (tranIt.hasNext()) {
            index += 1;
            TransitionImpl trans = (TransitionImpl) tranIt.next();
            if (getExecutedOutTransitions().contains(trans.getName())) {//已执行过的转移
                continue;
            }
            if (addExecutedOutTransition(trans.getName())) {
                saveOrUpdate();
            }
            // index counts every visited transition, including skipped ones. With two transitions,
            // the task leaves the executor and its record is deleted just before the second one in
            // iteration order fires. If that last one was already taken, the continue bypasses
            // this removal.
            if (index == len) {//最后一个，整个任务都执行完了
                pe.removeTask(this);//从执行器的task队列中移除
                this.remove();
            }
            // Removal comes before firing, so whatever the transition triggers runs with this task
            // already gone.
            pe.executeTransition(trans);
        }
    }

    public boolean isExecuted() {
        return executed;
    }

    public void setExecuted(boolean executed) {
        this.executed = executed;
    }

    public String getType() {
        // Returns the name DAOUtils.getClassNameWithOutPath gives for the runtime class,
        // lower-cased; createJSON stores it under type.
        return DAOUtils.getClassNameWithOutPath(this.getClass()).toLowerCase();
    }

    // 与数据库相关的操作
    private Task4Database createTask() {
        // The record is built on first use and refreshed from the live state otherwise, so every
        // save or update writes the current flag and transition sets.
        if (datatask == null) {
            datatask = new Task4Database(getName(), isExecuted(), executedInTransitions, executedOutTransitions);
        } else {
            datatask.setExecuted(isExecuted());
            datatask.setExecutedInTransitions(executedInTransitions);
            datatask.setExecutedOutTransitions(executedOutTransitions);
        }
        return datatask;
    }

    public void setTask4Database(Task4Database task) {
        datatask = task;
    }

    public Task4Database getTask4Database() {
        return datatask;
    }

    protected long saveOrUpdate() {
        // A negative id marks a record never saved. A failed update returns -1 instead of the id.
        if (createTask().getId() < 0) {
            return save();
        } else {
            if (update()) {
                return datatask.getId();
            } else {
                return -1;
            }
        }
    }

    protected long save() {
        // The id returned by the DAO is stored on the record, which moves later calls onto the
        // update path.
        createTask().setId(Task4Database.getDaoAccess().save(datatask));
        return datatask.getId();
    }

    protected boolean update() {
        return Task4Database.getDaoAccess().update(createTask());
    }

    public String getID() {
        // Asking for the id of an unsaved task saves its record first.
        if (datatask != null && datatask.getId() >= 0) {
            return "" + datatask.getId();
        }
        return "" + save();
    }

    public void remove() {
        // Drops the reference after deleting the record, so a later saveOrUpdate builds and saves
        // a fresh one.
        if (datatask == null) {
            return;
        }
        datatask.remove();
        datatask = null;
    }

    //添加已执行的入转移
    public boolean addExecutedInTransition(String name) {
        // Returns false for a name already present; executeIn and executeOut rely on this to skip
        // persisting.
        return executedInTransitions.add(name);
    }

    //移除已执行的入转移
    public boolean removeExecutedInTransition(String name) {
        return executedInTransitions.remove(name);
    }

    //添加已执行的出转移
    public boolean addExecutedOutTransition(String name) {
        return executedOutTransitions.add(name);
    }

    //移除已执行的出转移
    public boolean removeExecutedOutTransition(String name) {
        return executedOutTransitions.remove(name);
    }

    //添加一个出转移
    public boolean addOutTransition(TransitionImpl out) {
        return outTransitions.add(out);
    }

    //移除一个出转移
    public boolean removeOutTransition(TransitionImpl out) {
        return outTransitions.remove(out);
    }

    /*
     * 获取当前任务的入转移，后退转移不计在内
     */
    public Set getInTransitions(ProcessExecutor pe) {
        // Back transitions are removed, through the iterator, from the set the process definition
        // returns, and that same set is returned.
        Set ins = pe.getProcessDefine().getInTransitions(this);
        Iterator it = ins.iterator();
        while (it.hasNext()) {
            TransitionImpl trans = (TransitionImpl) it.next();
            if (trans.isBack()) {
                it.remove();
            }
        }
        return ins;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CenterPoint getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(CenterPoint centerPoint) {
        this.centerPoint = centerPoint;
    }

    public Set getOutTransitions() {
        return outTransitions;
    }

    public Set getExecutedInTransitions() {
        return executedInTransitions;
    }

    public Set getExecutedOutTransitions() {
        return executedOutTransitions;
    }

    public int getJoinMode() {
        return joinMode;
    }

    public void setJoinMode(int joinMode) {
        this.joinMode = joinMode;
    }

    public void setParent(Task parent) {
        this.parentTask = parent;
    }

    public Task getParent() {
        return this.parentTask;
    }

    protected int hashCode4Properties() {
        return 0;
    }

    public boolean equals4Properties(Object o) {
        return false;
    }

    public void readXML(XMLableReader reader) {
        // Handles whichever node the reader is on: attributes give the description and each known
        // child tag fills one field.
        if (reader.isAttr()) {
            this.setDescript(reader.getAttrAsString("descript", null));
        }

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Name")) {
                this.setName(reader.getElementValue());
            } else if (tagName.equals("JoinMode")) {
                // A JoinMode value that is not an integer throws NumberFormatException out of this
                // method.
                this.setJoinMode(new Integer(reader.getElementValue()));
            } else if (tagName.equals("Transitions")) {
                // Replaces the whole set rather than adding to it.
                this.outTransitions = ProcessIOUtils.readSetTransition(reader);
            } else if (tagName.endsWith("CenterPoint")) {
                CenterPoint r = new CenterPoint();
                reader.readXMLObject(r);
                this.centerPoint = r;
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Writes the attribute before any child tag. Subclasses open the enclosing Task tag before
        // calling this.
        writer.attr("descript", this.getDescript());

        writer.startTAG("Name").textNode(this.getName()).end();
        writer.startTAG("JoinMode").textNode(this.getJoinMode() + "").end();

        if (this.centerPoint != null)
            this.centerPoint.writeXML(writer);

        ProcessIOUtils.writeSetTransition(this.getOutTransitions(), writer);
    }

    //通过名称是否一致来判断是否改名
    public void parseJSON(JSONObject jo) {
        // Any failure stops parsing at that key and is swallowed, so fields set before it keep
        // their new values.
        try {
            if (jo.has("name"))
                this.setName(jo.getString("name"));
            // oldname is kept only when it differs from the current name.
            if (jo.has("oldname") && !this.name.equals(jo.getString("oldname")))
                this.oldname = jo.getString("oldname");

            if (jo.has("descript"))
                this.setDescript(jo.getString("descript"));

            if (jo.has("joinMode"))
                this.setJoinMode(jo.getInt("joinMode"));

            if (jo.has("centerPoint")) {
                this.centerPoint = new CenterPoint();
                this.centerPoint.parseJSON(jo.getJSONObject("centerPoint"));
            }

            if (jo.has("transitions")) {
                JSONArray jas = jo.getJSONArray("transitions");
                int size = jas.length();
                for (int i = 0; i < size; i++) {
                    JSONObject joo = jas.getJSONObject(i);
                    TransitionImpl transition = new TransitionImpl();
                    transition.parseJSON(joo);
                    // Transitions are added to the existing set, unlike readXML which replaces it.
                    this.outTransitions.add(transition);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * descript is written only when non-empty and transitions only when there is at least one. A
     * JSONException is printed and the partly filled object is still returned.
     */
    public JSONObject createJSON() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("name", this.getName());
            jo.put("joinMode", this.getJoinMode());
            jo.put("type", this.getType());

            if (this.centerPoint != null)
                jo.put("centerPoint", this.centerPoint.createJSON());

            if (StringUtils.isNotEmpty(this.descript))
                jo.put("descript", this.descript);

            if (this.outTransitions.size() > 0) {
                Iterator it = this.outTransitions.iterator();
                JSONArray jas = new JSONArray();
                while (it.hasNext()) {
                    TransitionImpl transition = (TransitionImpl) (it.next());
                    jas.put(transition.createJSON());
                }
                jo.put("transitions", jas);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo;
    }

    //判断任务
    public boolean checkUser(ProcessExecutor pe) {
        // The base accepts every executor; FormTask overrides this with a real user check.
        return true;
    }

    /**
     * 克隆一个用于执行的副本，已执行的转移状态被重置
     */
    public Object clone4Exe() throws CloneNotSupportedException {
        // Object.clone copies fields by reference, so the name, out transitions, record and center
        // point are shared with the original. Only the two executed sets are fresh.
        AbstractTask task = (AbstractTask) super.clone();
        task.executedInTransitions = new HashSet();
        task.executedOutTransitions = new HashSet();
        return task;
    }


}
