/*
 * Holds one scheduled task (its name, description, trigger, parameters and output) and the mapping
 * that stores it in TABLE_NAME, tied to a reportlet entry through groupId. createJSONConfig builds
 * the task's JSON view and asks the shared Quartz scheduler for the live trigger state once the
 * trigger's start time has passed. The trigger is stored as a single number: its first digit
 * selects the trigger class and the remaining digits are that trigger's id, so saving a task first
 * saves its trigger. Replacing the scheduled output through its setter can delete the previous
 * output row at once.
 */
package com.fr.fs.schedule.task;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.ReflectionUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.CompatiableIDFCMapper;
import com.fr.data.dao.FCValueMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.fs.schedule.ScheduleContext;
import com.fr.fs.schedule.entry.ReportletEntry;
import com.fr.fs.schedule.output.ScheduledOutput;
import com.fr.fs.schedule.trigger.CalendarITrigger;
import com.fr.fs.schedule.trigger.ITrigger;
import com.fr.fs.schedule.trigger.OnceITrigger;
import com.fr.fs.schedule.trigger.SimpleITrigger;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import com.fr.web.platform.TransmitParameters;

import java.sql.Types;

public class ScheduleTask {
    public static final String TABLE_NAME = "fr_schedule_task";
    /**
     * Name of the field that holds the owning reportlet entry's id; it matches the groupId column
     * in OBJECT_MAPPER.
     */
    public static final String FIELD_NAME_REPORTLET_FOREIGN_KEY = "groupId";

    /**
     * Starts at -1, meaning no stored key yet.
     */
    private long id = -1;

    /**
     * Id of the ReportletEntry the task belongs to; createJSONConfig loads that entry to find the
     * Quartz job group.
     */
    private long groupId;

    private String name; //任务名称
    private String description;
    private ITrigger iTrigger;
    private TransmitParameters taskParameters;
    private ScheduledOutput scheduledOutput;

    public ScheduleTask() {
    }

    public ScheduleTask(String name) {
        this.name = name;
    }


