/*
 * Describes a trigger that repeats at a fixed interval, given as a count of minutes, hours, days
 * or weeks, and stops after a repeat count or at an end time. analyzeJSON reads the fields from
 * JSON, and createJSONConfig writes back either the repeat count or the end time. createTrigger
 * converts the interval to milliseconds for a Quartz SimpleTrigger. OBJECT_MAPPER stores the base
 * columns plus these fields in fr_simple_itrigger.
 */
package com.fr.fs.schedule.trigger;

import com.fr.base.ArrayUtils;
import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

import java.sql.Types;
import java.text.ParseException;
import java.util.Date;

/**
 * 简单的ITrigger类型
 * 包含两种重复的类型,一种是时间段,一种是次数
 */
public class SimpleITrigger extends ITrigger {
    // 分钟
	public static final int MINUTES = 1;
    // 小时
	public static final int HOURS = 2;
    // 天
	public static final int DAYS = 3;
    // 星期
	public static final int WEEKS = 4;
    // 重复次数
	private long repeatCount = SimpleTrigger.REPEAT_INDEFINITELY;
    // 重复到什么时候
	private Date endTime = null;
    // 重复的间隔时间,
	private long recurrenceInterval = 1;
    // 重复的间隔时间的单位，小时，分钟，星期等
	private long recurrenceIntervalUnit = 3;

	/**
	 * 把JSONObject改成SimpleITrigger
	 * @param jo JSONObject
	 * @return SimpleITrigger 
	 */
    public static SimpleITrigger analyzeJSON(JSONObject jo) {
    	// Any JSONException raised by a lookup ends parsing and returns null; only repeatCount,
    	// endTime and id are checked with has first.
    	try {
	    	SimpleITrigger t = new SimpleITrigger();
	    	
	    	
	    	long startType = jo.getLong("startType");
	        t.setStartType(startType);
	
	        if (startType == ON) {
	            String startTimeStr = jo.getString("startTime");
	            try {
	                // A bad start time is only logged and leaves startTime null, so createTrigger
	                // throws for this ON trigger.
	                t.setStartTime(DateUtils.DATETIMEFORMAT2.parse(startTimeStr));
	            } catch (ParseException pe) {
					FRContext.getLogger().error(pe.getMessage(), pe);
				}
	        }
	        
	        // repeatCount和endTime均为可选项
	        if (jo.has("repeatCount")) {
	            // If the key is absent, the count stays at Quartz's REPEAT_INDEFINITELY.
	            t.setRepeatCount(jo.getLong("repeatCount"));
	        } 
	        if (jo.has("endTime")) {
	            String endTimeStr = jo.getString("endTime");
	            try {
	                // A bad end time is only logged and leaves endTime null.
	                t.setEndTime(DateUtils.DATETIMEFORMAT2.parse(endTimeStr));
	            } catch (ParseException pe) {
	            	FRContext.getLogger().error(pe.getMessage(), pe);
	            }
	        }
	
	        // These two keys are required. The unit follows MINUTES, HOURS, DAYS and WEEKS, and
	        // the field default of 3 is DAYS.
	        t.setRecurrenceInterval(jo.getLong("recurrenceInterval"));
	        t.setRecurrenceIntervalUnit(jo.getLong("recurrenceIntervalUnit"));
	        if (jo.has("id")) {
	            t.setId(jo.getLong("id"));
	        }
	        return t;
    	} catch (JSONException e) {
    		FRContext.getLogger().error(e.getMessage(), e);
    		return null;
    	}
    }

    /**
     * 创建TriggerJSONConfig
     * @return TriggerJSONConfig
     * @throws JSONException JSONObject错误
     */
    public JSONObject createJSONConfig() throws JSONException {
    	JSONObject jo = super.createJSONConfig();
    	jo.put("recurrenceType", "simple");
    	
        // Only one stop rule is written: when an end time is set, the repeat count is left out, so
        // reading the JSON back restores the default REPEAT_INDEFINITELY count, bounded by the end
        // time.
        if (this.getEndTime() == null) {
            // 周期的长度
            jo.put("repeatCount", this.getRepeatCount());
        } else {
            // 终止日期
            Date endTime = this.getEndTime();
            jo.put("endTime", DateUtils.DATETIMEFORMAT2.format(endTime));
        }

        // 周期间隔
        jo.put("recurrenceInterval", this.getRecurrenceInterval());
        // 周期的单位
        jo.put("recurrenceIntervalUnit", this.getRecurrenceIntervalUnit());

    	return jo;
    }
    
