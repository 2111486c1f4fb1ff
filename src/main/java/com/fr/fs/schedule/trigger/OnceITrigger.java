/*
 * Describes a trigger that runs its job a single time, either right away or at the given start
 * time. analyzeJSON reads only start type, start time and id. createJSONConfig adds recurrenceType
 * once to the base keys, and OBJECT_MAPPER stores just the base columns in fr_once_itrigger.
 */
package com.fr.fs.schedule.trigger;

import com.fr.base.FRContext;
import com.fr.base.core.DateUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.data.core.db.dml.Table;
import com.fr.data.dao.ObjectTableMapper;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

import java.text.ParseException;
import java.util.Date;

public class OnceITrigger extends ITrigger {

	public static final String TABLE_NAME = "fr_once_itrigger";

	

	
	/**
	 * 把JSONObject改成OnceITrigger
	 * @param jo JSONObject
	 * @return OnceITrigger，解析失败返回null
	 */
    public static OnceITrigger analyzeJSON(JSONObject jo) {
    	// Any JSONException raised by a lookup ends parsing, and the method returns null.
    	try {
    		long startType = jo.getLong("startType");

            Date startTime = null;
            // A start time that fails to parse is only logged; the null it leaves makes
            // createTrigger throw for an ON trigger.
            if (startType == ITrigger.ON) {
                String startTimeStr = jo.getString("startTime");
                try {
                    startTime = DateUtils.DATETIMEFORMAT2.parse(startTimeStr);
                } catch (ParseException pe) {
                	FRContext.getLogger().error(pe.getMessage(), pe);
                }
            }
            

            OnceITrigger t = new OnceITrigger();
            t.setStartType(startType);
            t.setStartTime(startTime);
            if (jo.has("id")) {
                t.setId(jo.getLong("id"));
            }
            return t;
		} catch (JSONException e) {
			FRContext.getLogger().error(e.getMessage(), e);
			return null;
		}
    }
	
    public JSONObject createJSONConfig() throws JSONException {
    	JSONObject jo = super.createJSONConfig();
    	jo.put("recurrenceType", "once");
    	
    	return jo;
    }
    
	/**
	 * 创建quartz的Trigger
	 * @return SimpleTrigger 
	 */
    public Trigger createTrigger() {
    	/*
    	 * 立即执行，只需要输入ID和群组名
    	 */
		if (this.getStartType() == IMMEDIATE) {
			// The Quartz name-and-group constructor supplies its own start time and repeat
			// settings. The name, for example trigger_7_1 for id 7, follows the same pattern as
			// the other kinds.
			return new SimpleTrigger("trigger_" + getId() + "_" + getITriggerIdPrefix(), 
    				"ReportJobs");
		/*
		 * 指定时间执行
		 */
		} else if (this.getStartType() == ON && this.getStartTime() != null) {
			return new SimpleTrigger("trigger_" + getId() + "_" + getITriggerIdPrefix(), 
    				"ReportJobs",
    				this.getStartTime());
		} else {
			// Reached for an unknown start type, or for ON without a start time.
			throw new IllegalStateException("The statemenet is illegal.");
		}
    }
    
    /**
     * 获取ITrigger前缀
     * @return int
     */
    public int getITriggerIdPrefix() {
    	return OnceITrigger.TYPE;
    }
    
    /**
     * 触发器的类型,一次完,只能指定启动的start date
     */
    public static final int TYPE = 1;
    
    /**
     * No extra fields, so the base column list is used as it is.
     */
    public static final ObjectTableMapper OBJECT_MAPPER = new ObjectTableMapper(OnceITrigger.class,
            new Table(OnceITrigger.TABLE_NAME), ITrigger.ITrigger_FieldMapper);
}