    public ScheduleTask(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public ScheduleTask(long groupId, String name, String description, ITrigger iTrigger, TransmitParameters params, ScheduledOutput output) {
        this.groupId = groupId;
        this.name = name;
        this.description = description;
        this.iTrigger = iTrigger;
        this.taskParameters = params;
        this.scheduledOutput = output;
    }


    /**
     * Builds the JSON for this task: a state, the plain fields, and the nested trigger, parameters
     * and output when each is set.
     */
    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = new JSONObject();

        //如果主任务工作尚未开始(还没到任务开始的时候)
        if (getITrigger() != null && //有trigger
                getITrigger().getStartTime() != null && //有点火时间
                getITrigger().getStartTime().getTime() > System.currentTimeMillis()) {//还没到(比当前要晚点了)
            // A trigger whose start time is still in the future reports the waiting state without
            // querying the scheduler.
            jo.put("state", ITrigger.WAITSTATE);
        } else {
            try {
                Scheduler scheduler = ScheduleContext.getScheduler();

                // The Quartz job is keyed by the task name within a group named after the owning
                // entry's display name, so the entry is loaded by groupId first.
                ReportletEntry reportletEntry = (ReportletEntry) ScheduleContext.createDAOSession().load(ReportletEntry.class, getGroupId());

                Trigger triggers[] = scheduler.getTriggersOfJob(getName(), reportletEntry.getDisplayName());

                // When no triggers are registered, no state key is written at all.
                if (triggers.length > 0) {                             //只取第一个trigger的状态
                    Trigger trigger = triggers[0];
                    int triggerState = scheduler.getTriggerState(trigger.getName(),
                            trigger.getGroup());
                    jo.put("state", triggerState);
                }
            } catch (SchedulerException e) {
                // A scheduler failure is only logged; the JSON is still returned, without a state.
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }
        jo.put("id", getId());
        jo.put("groupId", getGroupId());
        jo.put("name", getName());
        jo.put("description", getDescription());
        if (getITrigger() != null) {
            jo.put("iTrigger", getITrigger().createJSONConfig());
        }

        // Like the trigger and the output, taskParameters is only written when present.
        if (getTaskParameters() != null) {
            jo.put("taskParameters", getTaskParameters().createJSON());
        }
        if (getScheduledOutput() != null) {
            jo.put("scheduledOutput", getScheduledOutput().createJSONConfig());
        }
        return jo;
    }


    /**
     * Links this task to the given entry and saves it; groupId must be set before the save so the
     * stored row points at the entry. Returns whatever saveOrUpdate reports.
     */
    public boolean appendToReportletEntry(ReportletEntry reportletEntry) {
        this.setGroupId(reportletEntry.getId());

        return ScheduleContext.createDAOSession().saveOrUpdate(this);
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setITrigger(ITrigger iTrigger) {
        this.iTrigger = iTrigger;
    }

    public ITrigger getITrigger() {
        return iTrigger;
    }

    public void setTaskParameters(TransmitParameters taskParameters) {
        this.taskParameters = taskParameters;
    }

    public TransmitParameters getTaskParameters() {
        return taskParameters;
    }

    /**
     * Swapping in a different output deletes the previous output's row immediately, not when the
     * task is next saved.
     */
    public void setScheduledOutput(ScheduledOutput scheduledOutput) {

        // The delete runs only when the task's id is non-zero, an output is already held, and the
        // new value is null or has a different id; passing the same output again keeps its row.
        if (id != 0 && this.scheduledOutput != null) {
            if (scheduledOutput == null || scheduledOutput.getId() != this.scheduledOutput.getId()) {
                ScheduleContext.createDAOSession().deleteByPrimaryKey(ScheduledOutput.class, this.scheduledOutput.getId());
            }
        }

        this.scheduledOutput = scheduledOutput;
    }

    public ScheduledOutput getScheduledOutput() {
        return scheduledOutput;
    }

    /**
     * Returns an empty array rather than null when no parameters are set, so callers can loop over
     * the result directly.
     */
    public Parameter[] getParametersToArray() {
        if (getTaskParameters() == null) {
            return new Parameter[0];
        } else {
            return getTaskParameters().toArray();
        }
    }

    /**
     * Two tasks are equal only when their ids, groupIds and every other field match.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof ScheduleTask)) {
            return false;
        }

        ScheduleTask rhs = (ScheduleTask) obj;
        return this.id == rhs.id
                && this.groupId == rhs.groupId
                && ComparatorUtils.equals(this.name, rhs.name)
                && ComparatorUtils.equals(this.description, rhs.description)
                && ComparatorUtils.equals(this.iTrigger, rhs.iTrigger)
                && ComparatorUtils.equals(rhs.getTaskParameters(), this.getTaskParameters())
                && ComparatorUtils.equals(this.scheduledOutput, rhs.scheduledOutput);
    }


    /**
     * Stores the plain fields directly, the trigger as one encoded number in itriggerId, the
     * parameters as text in task_parameters through the TransmitParameters value mapper, and the
     * output by id in scheduledOupputId.
     */
    public static final ObjectTableMapper OBJECT_MAPPER =
            new ObjectTableMapper(ScheduleTask.class,
                    new Table(TABLE_NAME),
                    new FieldColumnMapper[]{
                            new PrimaryKeyFCMapper("id", Types.INTEGER, "id", new ColumnSize(20), false, true),
                            new CommonFieldColumnMapper("groupId", Types.BIGINT, new ColumnSize(10)),
                            new CommonFieldColumnMapper("name", Types.VARCHAR, new ColumnSize(255)),
                            new CommonFieldColumnMapper("description", Types.VARCHAR, new ColumnSize(255)),
                            new CompatiableIDFCMapper(ITrigger.class, "iTrigger", Types.INTEGER, "itriggerId", new ColumnSize(20), true,
                                    new FCValueMapper() {
                                        //存储的id首位数字是trigger类型前缀
                                        public Object value2Field(Object value) {

                                            // The stored number is read back as decimal text: its
                                            // first digit picks the trigger class and the rest is
                                            // that trigger's id. For example, 245 gives '2' and
                                            // 45, so SimpleITrigger 45 is loaded.
                                            String str = String.valueOf(((Number) value).longValue());
                                            if (str.length() > 0 && str.charAt(0) == '1') {
                                                long id = Long.parseLong(str.substring(1));

                                                return ScheduleContext.createDAOSession().load(OnceITrigger.class, id);
                                            }
                                            if (str.length() > 0 && str.charAt(0) == '2') {
                                                long id = Long.parseLong(str.substring(1));

                                                return ScheduleContext.createDAOSession().load(SimpleITrigger.class, id);
                                            }
                                            if (str.length() > 0 && str.charAt(0) == '3') {
                                                long id = Long.parseLong(str.substring(1));

                                                return ScheduleContext.createDAOSession().load(CalendarITrigger.class, id);
                                            }
                                            // Any other first character gives no trigger; the -1
                                            // written for a missing trigger starts with '-' and so
                                            // decodes to null.
                                            return null;
                                        }

                                        // Encodes a trigger for storage as its class prefix
                                        // followed by its id, read back as one long.
                                        public Object field2Value(Object field) {
                                            if (field == null) {
                                                return new Long(-1);
                                            }
                                            //先保存trigger以获得其id
                                            ScheduleContext.createDAOSession().saveOrUpdate(field);
                                            long idValue;
                                            try {
                                                // Reads the private id field that the save above
                                                // filled in; a reflection failure surfaces as a
                                                // RuntimeException.
                                                idValue = ((Number) ReflectionUtils.getPrivateFieldValue(field, "id")).longValue();
                                            } catch (Exception ex) {
                                                throw new RuntimeException(ex);
                                            }

                                            // The prefix and id are joined as text and parsed
                                            // back, so prefix '3' with id 7 is stored as 37;
                                            // value2Field reverses this.
                                            String str = ((ITrigger) field).getITriggerIdPrefix() + String.valueOf(idValue);
                                            return new Long(Long.parseLong(str));
                                        }
                                    }),
                            new CommonFieldColumnMapper("taskParameters", Types.VARCHAR, "task_parameters", new ColumnSize(255), true, TransmitParameters.TRANPARAM_VALUE_MAPPER),
                            new CompatiableIDFCMapper(ScheduledOutput.class, "scheduledOutput", Types.INTEGER, "scheduledOupputId", new ColumnSize(20), true),
                    }
            );

}