	/**
	 * 创建quartz需要的simplenTrigger
	 * @return Trigger 
	 */
    public Trigger createTrigger() {
		SimpleTrigger t = new SimpleTrigger("trigger_" + getId() + "_" + getITriggerIdPrefix(), 
    				"ReportJobs");
		// IMMEDIATE keeps the start time set by the Quartz constructor. ON needs a start time, and
		// anything else throws IllegalStateException.
		if (this.getStartType() == ITrigger.IMMEDIATE) {
			// 立即执行
			
		} else if (this.getStartType() == ITrigger.ON && this.getStartTime() != null) {
			// 指定时间执行
	        t.setStartTime(this.getStartTime());
		} else {
			throw new IllegalStateException("The statemenet is illegal.");
		}
        
        // Counts from -1 upward are passed to Quartz, -1 being REPEAT_INDEFINITELY; the value is
        // narrowed to int.
        if (this.getRepeatCount() > -2) {
        	t.setRepeatCount((int)this.getRepeatCount());
        }
        // Quartz applies both limits, so a trigger with both a count and an end time stops at
        // whichever comes first.
        if (this.getEndTime() != null) {
        	t.setEndTime(this.getEndTime());
        }

        // Stays 0 for any unit other than the four handled. The interval is a long, so the
        // products are computed in long: 2 DAYS gives 2*24*60*60*1000 = 172800000 ms.
        long recurrInterval = 0;
        switch ((int)this.getRecurrenceIntervalUnit()) {
            case SimpleITrigger.MINUTES:
            	recurrInterval = (this.getRecurrenceInterval())*60*1000;
            	break;
            case SimpleITrigger.HOURS:
            	recurrInterval = (this.getRecurrenceInterval())*60*60*1000;
            	break;
            case SimpleITrigger.DAYS:
            	recurrInterval = (this.getRecurrenceInterval())*24*60*60*1000;
            	break;
            case SimpleITrigger.WEEKS:
            	recurrInterval = (this.getRecurrenceInterval())*7*24*60*60*1000;
            	break;
            default:
        }
        t.setRepeatInterval(recurrInterval);
        return t;
    }
    
    /**
     * 获取ITrigger前缀
     * @return int
     */
    public int getITriggerIdPrefix() {
    	// Puts 2 into the trigger name, for example trigger_4_2 for id 4.
    	return SimpleITrigger.TYPE;
    }

    /**
     * 设置重复次数
     * @param repeatCount 重复次数
     */
    public void setRepeatCount(long repeatCount) {
        this.repeatCount = repeatCount;
    }

    /**
     * 获取重复次数
     * @return long 重复次数
     */
    public long getRepeatCount() {
        return this.repeatCount;
    }

    /**
     * 设置结束时间
     * @param endTime 结束时间
     */
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * 获取结束时间
     * @return Date  结束时间
     */
    public Date getEndTime() {
        return this.endTime;
    }

    /**
     * 设置间隔时间
     * @param recurrenceInterval long
     */
    public void setRecurrenceInterval(long recurrenceInterval) {
        this.recurrenceInterval = recurrenceInterval;
    }

    /**
     * 获取间隔时间
     * @return long
     */
    public long getRecurrenceInterval() {
        return this.recurrenceInterval;
    }

    /**
     * 重复单位
     * @param recurrenceIntervalUnit 重复单位
     */
    public void setRecurrenceIntervalUnit(long recurrenceIntervalUnit) {
        this.recurrenceIntervalUnit = recurrenceIntervalUnit;
    }

    /**
     * 重复单位
     * @return long
     */
    public long getRecurrenceIntervalUnit() {
        return this.recurrenceIntervalUnit;
    }

    /**
     * 判断SimpleITrigger是否相等
     * @param obj Object
     * @return boolean
     */
    public boolean equals(Object obj) {
        // Compares only repeat count, end time, interval and unit; the base fields from ITrigger
        // take no part.
        if (!(obj instanceof SimpleITrigger)) {
            return false;
        }
        SimpleITrigger sit = (SimpleITrigger) obj;

        return this.getRepeatCount() == sit.getRepeatCount() &&
               ComparatorUtils.equals(this.getEndTime(), sit.getEndTime()) &&
               this.getRecurrenceInterval() == sit.getRecurrenceInterval() &&
               this.getRecurrenceIntervalUnit() == sit.getRecurrenceIntervalUnit();
    }

	/**
	 * 类型
	 */
    public static final int TYPE = 2;
    public static final String TABLE_NAME = "fr_simple_itrigger";


	// 调度数据库
    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(SimpleITrigger.class,
        new Table(SimpleITrigger.TABLE_NAME),
        (FieldColumnMapper[]) ArrayUtils.addAll(ITrigger_FieldMapper,
            new FieldColumnMapper[]{
            new CommonFieldColumnMapper("repeatCount", Types.INTEGER, "repeat_count", new ColumnSize(5), true),
            EndTimeFieldMapper,
            new CommonFieldColumnMapper("recurrenceInterval", Types.INTEGER, "recurrence_interval", new ColumnSize(10), true),
            new CommonFieldColumnMapper("recurrenceIntervalUnit", Types.INTEGER, "recurrence_interval_unit", new ColumnSize(10), true)
                }));

}
