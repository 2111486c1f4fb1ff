/*
 * Describes one report template as a scheduling entry: its path, show type and optional
 * parameters, stored in the fr_reportletentry table through TABLE_MAPPER and exchanged as JSON.
 * The show type decides which Quartz job class runs the report, and schedule registers a task's
 * job under the task name within this entry's display name, the same pair EntryManager uses.
 * Equality, hashing and cloning cover the fields added here on top of BaseEntry's.
 */
package com.fr.fs.schedule.entry;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.fs.schedule.Schedulable;
import com.fr.fs.schedule.job.ViewReportletJob;
import com.fr.fs.schedule.job.WriteReportletJob;
import com.fr.fs.schedule.task.ScheduleTask;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import com.fr.web.platform.TransmitParameters;
import com.fr.web.platform.entry.BaseEntry;

import java.sql.Types;

/**
 * 调度的报表对象包装.
 * 
 * @see com.fr.web.platform.entry.BaseEntry
 */

public class ReportletEntry extends BaseEntry implements Schedulable {

	/**
	 * Returned by getTypePrefix; getEntryType separately returns the int 2.
	 */
	public static final String TYPE_PREFIX = "2";

	// 数据库表相关的常量设置
	public static final String TABLE_NAME = "fr_reportletentry";

	// 属性名
	public static final String TRANSMITPARAMETERS = "transmitParameters";

	public static final String ISVIEW = "isView";

	public static final String COLUMN_WEBLETPATH = "reportletPath";

	// 列类型
	public static final int TRANSMITPARAMETERSTYPE = Types.VARCHAR;

	public static final int ISVIEWTYPE = Types.INTEGER;

	public static final int REPORTLETPATHTYPE = Types.VARCHAR;

	public static class SHOW_TYPE {
		// 0：报表填报; 1: 报表页面;2：纯报表展示
		public static final int WRITE = 0;

		public static final int PAGE = 1;

		public static final int VIEW = 2;
	}

	/**
	 * Holds one of the SHOW_TYPE codes and is persisted in the column named by ISVIEW.
	 */
	private int showType = SHOW_TYPE.PAGE;

	// 路径
	private String webletPath = null;

	// 参数
	private TransmitParameters transmitParameters = null;

