/*
 * Defines a task that starts a named sub-process on the shared ProcessExecutor and, when
 * continueTask is called with parameters, goes on along the outgoing transitions those parameters
 * select. behavior runs execute only when executeIn admits the incoming transition. execute points
 * the executor at the sub-process and starts it, at most once per task. continueTask hands off to
 * executeOut, which filters the outgoing transitions through the ConditionTransition array,
 * records each one it fires by name, and removes this task before the last one fires. The name
 * fields and the conditions are carried through XML and JSON in both directions.
 */
package com.fr.process.pdl.task;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.process.engine.processexecutor.ProcessExecutor;
import com.fr.process.pdl.io.ProcessIOUtils;
import com.fr.process.pdl.transition.ConditionTransition;
import com.fr.process.pdl.transition.TransitionImpl;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

/**
 * 自定义子流程任务
 */
public class SubProTask extends AbstractTask {
    // 子流程名
    private String subname;

    // 父流程名
    private String parentname;

    /**
     * Conditions that turn a parameter value into an outgoing transition name; while null,
     * getOutTransitions(Parameter[]) returns every outgoing transition.
     */
    private ConditionTransition[] conditionTransition;

    public String getSubname() {
        return subname;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public String getParentname() {
        return parentname;
    }

    public void setParentname(String parentname) {
        this.parentname = parentname;
    }

    public void behavior(ProcessExecutor pe, TransitionImpl tl) {
        if (executeIn(pe, tl)) {
            execute(pe);
        }
    }


    protected void execute(ProcessExecutor pe) {
        // The executed flag stops a second arrival from starting the sub-process again.
        if (isExecuted()) {
            return;
        }
        // The parent's process name and parent id are kept so they can be put back if start fails.
        String processname = pe.getProcessname();
        long parentid = pe.getParentid();
        // The executor is switched to the sub-process, with the current process id as the new
        // parent id; after a successful start it is left switched.
        pe.setProcessname(subname);
        pe.setParentid(pe.getId());

        try {
            pe.start();
        } catch (Exception e) {
            // A failure to start puts the executor back on the parent process and is passed on,
            // so the task is not marked executed and the caller sees the failure.
            pe.setProcessname(processname);
            pe.setParentid(parentid);
            throw new RuntimeException(e);
        }

        // Reached only when start returned normally.
        setExecuted(true);

    }

    public void continueTask(ProcessExecutor pe, Parameter[] ps) {
        executeOut(pe, ps);
    }


    /**
     * 获得子进程结束后转向的TransitionImpl。没有参数或没有定义ConditionTransition时返回全部流出连线。
     *
     * @param ps 参数
     * @return 子进程结束后的转向的TransitionImpl。
     */
    public Set getOutTransitions(Parameter[] ps) {
        if (ps == null || ps.length < 1 || conditionTransition == null) {
            return getOutTransitions();
        }
        Set paramNames = new HashSet();// 满足定义的Transition条件name集合
        // For each condition, only the first parameter whose name equals its paraName is
        // evaluated, and break skips later parameters with that name. For example, with conditions
        // on x and y and parameters x and z, only the x condition runs. A null name from execute
        // adds nothing.
        for (ConditionTransition aConditionTransition : conditionTransition) {
            for (Parameter ps1 : ps) {
                if (ps1.getName().equals(aConditionTransition.getParaName())) {
                    String transitionName = aConditionTransition.execute(ps1);
                    if (transitionName != null) {
                        paramNames.add(transitionName);
                    }
                    break;
                }
            }
        }

        // 子进程结束后能转向的路径。
        Set set = new HashSet();
        Iterator iterator = getOutTransitions().iterator();
        while (iterator.hasNext()) {
            TransitionImpl transitionImpl = (TransitionImpl) iterator.next();
            // Transitions are matched by name, so when conditions exist but none yields a name,
            // the result is empty and executeOut fires nothing.
            if (paramNames.contains(transitionImpl.getName())) {
                set.add(transitionImpl);
            }
        }
        return set;
    }


    protected void executeOut(ProcessExecutor pe, Parameter[] ps) {
        Set out = this.getOutTransitions(ps);

        TransitionImpl t;
        Iterator it = out.iterator();

        // count gives the position in the iteration; when it reaches size, the current transition
        // is the last one.
        int size = out.size();
        int count = 0;

        while (it.hasNext()) {
            count++;

            t = (TransitionImpl) it.next();
            // Names already recorded are skipped, so a repeated continueTask does not fire them
            // twice. A skipped last transition also skips the removal below.
            if (getExecutedOutTransitions().contains(t.getName())) {
                continue;
            }

            // The record is saved only when addExecutedOutTransition reports that the name was
            // newly added.
            if (addExecutedOutTransition(t.getName())) {
                saveOrUpdate();
            }

            if (count == size) { // 该Task所有的流出都执行完毕，移除该Task
                pe.removeTask(this);
                remove();
            }

            // Each transition fires only after its name is recorded. The last one fires after
            // removeTask and remove have run.
            pe.executeTransition(t);

        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // The class attribute holds the concrete class name, followed by the inherited content and
        // then the children written below.
        writer.startTAG("Task").attr("class", this.getClass().getName());

        super.writeXML(writer);

        // These tag names are the ones readXML matches when reading back.
        writer.startTAG("Subname").textNode(subname).end();
        writer.startTAG("Parentname").textNode(parentname).end();
        // A task without conditions writes no TriggerTransitions, and reads back with null.
        if (conditionTransition != null) {
            ProcessIOUtils.writeTriggerTransitions(conditionTransition, writer);
        }
        writer.end();
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Only child nodes are inspected here; tags other than the three below are ignored.
        // Parentname is matched ignoring case, while Subname and TriggerTransitions are matched
        // exactly.
        if (reader.isChildNode()) {
            String tm = reader.getTagName();

            if (tm.equals(("Subname"))) {
                setSubname(reader.getElementValue());

            } else if (tm.equals("TriggerTransitions")) {
                conditionTransition = ProcessIOUtils.readTriggerTransitions(reader);

            } else if (tm.equalsIgnoreCase("Parentname")) {
                setParentname(reader.getElementValue());
            }
        }
    }

    /**
     * 从json中解析task
     *
     * @param json json对象
     */
    public void parseJSON(JSONObject json) {
        super.parseJSON(json);
        try {
            // Each key is optional; a missing key leaves the current field value.
            if (json.has("subname")) {
                setSubname(json.getString("subname"));
            }
            if (json.has("parentname")) {
                setParentname(json.getString("parentname"));
            }
            if (json.has("conditiontransitions")) {
                JSONArray array = json.getJSONArray("conditiontransitions");
                // Conditions pass through a HashSet, so ones equal under equals and hashCode
                // collapse into one. The array's order then follows the set's iteration rather
                // than the JSON order.
                Set set = new HashSet();
                for (int i = 0, len = array.length(); i < len; i++) {
                    ConditionTransition conditionTransition = new ConditionTransition();
                    conditionTransition.parseJSON(array.getJSONObject(i));
                    set.add(conditionTransition);
                }
                this.conditionTransition = (ConditionTransition[]) set.toArray(new ConditionTransition[set.size()]);
            }
        } catch (JSONException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage());
        }
    }

    /**
     * 对应parseJSON，创建JSON数据
     *
     * @return json对象
     */
    public JSONObject createJSON() {
        JSONObject task = super.createJSON();
        try {
            task.put("subname", getSubname());
            task.put("parentname", getParentname());
            // A null or empty condition array writes no conditiontransitions key.
            if (conditionTransition != null && conditionTransition.length > 0) {
                JSONArray array = new JSONArray();
                for (int i = 0, len = conditionTransition.length; i < len; i++) {
                    array.put(conditionTransition[i].createJSON());
                }
                task.put("conditiontransitions", array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return task;
    }

    /**
     * Besides the superclass check, only subname and parentname are compared; the conditions do
     * not take part.
     */
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }

        if (!(obj instanceof SubProTask)) {
            return false;
        }

        if (!ComparatorUtils.equals(subname, ((SubProTask) obj).subname)) {
            return false;
        }
        if (!ComparatorUtils.equals(parentname, ((SubProTask) obj).parentname)) {
            return false;
        }

        return true;
    }


}
