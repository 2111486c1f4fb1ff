/*
 * Describes a trigger that fires at a fixed hour and minute on chosen days: every day, chosen week
 * days or chosen month days, limited to chosen months. analyzeJSON builds it from a JSON object,
 * and createJSONConfig writes the same keys back. createTrigger turns the fields into a Quartz
 * cron expression, using the inherited start type, start time and time zone. OBJECT_MAPPER stores
 * the base columns plus the calendar columns in fr_calendar_itrigger. The week-day and month-day
 * strings are read, written and used only for the day type they belong to.
 */
package com.fr.fs.schedule.trigger;

import com.fr.base.ArrayUtils;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import org.quartz.CronTrigger;
import org.quartz.Trigger;

import java.sql.Types;
import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

/**
 * 某几天执行一次触发器
 */
public class CalendarITrigger extends ITrigger {
    public static final String TABLE_NAME = "fr_calendar_itrigger";
    // 触发器类型
    public static final int TYPE = 3;
    // 触发器任务类型为日历类型
    // 每天执行
    public static final int EVERY_DAY = 1;
    // 在几周的哪些天运行
    public static final int WEEK_DAYS = 2;
    // 在某个月的哪些天运行
    public static final int MONTH_DAYS = 3;

    /**
     * Wildcard used as the default for the week-day, month-day and month strings; it is copied
     * into the cron expression unchanged.
     */
    public static final String ALL = "*";

    /**
     * Optional end; null leaves the Quartz trigger without an end time and keeps it out of the
     * JSON.
     */
    private Date endTime = null;
    // 分钟
    private long minutes = 0;
    // 小时
    private long hours = 0;
    // 天类型 一天/几周中的某几天/某个月中的某几天
    private long dayType = EVERY_DAY;
    // 在几周的哪些天运行
    private String weekDays = ALL;
    // 某个月的哪些天运行
    private String monthDays = ALL;
    // 在一年中的哪些月份运行
    private String months = ALL;