	// 构造这个MAPPER
	public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
			ReportletEntry.class, new Table(TABLE_NAME),
			new FieldColumnMapper[] {
			 
			new PrimaryKeyFCMapper("id", Types.INTEGER,
					new ColumnSize(10)),
			new CommonFieldColumnMapper("parentId", Types.INTEGER,
					"parent", new ColumnSize(10), false),

			new CommonFieldColumnMapper("displayName", Types.VARCHAR,
					"name", new ColumnSize(255), false),
			new CommonFieldColumnMapper("webletPath", Types.VARCHAR,
					COLUMN_WEBLETPATH, new ColumnSize(255), false),

			new CommonFieldColumnMapper("description", Types.VARCHAR,
					"description", new ColumnSize(255), true),
			new CommonFieldColumnMapper("showType", Types.INTEGER, ISVIEW,
					new ColumnSize(5), false),
			new CommonFieldColumnMapper("transmitParameters", Types.VARCHAR,
					TRANSMITPARAMETERS, new ColumnSize(1023), true,
					TransmitParameters.TRANPARAM_VALUE_MAPPER), });

	/**
	 * An entry made this way has an empty path until setWebletPath or parseJSON sets one.
	 */
	public ReportletEntry() {
		this("");
	}

	public ReportletEntry(String webletPath) {
		super();
		this.setWebletPath(webletPath);
	}

	public ReportletEntry(String displayName, String description,
			String reportletPath) {
		super(displayName, description);
		this.webletPath = reportletPath;
	}

	/**
	 * 生成给用户看的描述
	 * 
	 */
	public JSONObject createShowJSONConfig() throws JSONException {
		// The user-facing form leaves out the path and parameters that createJSONConfig adds.
		JSONObject jo = super.createJSONConfig();
		jo.put("nodeicon", "cpt");
		jo.put("showType", showType);
		return jo;
	}

	public JSONObject createJSONConfig() throws JSONException {
		JSONObject jo = super.createJSONConfig();
		jo.put("nodeicon", "cpt");
		jo.put("showType", showType);
		jo.put("path", this.getWebletPath());
		// Parameters are written only when present and non-empty, so readers must treat the key as
		// optional, as parseJSON does.
		if (transmitParameters != null && transmitParameters.size() > 0)
			jo.put(TRANSMITPARAMETERS, transmitParameters.createJSON());
		return jo;
	}

	/**
	 * 独立调度.
	 * 
	 * @param scheduler
	 *            Quartz调度器
	 * @param task
	 *            ScheduleTask
	 * @see com.fr.fs.schedule.Schedulable#schedule(org.quartz.Scheduler,
	 *      com.fr.fs.schedule.task.ScheduleTask)
	 */
	public void schedule(Scheduler scheduler, ScheduleTask task)
			throws SchedulerException {
		// Unlike EntryManager.addOrUpdateTask, no existing job is removed first, so Quartz's
		// scheduleJob throws if a job with this task name already exists in this group; the
		// SchedulerException reaches the caller.
		JobDetail jobDetail = new JobDetail(task.getName(),
				this.getDisplayName(), getReportJobClass());
		jobDetail.setDescription(task.getDescription());
		jobDetail.getJobDataMap().put("__task__",
				task.getId());
		jobDetail.getJobDataMap().put("__reportlet__",
				this.getId());

		// 调用quartz接口
		scheduler.scheduleJob(jobDetail, task.getITrigger().createTrigger());
	}

	public Class getReportJobClass() {
		// Only WRITE selects WriteReportletJob; PAGE, VIEW and any other code run
		// ViewReportletJob.
		return isReportletWrite() ? WriteReportletJob.class
				: ViewReportletJob.class;
	}

	public boolean isReportletWrite() {
		return this.showType == SHOW_TYPE.WRITE;
	}

	public boolean isReportletView() {
		return this.showType == SHOW_TYPE.VIEW;
	}

	public boolean isReportletPage() {
		return this.showType == SHOW_TYPE.PAGE;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public void setWebletPath(String webletPath) {
		this.webletPath = webletPath;
	}

	/**
	 * The int field is widened to long on return.
	 */
	public long getShowType() {
		return this.showType;
	}

	public String getWebletPath() {
		return this.webletPath;
	}

	protected int hashCode4Properties() {
		// Combines BaseEntry's hash with showType, path and parameters by multiplying by 31 at
		// each step, counting a null as 0, so it agrees with equals4Properties, which compares the
		// same three fields.
		int hashCode = super.hashCode4Properties();
		hashCode = hashCode * 31 + showType;
		hashCode = hashCode * 31
				+ (webletPath == null ? 0 : webletPath.hashCode());
		hashCode = hashCode * 31
				+ (transmitParameters == null ? 0 : transmitParameters
						.hashCode());
		return hashCode;
	}

	public boolean equals4Properties(Object obj) {
		if (!(obj instanceof ReportletEntry))
			return false;

		if (!super.equals4Properties(obj))
			return false;

		ReportletEntry re = (ReportletEntry) obj;
		return ComparatorUtils.equals(re.getWebletPath(), this.getWebletPath())
				&& re.showType == this.showType
				&& ComparatorUtils.equals(re.transmitParameters,
						this.transmitParameters);
	}

	public Object clone() throws CloneNotSupportedException {
		ReportletEntry re = (ReportletEntry) super.clone();
		// The copy gets its own TransmitParameters object, so replacing or changing the clone's
		// parameters does not touch this entry's.
		if (this.transmitParameters != null)
			re.transmitParameters = (TransmitParameters) this.transmitParameters
					.clone();
		return re;
	}

	public String getTypePrefix() {
		return TYPE_PREFIX;
	}

	public TransmitParameters getTransmitParameters() {
		return transmitParameters;
	}

	public void setTransmitParameters(TransmitParameters transmitParameters) {
		this.transmitParameters = transmitParameters;
	}

	public void parseJSON(JSONObject jo) throws JSONException {
		super.parseJSON(jo);
		// "path" and "showType" are required: getString and getInt throw JSONException when they
		// are missing.
		setWebletPath(jo.getString("path"));
		setShowType(jo.getInt("showType"));
		JSONArray jarr = null;
		// Any failure to read the parameters array is ignored; the current parameters are then
		// kept rather than cleared, so parsing into a reused entry can leave old values.
		try {
			jarr = jo.getJSONArray(TRANSMITPARAMETERS);
		} catch (Exception e) {
			// 参数可以没有
		}
		if (jarr != null) {
			setTransmitParameters(TransmitParameters.parseJSON(jarr));
		}
	}

	public int getEntryType() {
		return 2;
	}
}
