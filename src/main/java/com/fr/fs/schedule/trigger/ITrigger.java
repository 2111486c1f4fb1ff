/*
 * Holds the state that every kind of report trigger shares: id, version, time zone, start type and
 * start time, plus the column mappers that subclasses reuse for their tables. Subclasses fill this
 * state from JSON and extend createJSONConfig with their own keys. They also implement
 * createTrigger to build the Quartz trigger and getITriggerIdPrefix to give their type number. The
 * two timestamp mappers turn database timestamps back into java.util.Date on load.
 */
package com.fr.fs.schedule.trigger;

import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FCValueMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import org.quartz.Trigger;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.TimeZone;

/**
 * 触发器 包含一个调度流程
 * 三种 OnceTrigger   触发一次
 *      SimpleTrigger 按简单周期执行的触发器
 *      CalendarTrigger 某几天执行一次触发器
 */
public abstract class ITrigger implements XMLable {

    public static int WAITSTATE = -2;
    // 立即执行
    public static final int IMMEDIATE = 1;
    // 指定时间执行
    public static final int ON = 2;
    /**
     * Stays -1 until an id is set from JSON or storage; it becomes part of the Quartz trigger
     * name.
     */
    private long id = -1;
    private long version;
    /**
     * Defaults to the JVM's zone at construction; CalendarITrigger uses it for its cron schedule.
     */
    private String timeZoneID = TimeZone.getDefault().getID();
    /**
     * IMMEDIATE or ON; with ON, each subclass requires startTime to be non-null when it builds the
     * Quartz trigger.
     */
    private long startType = IMMEDIATE;
    private Date startTime = null;

    /**
     * Columns that every subclass table starts with: id as primary key, time zone, start type and
     * start time.
     */
    public static final FieldColumnMapper ITrigger_FieldMapper[] = new FieldColumnMapper[]{
        new PrimaryKeyFCMapper("id", Types.INTEGER, new ColumnSize(20), false, true),
        new CommonFieldColumnMapper("timeZoneID", Types.VARCHAR, "timezone_id", new ColumnSize(255), true),
        new CommonFieldColumnMapper("startType", Types.INTEGER, "start_type", new ColumnSize(5), true),
        new CommonFieldColumnMapper("startTime", Types.TIMESTAMP, "startTime", new ColumnSize(), true, 
        		new FCValueMapper(){
				public Object field2Value(Object fieldAttr) {
					return fieldAttr;
				}
				// Turns a loaded value into the Date the field holds. A JDBC Timestamp or an
				// Oracle TIMESTAMP becomes a Date for the same millisecond instant, and any other
				// value, null included, is returned unchanged. If the Oracle conversion fails, the
				// error is logged and the Oracle object is returned.
				public Object value2Field(Object valueAttr) {
					if (valueAttr instanceof java.sql.Timestamp) {
						return new Date(((java.sql.Timestamp) valueAttr).getTime());
					} else if (valueAttr instanceof oracle.sql.TIMESTAMP) {
						try {
							return new Date(((oracle.sql.TIMESTAMP) valueAttr).timestampValue().getTime());
						} catch (SQLException e) {
							FRContext.getLogger().error(e.getMessage(), e);
						}
					} 
					return valueAttr;
				}
        	
        	})
    };
    
    /**
     * Shared end-time column, used by both CalendarITrigger and SimpleITrigger, with the same
     * timestamp-to-Date conversion as startTime.
     */
    public static CommonFieldColumnMapper EndTimeFieldMapper = new CommonFieldColumnMapper("endTime", Types.TIMESTAMP, "endTime", new ColumnSize(), true,
    		new FCValueMapper(){
				public Object field2Value(Object fieldAttr) {
					return fieldAttr;
				}
				public Object value2Field(Object valueAttr) {
					if (valueAttr instanceof java.sql.Timestamp) {
						return new Date(((java.sql.Timestamp) valueAttr).getTime());
					} else if (valueAttr instanceof oracle.sql.TIMESTAMP) {
						try {
							return new Date(((oracle.sql.TIMESTAMP) valueAttr).timestampValue().getTime());
						} catch (SQLException e) {
							FRContext.getLogger().error(e.getMessage(), e);
						}
					} 
					return valueAttr;
				}
        	
        	});
    
    public ITrigger() {
		
	}

	/**
     * 把ITrigger对应的quartz Trigger改成JSONObject，即描述触发器的任务内容修改成JAVASCRIPT对象
     * @return  JSONObject
     */
    public JSONObject createJSONConfig() throws JSONException {
    	JSONObject jo = new JSONObject();
    	// id and startType are always written; startTime only when set, in the DATETIMEFORMAT2
    	// pattern that the analyzeJSON methods parse back.
    	jo.put("id", getId());
    	
        jo.put("startType", getStartType());

        Date startTime = getStartTime();
        if (startTime != null) {
        	jo.put("startTime", DateUtils.DATETIMEFORMAT2.format(startTime));
        }
       
        return jo;
    }
    
	/**
	 * 创建QUARTZ 需要的Trigger.
	 * @return Trigger.
	 */
    public abstract Trigger createTrigger();
	    
    /**
     * 获取ITrigger前缀
     * @return int
     */
    public abstract int getITriggerIdPrefix();

	/**
	 * 获取触发器的ID
	 * @return long
	 */
    public long getId() {
        return id;
    }

    public long getVersion() {
        return version;
    }

    public String getTimeZoneID() {
        return timeZoneID;
    }

    public long getStartType() {
        return startType;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setTimeZoneID(String timeZoneID) {
        this.timeZoneID = timeZoneID;
    }

    public void setStartType(long startType) {
        this.startType = startType;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void readXML(XMLableReader reader) {
    }

    public void writeXML(XMLPrintWriter writer) {

    }
    
	/**
	 * 判定是否相等
	 * @return 相等返回true
	 */
    public boolean equals(Object obj) {
        if (!(obj instanceof ITrigger)) {
            return false;
        }
        ITrigger trigger = (ITrigger) obj;
        // Two triggers are equal only when id, version, start type, start time and time zone all
        // match.
        return trigger.getId() == this.getId() &&
               trigger.getVersion() == this.getVersion() &&
               ComparatorUtils.equals(trigger.getStartTime(), this.getStartTime()) &&
               trigger.getStartType() == this.getStartType() &&
               ComparatorUtils.equals(trigger.getTimeZoneID(), this.getTimeZoneID());
    }

    /**
	 * 指定类的克隆方法
	 * 
	 * @return 复制的对象
	 * @exception CloneNotSupportedException 不支持克隆
	 */
    
    public Object clone() throws CloneNotSupportedException {
    	// Date is mutable, so the copy gets its own startTime instead of sharing the instance.
    	ITrigger trigger = (ITrigger)super.clone();
    	if (startTime != null) {
    		trigger.startTime = (Date) startTime.clone();
    	}
    	
    	return trigger;
    }
}