	/**
	 * 把JSONObject改成CalendarITrigger
	 * @param jo JSONObject
	 * @return CalendarITrigger，解析失败返回null
	 */
    public static CalendarITrigger analyzeJSON(JSONObject jo) {
    	// Any JSONException raised by a lookup below ends parsing, and the method returns null.
    	try {
    		CalendarITrigger t = new CalendarITrigger();
        	
        	long startType = jo.getLong("startType");
            t.setStartType(startType);

            if (startType == ITrigger.ON) {
                String startTimeStr = jo.getString("startTime");
                try {
                    // A start time that fails to parse is only logged and leaves startTime null;
                    // createTrigger then throws IllegalStateException for this ON trigger.
                    t.setStartTime(DateUtils.DATETIMEFORMAT2.parse(startTimeStr));
                } catch (ParseException pe) {
                	FRContext.getLogger().error(pe.getMessage(), pe);
                }
            }
            // Unlike the start time, the end time key is read for every start type; a blank string
            // leaves endTime null.
            String endTimeStr = jo.getString("endTime");
			if (StringUtils.isNotBlank(endTimeStr)) {
				try {
					t.setEndTime(DateUtils.DATETIMEFORMAT2.parse(endTimeStr));
				} catch (ParseException e) {
					FRContext.getLogger().error(e.getMessage(), e);
				}
            }
        	
        	long dayType = jo.getLong("dayType");
            t.setDayType(dayType);

            t.setMinutes(jo.getLong("minutes"));
            t.setHours(jo.getLong("hours"));
            t.setMonths(jo.getString("months"));

            // Only the day string matching the day type is taken; the other keeps its ALL default.
            if (dayType == CalendarITrigger.WEEK_DAYS) {
                t.setWeekDays(jo.getString("weekDays"));
            } else if (dayType == CalendarITrigger.MONTH_DAYS) {
                t.setMonthDays(jo.getString("monthDays"));
            }
            // Without an id the trigger keeps the base default of -1.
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
     * @throws JSONException JsONObject错误
     */
    @Override
    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = super.createJSONConfig();

        jo.put("recurrenceType", "calendar");

        if (getEndTime() != null) {
            Date endTime = getEndTime();
            jo.put("endTime", DateUtils.DATETIMEFORMAT2.format(endTime));
        }
        jo.put("minutes", getMinutes());
        jo.put("hours", getHours());
        long dayType = getDayType();
        jo.put("dayType", dayType);

        // Mirrors analyzeJSON: only the day string used by the day type is written, so a round
        // trip keeps the same fields.
        if (dayType == CalendarITrigger.WEEK_DAYS) {
            jo.put("weekDays", getWeekDays());
        } else if (dayType == CalendarITrigger.MONTH_DAYS) {
            jo.put("monthDays", getMonthDays());
        }
        jo.put("months", getMonths());

    	return jo;
    }
    
    /**
	 * 创建quartz的Trigger
	 * @return Trigger 
	 */
    @Override
    public Trigger createTrigger() {
    	// The name joins id and TYPE, so id 5 gives trigger_5_3, which keeps it apart from a once
    	// or simple trigger with the same id; every kind uses the ReportJobs group.
    	CronTrigger t = new CronTrigger("trigger_" + getId() + "_" + getITriggerIdPrefix(), 
		        "ReportJobs");
		// IMMEDIATE sets no start time and leaves the Quartz default. ON needs a start time, and
		// any other start type, or ON without a time, throws.
		if (getStartType() == ITrigger.IMMEDIATE) {
			// 立即执行
			
		} else if (getStartType() == ITrigger.ON && getStartTime() != null) {
			// 指定时间执行
	        t.setStartTime(getStartTime());
		} else {
			throw new IllegalStateException("The statemenet is illegal.");
		}
        
		if (getEndTime() != null) {
			t.setEndTime(getEndTime());
		}
		
        // Builds a Quartz cron string with the fields seconds, minutes, hours, day of month, month
        // and day of week, and seconds fixed at 0. Quartz takes ? in exactly one of the two day
        // fields, so each day type puts ? in the field it does not use.
        StringBuffer sb = new StringBuffer();
        sb.append('0').append(' ');
        sb.append(getMinutes()).append(' ');
        sb.append(getHours()).append(' ');
        // Example: minutes 30, hours 8, EVERY_DAY and months * give 0 30 8 * * ?; WEEK_DAYS with
        // weekDays 2,4 gives 0 30 8 ? * 2,4; MONTH_DAYS with monthDays 1,15 gives 0 30 8 1,15 * ?.
        if (getDayType() == EVERY_DAY) {
        	sb.append('*').append(' ');
        	sb.append(getMonths()).append(' ');
        	sb.append('?');
        } else if (getDayType() == WEEK_DAYS) {
        	sb.append('?').append(' ');
        	sb.append(getMonths()).append(' ');
        	sb.append(getWeekDays());
        } else if (getDayType() == MONTH_DAYS) {
        	sb.append(getMonthDays()).append(' ');
        	sb.append(getMonths()).append(' ');
        	sb.append('?');
        } 
        
        // A ParseException, for example from a malformed day or month string or from a day type
        // outside the three handled, is only logged, and the trigger is still returned.
        try {
			t.setCronExpression(sb.toString());
		} catch (ParseException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
		// Cron times are read in the stored time zone, which ITrigger defaults to the JVM's zone.
		t.setTimeZone(TimeZone.getTimeZone(getTimeZoneID()));
			
        return t;
    }
    
    /**
     * 获取ITrigger前缀
     * @return int
     */
    @Override
    public int getITriggerIdPrefix() {
    	return TYPE;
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
     * @return Date 结束时间
     */
    public Date getEndTime() {
        return this.endTime;
    }

    /**
     *  设置分钟
     * @param minutes long
     */
    public void setMinutes(long minutes) {
        this.minutes = minutes;
    }

    /**
     * 获取分钟
     * @return 分钟
     */
    public long getMinutes() {
        return this.minutes;
    }

    /**
     *  设置小时
     * @param hours long
     */
    public void setHours(long hours) {
        this.hours = hours;
    }

    /**
     * 获取小时
     * @return 小时
     */
    public long getHours() {
        return this.hours;
    }

    /**
     * 设置天类型
     * @param dayType 天类型
     */
    public void setDayType(long dayType) {
        this.dayType = dayType;
    }

    /**
     * 获取天类型
     * @return dayType
     */
    public long getDayType() {
        return this.dayType;
    }

    /**
     * 设置 weekDays
     * @param weekDays String
     */
    public void setWeekDays(String weekDays) {
        this.weekDays = weekDays;
    }

    /**
     * 获取weekDays
     * @return String weekDays
     */
    public String getWeekDays() {
        return this.weekDays;
    }

    /**
     * 设置monthDays
     * @param monthDays String
     */
    public void setMonthDays(String monthDays) {
        this.monthDays = monthDays;
    }

    /**
     * 获取monthDays
     * @return String
     */
    public String getMonthDays() {
        return this.monthDays;
    }

    /**
     * 设置months
     * @param months String
     */
    public void setMonths(String months) {
        this.months = months;
    }

    /**
     * 获取months
     * @return months
     */
    public String getMonths() {
        return this.months;
    }

    /**
     * 判断CalendarITrigger是否相等
     * @param obj Object
     * @return boolean
     *
     */
    public boolean equals(Object obj) {
        // Compares only the calendar fields; the id, version, start type, start time and time zone
        // from ITrigger take no part. The Date and String fields go through
        // ComparatorUtils.equals, and the numbers through ==.
        if (!(obj instanceof CalendarITrigger)) {
            return false;
        }
        CalendarITrigger cit = (CalendarITrigger) obj;

        return ComparatorUtils.equals(this.getEndTime(), cit.getEndTime()) &&
               this.getMinutes() == cit.getMinutes() &&
               this.getHours() == cit.getHours() &&
               this.getDayType() == cit.getDayType() &&
               ComparatorUtils.equals(this.getWeekDays(), cit.getWeekDays()) &&
               ComparatorUtils.equals(this.getMonthDays(), cit.getMonthDays()) &&
               ComparatorUtils.equals(this.getMonths(), cit.getMonths());
    }

    /**
     * Maps the base columns, then end time, then the calendar fields to fr_calendar_itrigger; the
     * first argument names the Java property and the third the column, for example dayType to
     * day_type.
     */
    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(CalendarITrigger.class,
        new Table(CalendarITrigger.TABLE_NAME),
        (FieldColumnMapper[]) ArrayUtils.addAll(
            ITrigger_FieldMapper,
            new FieldColumnMapper[]{
            EndTimeFieldMapper,
            new CommonFieldColumnMapper("minutes", Types.INTEGER, "minutes", new ColumnSize(10), true),
            new CommonFieldColumnMapper("hours", Types.INTEGER, "hours", new ColumnSize(10), true),
            new CommonFieldColumnMapper("dayType", Types.INTEGER, "day_type", new ColumnSize(10), true),
            new CommonFieldColumnMapper("weekDays", Types.VARCHAR, "week_days", new ColumnSize(255), true),
            new CommonFieldColumnMapper("monthDays", Types.VARCHAR, "month_days", new ColumnSize(255), true),
            new CommonFieldColumnMapper("months", Types.VARCHAR, "months", new ColumnSize(255), true)
                }));
}
