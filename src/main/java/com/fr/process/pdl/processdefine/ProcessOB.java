/*
 * Defines a workflow process definition that is stored through a DAO, written to XML and JSON, and
 * scheduled with Quartz. Tasks sit in an unordered set and are linked by out-transitions that name
 * their target task. calBack walks these links from the StartTask and marks back edges. Shared
 * parameters live in a SystemOfProcesses that getSystem resolves from the share name or the
 * process name, and that stays cached in the instance until resetSystem. deployment runs calBack,
 * caches the definition, saves or updates it and then schedules it. The Quartz job uses the
 * process name as both its name and group, so updateProperties reschedules and renames running
 * executors and TaskInfo rows when the name changes.
 */
package com.fr.process.pdl.processdefine;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.fs.schedule.ScheduleContext;
import com.fr.fs.schedule.entry.EntryManager;
import com.fr.fs.schedule.trigger.ITrigger;
import com.fr.fs.schedule.trigger.TriggerFactory;
import com.fr.process.dao.DaoAccess;
import com.fr.process.dao.DaoObject;
import com.fr.process.dao.ProcessExecutorCache;
import com.fr.process.engine.exception.NoStartTaskException;
import com.fr.process.engine.processexecutor.ProcessDefineCache;
import com.fr.process.engine.processexecutor.ProcessExecutor;
import com.fr.process.engine.processexecutor.SystemCache;
import com.fr.process.engine.processservice.TaskInfo;
import com.fr.process.pdl.XMLJson;
import com.fr.process.pdl.io.ProcessIOUtils;
import com.fr.process.pdl.json.JSONUtils;
import com.fr.process.pdl.task.AbstractTask;
import com.fr.process.pdl.task.FormTask;
import com.fr.process.pdl.task.StartTask;
import com.fr.process.pdl.task.Task;
import com.fr.process.pdl.task.Task4Database;
import com.fr.process.pdl.transition.TransitionImpl;
import com.fr.process.pdl.user.ParameterUsers;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import com.fr.web.platform.TransmitParameters;

import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/**
 *
 *   流程定义
 */

public class ProcessOB extends DaoObject implements XMLJson {

    public static final String XML_TAG = "ProcessOB";
    //画流程图的窗口长与宽
    private int width = 1600, height = 1600;
    /**
     * Live trigger object. When only triggerId is known, as after readXML, createJSON loads it on
     * demand through createTrigger.
     */
    private ITrigger trigger;
    /**
     * Encoded trigger reference: the first character is the trigger type passed to TriggerFactory
     * and the rest is the trigger's id, so "31234" gives type 3 and id 1234. writeXML writes it;
     * removeTrigger and createTrigger parse it.
     */
    private String triggerId;
    //流程定义名
    private String name;
    private String descript;
    /**
     * Raw set of Task objects with no defined order, so getStart, getTask and equalsMainProper see
     * tasks in hash order.
     */
    private Set tasks = new HashSet();
    /**
     * When non-empty, getSystem and writeXML take the system name from this shared process name
     * instead of this process's own name, so several definitions can share one parameter system.
     */
    private String shareProcessName ;
    private String systemName;
    /**
     * Cached result of getSystem; null until first resolved and again after resetSystem.
     */
    private SystemOfProcesses system;

    /**
     * Created lazily by getDaoAccess and shared by all instances.
     */
    private static DaoAccess daoAccess = null;
    private static ObjectTableMapper tableMapper = null;
    /**
     *   创建流程定义
     */
    public ProcessOB() {
    }

    /**
     * 构造函数
     * @param id id
     */
    public ProcessOB(long id) {
    	setId(id);
    }

    /**
     * 构造函数
     * @param name 名字
     */
    public ProcessOB(String name){
        this.setName(name);
    }

    /**
     * 获取描述
     * @return 描述
     */
    public String getDescript() {
        return descript;
    }

    /**
     * 设置描述
     * @param descript 描述
     */
    public void setDescript(String descript) {
        this.descript = descript;
    }

    /**
     * 图像宽
     * @return  宽度
     */
    public int getWidth() {
        return width;
    }

    /**
     * 设置宽度
     * @param width 宽度
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * 获取图像高
     * @return 图像高
     */
    public int getHeight() {
        return height;
    }

    /**
     * 高度
     * @param height 高度
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 获取触发器
     * @return 触发器
     */
    public ITrigger getTrigger() {
        return trigger;
    }

    /**
     * 设置触发器
     * @param trigger 触发器
     */
    public void setTrigger(ITrigger trigger) {
        this.trigger = trigger;
    }

    /**
     * 添加task
     * @param task 任务
     */
    public void addTask(Task task) {
        tasks.add(task);
    }

    /**
     * 获取共享参数个数
     * @return 共享参数个数
     */
    public int getParametersLength() {
		return getSystem().getParametersLength();
	}

    /**
     * 返回第index个参数
     *
     * @param index 序号
     * @return 第index个参数
     */
	public Parameter getParameter(int index) {
		// The valid range is 0 to length-1; any other index returns null. The parameters are
		// walked in their collection's iteration order, so index 2 returns the third element seen.
		if(index >= 0 && index <= this.getParametersLength() - 1) {
			Iterator allParameter = getSystem().getParameters().iterator();
			int j = 0;
			Parameter p = null;
			while(allParameter.hasNext()) {
				p = (Parameter)allParameter.next();
				if(index == j) {					
					return p;
				}				
				j++;
			}
			
		} 		 	
		return null;
	}

    /**
     * 添加参数
     * @param p para
     */
    public void addParameter(Parameter p) {
        getSystem().addParameter(p);
    }

    /**
     * 移除task
     * @param task 任务
     */
    public void removeTask(Task task) {
        tasks.remove(task);
    }

    /**
     * 根据paras得到对应新表的mapper
     * @param paraMap 参数
     * @return 表的映射关系
     */
    public ObjectTableMapper getTableMapperFromParas(HashMap paraMap) {
    	ObjectTableMapper mapper = new ObjectTableMapper();
        // The Class object is kept in the static field after the first load.
        mapper.setObjectClass(parameterClass == null? (parameterClass = loadClass("com.fr.base.Parameter")): parameterClass);
        mapper.setTable(createTable());
        mapper.setFieldColumnMappers(generateFieldColumnMapper(paraMap));
         
        return mapper; 
    }

    /**
     * The table name is "FR_T_" plus the system name, so system "sales" gives FR_T_sales and
     * definitions that share a system share one table.
     */
    private Table createTable(){
        Table table = new Table("FR_T_" + this.getSystem().getSystemName());
        return table;
    }

    /**
     * Builds one mapper per shared parameter, plus the primary key at index 0, so the array length
     * is the parameter count + 1. paraMap must hold every parameter name, mapped to a value whose
     * text is an integer java.sql.Types code; a missing name or a non-numeric value throws.
     */
    private FieldColumnMapper[] generateFieldColumnMapper(HashMap paraMap){
    	Iterator paraIt = getSystem().getParameters().iterator();
    	FieldColumnMapper[] mappers = new FieldColumnMapper[getSystem().getParameters().size() + 1];
    	//主键先生成
    	mappers[0] = new PrimaryKeyFCMapper("FR_SYSTEM_ID", Types.INTEGER, new ColumnSize(20), false, false);
    	String fieldName;
    	int i = 1;
    	//合成field column mapper
    	while(paraIt.hasNext()) {
    		fieldName = ((Parameter)paraIt.next()).getName();
    		// Parameter columns are nullable and sized 255; their SQL type comes from paraMap.
    		mappers[i] = new CommonFieldColumnMapper(fieldName, Integer.parseInt(paraMap.get(fieldName).toString()), new ColumnSize(255), true);
    		i++;
    	}
    	return mappers;
    	
    }
    
    public void removeParameter(Parameter p) {
        getSystem().removeParameter(p);
    }

    /**
     *  生成计划任务
     */
    public void generateScheduleTask() {
        // Without a trigger nothing is scheduled.
        if(trigger == null){
            return;
        }
        // A negative id means the trigger is not stored yet. Saving it first yields the id that
        // writeXML later encodes into triggerId.
        if(trigger.getId() < 0){
        	trigger.setId(ScheduleContext.createDAOSession().save(this.getTrigger()));
        }
        // Job name and group are both the process name. removeScheduleTask deletes by that same
        // pair, so a rename must be followed by rescheduling.
        JobDetail jobDetail = new JobDetail(this.getName(), this.getName(), processJobClass == null? (processJobClass = loadClass("com.fr.process.pdl.processdefine.ProcessJob")) : processJobClass);
        // The job reads the name of the process to run from this data map entry.
        jobDetail.getJobDataMap().put("ProcessName", getName());
        Trigger schedule = trigger.createTrigger();
        schedule.setJobName(jobDetail.getName());
        schedule.setJobGroup(jobDetail.getGroup());
        Scheduler scheduler = ScheduleContext.getScheduler();
        try {
        	// If the job already has triggers, the existing job is rescheduled with the new
        	// trigger instead of being added a second time.
        	if(scheduler.getTriggersOfJob(jobDetail.getName(), jobDetail.getGroup()).length > 0){
                scheduler.rescheduleJob(jobDetail.getName(), jobDetail.getGroup(), schedule);
            }else{
                scheduler.scheduleJob(jobDetail, schedule);
            }
        } catch (SchedulerException e) {
            // Scheduling failures are only logged; the caller is not told.
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

    public void removeScheduleTask(){
        Scheduler scheduler = ScheduleContext.getScheduler();
        try {
            // Deletes the job by the name and group that generateScheduleTask used.
            scheduler.deleteJob(this.getName(), this.getName());
        } catch (SchedulerException e) {
        	FRContext.getLogger().error(e.getMessage(), e);
        }
    }
    
    // ==========================================
    // ================持久化操作代码=============
    public void remove() {
        // Trigger, schedule and cached preview copy are removed before the database row.
        removeTriggerAndFile();
        getDaoAccess().removeByID(this.getId());
    }
    
    public void removeTriggerAndFile() {
    	// Only touches the scheduler when a trigger object or a stored trigger reference exists.
    	if(trigger != null
    			|| StringUtils.isNotEmpty(triggerId)){
    		removeScheduleTask();
    		removeTrigger();
    	}
    	try {
			//删除修改中的预览文件实例
			ProcessDefineCache.removeProcess(this.getName());
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
    }

    /**
     * Deletes the stored trigger row. The encoded triggerId takes precedence over the trigger
     * object, because after readXML only the id is known.
     */
    private void removeTrigger(){
    	ITrigger tempTrigger = null;
    	Class c = null;
    	long tempId = -1;
    	if(StringUtils.isNotEmpty(triggerId)){
			// The first character selects the trigger class; the remaining characters are its id.
			tempTrigger = TriggerFactory.createTrigger(new Integer(triggerId.substring(0, 1)));
			tempId = (new Long(triggerId.substring(1))).longValue();
			c = tempTrigger.getClass();
        }else{
        	if(trigger == null){
        		return;
        	}
        	c = trigger.getClass();
        	tempId = trigger.getId();
        }
		ScheduleContext.createDAOSession().deleteByPrimaryKey(c, tempId);
    }
    
    public void save() {
    	// save returns the generated id, and storing it makes later deployment calls take the
    	// update path.
    	long id = getDaoAccess().save(this);
        setId(id);
    }    
    
    public void update() {
    	// Unsaved objects, which have a negative id, are not updated; only an info message is
    	// logged.
    	if(this.getId() < 0){
    		FRContext.getLogger().log(Level.INFO, "Need ID to update!");
    		return;
    	}
        getDaoAccess().update(this);
    }
    
    public static DaoAccess getDaoAccess() {
    	if (daoAccess == null) {
    		// One DaoAccess bound to this class is created on first use and serves every instance.
    		daoAccess = new DaoAccess(processObClass == null? (processObClass = loadClass("com.fr.process.pdl.processdefine.ProcessOB")) : processObClass);
    	}
    	return daoAccess;
    }

    public static ObjectTableMapper getObjectTableMapper() {
    	if (tableMapper == null) {
    		tableMapper = new ProcessOBTableMapper();
    	}
        return tableMapper;
    }
    
    // ==========================================
    // ==========================================

    /**
     * 根据名字获得task
     * @param name 名字
     * @return 任务
     */
    public Task getTask(String name) {
        // Linear search that returns the first task whose name matches, or null.
        for (Iterator iter = tasks.iterator(); iter.hasNext();){
        	Task task = (Task) iter.next();
        	if (task.getName().equals(name)) {
        		return task;
        	}
        }
        return null;
    }

     /**
     * 获得一个task的所有InTransition
     * @param task 任务
     * @return 连接
     */
    public Set getInTransitions(Task task) {
        // Incoming edges are not stored separately: this scans every task's out-transitions and
        // keeps those whose target name equals this task's name.
        String name = task.getName();
        Set set = new HashSet();
    	for (Iterator iter = tasks.iterator(); iter.hasNext();) {
    		Task t = (Task) iter.next();
    		Iterator it = t.getOutTransitions().iterator();
    		while(it.hasNext()){
            	TransitionImpl tt = (TransitionImpl)it.next();
            	if (name.equals(tt.getToTaskName())) {
            		set.add(tt);
            	}
    		}
    	}
    	return set;
    }

    /**
     * deployment relies on this running first; getStart throws NoStartTaskException if no
     * StartTask exists.
     */
    public void calBack() {
    	calculatorBackTransition(getStart());
    }

    /**
     * Depth-first walk from the given task. A transition whose target is already on the current
     * task's parent chain is marked as a back edge; otherwise the target gets the current task as
     * parent and is visited. Example: with S→A, A→B and B→A, A.parent becomes S and B.parent
     * becomes A, then isAncestor(B, A) is true, so B→A is marked back.
     */
    private void calculatorBackTransition(Task task) {
    	Iterator it = task.getOutTransitions().iterator();
    	while (it.hasNext()) {
    		TransitionImpl t = (TransitionImpl)it.next();
    		Task nextTask = getTask(t.getToTaskName());
    		if (this.isAncestor(task, nextTask)) {
    			t.setBack(true);
    		} else {
	    		nextTask.setParent(task);
	    		calculatorBackTransition(nextTask);
    		}
    	}
    }

    /**
     * 获得系统
     * @return 系统
     */
    public SystemOfProcesses getSystem() {
        // Returns the cached system without checking whether the names changed; call resetSystem
        // after changing name or shareProcessName.
        if(this.system != null){
        	return this.system;
        }
    	// A shared name wins over the process's own name when the system is resolved.
    	if(StringUtils.isNotEmpty(shareProcessName)) {
    		this.systemName = SystemCache.getOrCreateSystemName(shareProcessName);
    		this.system = SystemCache.getSystem(systemName);
    	} else {
    		systemName = SystemCache.getOrCreateSystemName(this.getName());
    		this.system = SystemCache.getSystem(systemName);
    	}
    	//暂时没有生成该系统
    	if(system == null) {
    		// With no cached system, a new one is created under the resolved name, this process is
    		// registered in it, and it is added to the cache. A cache failure is logged and the
    		// new system is still returned.
    		system = new SystemOfProcesses(this.systemName);
    		system.addProcess(name);
    		try {
				SystemCache.addSystemOfProcesses(system);
			} catch (Exception e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
    	}
        return this.system;
    }
    
    public void resetSystem(){
    	this.system = null;
    }
    
    /**
     * Follows parent links starting at the task's parent, so the task does not count as its own
     * ancestor unless its parent chain leads back to it.
     */
    private boolean isAncestor(Task task, Task ancestor) {
    	Task t = task.getParent();
    	while (t != null) {
    		if (ancestor == t) {
    			return true;
    		}
    		t = t.getParent();
    	}
    	return false;
    }

    /**
     * 获得开始节点
     * @return 开始节点
     */
    public Task getStart() {
        // Returns the first StartTask found in set order; if there is none, NoStartTaskException
        // is thrown.
        for (Iterator iter = tasks.iterator(); iter.hasNext();) {
        	Task task = (Task) iter.next();
        	if (task instanceof StartTask) {
        		return task;
        	}
        }
        throw new NoStartTaskException();
    }

    /**
     * 获取名字
     * @return 名字
     */
    public String getName() {
        return name;
    }

    /**
     * 设置名字
     * @param name 名字
     */
    public void setName(String name) {
        this.name = name;
    }

     /**
     * 获得所有的用户变量名，防重复
     * @return 用户变量名
     */
    public Set getUserParameterNames() {
    	// Collects the parameter names of FormTasks whose users come from ParameterUsers; the set
    	// drops duplicates when several tasks use the same parameter.
    	Set set = new HashSet();
        for (Iterator iter = tasks.iterator(); iter.hasNext();) {
        	Task task = (Task) iter.next();
        	if (task instanceof FormTask) {
        		if (((FormTask)task).getTaskUsers() instanceof ParameterUsers) {
        			set.add(((ParameterUsers)((FormTask)task).getTaskUsers()).getParaname());
        		}
        	}
        }
        return set;
    }

    /**
     * 根据form名获得连接名
     * @param formname 表单name
     * @return 连接名
     */
    public Set getTransitionNames(String formname) {
        // Union of the out-transition names of every FormTask bound to the given report.
        Set set = new HashSet();
        for (Iterator iter = tasks.iterator(); iter.hasNext();) {
        	Task task = (Task) iter.next();
        	if (task instanceof FormTask) {
        		if (((FormTask)task).getReportName().equals(formname)) {
        			Iterator it = task.getOutTransitions().iterator();
        			while (it.hasNext()) {
        				TransitionImpl t = (TransitionImpl) it.next();
        				set.add(t.getName());
        			}
        		}
        	}
        }
        return set;
    }

    //是否有表单节点使用了该报表
    public boolean hasBook(String reportName) {
    	for (Iterator iter = tasks.iterator(); iter.hasNext();) {
        	Task task = (Task) iter.next();
        	if (task instanceof FormTask) {
        		if (((FormTask)task).getReportName().equals(reportName)) {
        			return true;
        		}
        	}
        }
    	return false;
    }
    
    public Set getParaNames() {
    	Set set = new HashSet();
    	for(Iterator it = this.getSystem().getParameters().iterator();it.hasNext();){
    		Parameter parameter = (Parameter)it.next();
    		String name = parameter.getName();
    		// FR_SYSTEM_ID is the primary key column created in generateFieldColumnMapper, so it
    		// is left out of the returned names.
    		if("FR_SYSTEM_ID".equals(name)) {
    			continue;
    		}
    		
    		set.add(name);
    	}
    	return set;
    }
    
    //发布流程,同时会启动综合调度
    public long deployment() throws Exception {
    	// Back edges are computed first, so a missing start task throws here before the cache or
    	// the database is touched.
    	calBack();
		ProcessDefineCache.addProcessOB(this);
		// An id above -1 means the definition was stored before, so it is updated rather than
		// inserted again.
		if (getId() > -1) {
			update();
		}else {
			save();			
		}
        //添加综合调度
        generateScheduleTask();
        return getId();
    }

    public ProcessExecutor startInstance() throws Exception {
        // Each call creates a new executor for this process name; start begins without a user,
        // while userStart takes the given user id.
        ProcessExecutor executor = new ProcessExecutor(this.getName());
        executor.start();
        return executor;
    }

    public ProcessExecutor startInstance(long userID) throws Exception {
        ProcessExecutor executor = new ProcessExecutor(this.getName());
        executor.userStart(userID);
        return executor;
    }
    
    // ==========================================
    // ================ XML Operate ============= 
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG)
                .attr("name", getName())
                .attr("descript", getDescript())
                .attr("width", width)
                .attr("height", height);
		if (this.trigger != null) {
			// Writing refreshes triggerId from the live trigger, so prefix P and id 15 give "P15".
			triggerId = trigger.getITriggerIdPrefix() + String.valueOf(trigger.getId());
			writer.startTAG("TriggerID").textNode(triggerId).end();
		}

		// systemName is always written, taken from the shared process name when one is set and
		// from this process's name otherwise.
		if (StringUtils.isNotEmpty(getShareProcessName())) {
			writer.startTAG("processName").textNode(getShareProcessName())
					.end();
			//为了向webroot提供systemid
			writer.startTAG("systemName").textNode(SystemCache.getOrCreateSystemName(getShareProcessName()))
					.end();
		}else {
			//为了向webroot提供systemid
			writer.startTAG("systemName").textNode(SystemCache.getOrCreateSystemName(this.getName()))
					.end();
		}

		ProcessIOUtils.writeSetTasks(tasks, writer);
		writer.end();
	}

    public void readXML(XMLableReader reader) {
        // Called once per element: attributes are read on the opening tag and child tags one at a
        // time on later calls. Missing width and height default to 800 and 600, unlike the 1600
        // field defaults.
        if (reader.isAttr()) {
            this.setName(reader.getAttrAsString("name", "Process"));
            this.setDescript(reader.getAttrAsString("descript", null));
            this.setHeight(reader.getAttrAsInt("height", 600));
            this.setWidth(reader.getAttrAsInt("width", 800));
        }
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("TriggerID")) {
				triggerId = reader.getElementValue();
			} else if (tagName.equals("Tasks")) {
				// Replaces the task set outright, whereas parseJSON adds to it.
				tasks = ProcessIOUtils.readSetTasks(reader);
			} else if (tagName.equals("processName")){
				//shareName和systemName是同一种类型的数据,方便webroot和designer统一
				setShareProcessName(reader.getElementValue());
			} else if (tagName.equals("systemName")){
				//方便前台获取systemName
				setSystemName(reader.getElementValue());
			}
        }
    }

    // ==========================================
    // ==========================================
    
    // ==========================================
    // ================JSON Operate ============= 
    /**
     * 解析JSON对象
     */
    public void parseJSON(JSONObject jo) {
        try {
			// Only keys present in the object are applied; absent keys keep their current values.
			if(jo.has("id")){
				this.setId(jo.getLong("id"));
			}
            if(jo.has("name")){
            	this.setName(jo.getString("name"));
            }
            if(jo.has("descript")){
            	this.setDescript(jo.getString("descript"));
            }
            if(jo.has("width")){
            	this.setWidth(jo.getInt("width"));
            }
            if(jo.has("height")){
            	this.setHeight(jo.getInt("height"));
            }
            if(jo.has("trigger")){
            	trigger = EntryManager.parseITrigger(jo.getJSONObject("trigger"));
            }
            if(jo.has("tasks")){
            	JSONArray ja = jo.getJSONArray("tasks");
            	int size = ja.length();
            	JSONObject jaO = null;
                for(int i = 0; i < size; i++){
                	jaO = ja.getJSONObject(i);
                	Task task = JSONUtils.parseTask(jaO);
                	// Parsed tasks are added to the existing set rather than replacing it.
                	tasks.add(task);
                }
            }
            // shareProcessName is read before parameters because getSystem, called below, resolves
            // the system from it; in the other order the system would come from the process name.
            if(jo.has("shareProcessName")){
            	this.setShareProcessName(jo.getString("shareProcessName"));
            }
            if(jo.has("parameters")){
            	TransmitParameters tp = TransmitParameters.parseJSON(jo.getJSONArray("parameters"));
            	// Replaces the system's whole parameter set with the transmitted ones.
            	this.getSystem().setParameters(new HashSet(Arrays.asList(tp.toArray())));
            }
        } catch (Exception e) {
        	// Any parse error is logged and ends parsing; fields set before the failure stay set.
        	FRContext.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Unschedules the job, deletes the stored trigger and forgets both trigger references, so
     * later calls see no trigger.
     */
    private void removeAllTrigger(){
    	this.removeScheduleTask();
    	this.removeTrigger();
    	this.trigger = null;
    	this.triggerId = null;
    }
    
    private void createTrigger(){
    	if(StringUtils.isEmpty(this.triggerId)){
    		return;
    	}
    	// Decodes triggerId (type digit, then id) and loads the stored trigger of that type; the
    	// instance from TriggerFactory only supplies the class.
    	int triggerType = Integer.parseInt(triggerId.substring(0, 1));
		long id = Long.parseLong(triggerId.substring(1));
		ITrigger trigger = TriggerFactory.createTrigger(triggerType);
    	this.trigger = (ITrigger) ScheduleContext.createDAOSession().load(trigger.getClass(), id);
    }
    
    /**
     * 创建JSON对象
     * @return 生成的json对象
     */
    public JSONObject createJSON(){
        JSONObject jsontObj = new JSONObject();
        try {
            // Ids of zero or below are left out of the output.
            if(this.getId() > 0){
                jsontObj.put("id", this.getId());
            }
            jsontObj.put("name", this.getName());
            jsontObj.put("width", this.getWidth());
            jsontObj.put("height", this.getHeight());
            if(StringUtils.isNotEmpty(this.descript)){
            	jsontObj.put("descript", this.descript);
            }
            //只有triggerId时，从数据库加载触发器
            if(StringUtils.isNotEmpty(this.triggerId) && trigger == null){
            	createTrigger();
            }
            if(this.trigger != null){
            	jsontObj.put("trigger", this.trigger.createJSONConfig());
            }
            // getParametersLength calls getSystem, which may create and register a system as a
            // side effect.
            if(this.getParametersLength() > 0){
            	jsontObj.put("parameters", new TransmitParameters((Parameter[])this.getSystem().getParameters().toArray(new Parameter[this.getParametersLength()])).createJSON());
            }

            if(tasks.size() > 0){
            	JSONArray tasksJA = new JSONArray();
                for(Iterator iterator = tasks.iterator(); iterator.hasNext();){
                	Task task = (Task) iterator.next();
                	tasksJA.put(task.createJSON());
                }
                jsontObj.put("tasks", tasksJA);
            }
            if(StringUtils.isNotEmpty(this.getShareProcessName())) {
            	jsontObj.put("shareProcessName", this.getShareProcessName());
            }
        } catch (JSONException e) {
        	FRContext.getLogger().error(e.getMessage(), e);
        }
        return jsontObj;
    }
    // ==========================================
    // ==========================================

    // ==========================================
    // ================Object Operate =============
    public boolean equals(Object obj){
        // Compares width, height, name, trigger, system name and task sets; descript and
        // shareProcessName play no part in equality.
        return obj != null
        		&& obj instanceof ProcessOB
                && this.width == ((ProcessOB)obj).width
                && this.height == ((ProcessOB)obj).height
                && ComparatorUtils.equals(name, ((ProcessOB)obj).name)
                && ComparatorUtils.equals(this.trigger, ((ProcessOB)obj).trigger)
                && ComparatorUtils.equals(this.getSystemName(), ((ProcessOB)obj).getSystemName())
                && ComparatorUtils.equals(tasks, ((ProcessOB)obj).tasks);
    }

    public boolean equalsMainProper(Object obj) {
   		// Compares tasks pairwise in each set's iteration order and stops at the shorter set; the
   		// size check below catches unequal counts.
   		if ( tasks.size() > 0) {
			Iterator it = tasks.iterator(); 
			Iterator tmp = ((ProcessOB)obj).tasks.iterator();
			while (it.hasNext() && tmp.hasNext()) {
				Task t = (Task)it.next();
				if(!t.equalsMainProper(tmp.next()))
					return false;
			}
		}
   		
   		// Beyond the per-task check, only name, trigger and task count matter, so a change to
   		// width, height or description still counts as equal.
   		return obj != null 
   				&& obj instanceof ProcessOB
                && ComparatorUtils.equals(name, ((ProcessOB)obj).name)
                && ComparatorUtils.equals(this.trigger, ((ProcessOB)obj).trigger)
                && tasks.size() == ((ProcessOB)obj).tasks.size();
    }

    /**
    * 更新流程
    * 由于获得 正在执行 的processexecutor是根据名字，故如果改了流程图的名字，则
    * processcache和processexecutorcache都要做改动
    * @param newOb 流程定义
    * @throws Exception exception
    */
    public void updateProperties(ProcessOB newOb) throws Exception {
    	// Equal main properties mean only cosmetic fields changed, so only the cache entry is
    	// swapped.
    	if(this.equalsMainProper(newOb)){
    		//仅仅是描述改变，不与processexecutor有关系
    		ProcessDefineCache.addProcessOB(newOb);
    	}else{
  			//名字改变的话，流程图执行者、运行中流程信息都要跟着改变
    		ProcessDefineCache.removeProcess(this.name);
    		ProcessDefineCache.addProcessOB(newOb);
  			// flag records that the schedule was already rebuilt, so the rename branch below does
  			// not rebuild it a second time.
  			boolean flag = false;
    		if (!ComparatorUtils.equals(this.trigger, newOb.trigger)) {
    			//定时任务改变，修改定时器
	    		this.removeAllTrigger();
	    		newOb.generateScheduleTask();
	    		flag = true;
	    	}

	    	// Running executors are found by process name. This list is kept for the task-rename
	    	// pass below so they are looked up once.
	    	List proExeList = null;
	    	//流程名字改变，改变运行中的流程相关信息
	    	if (!ComparatorUtils.equals(this.name, newOb.getName())) {
	    		//获得正在运行的流程
	    		proExeList = ProcessExecutorCache.getProcessExecutorByName(name);
	    		int size = proExeList.size();
	    		ProcessExecutor executor = null;
	    		for (int i = 0; i < size; i++) {
	    			executor = (ProcessExecutor)proExeList.get(i);
	    			executor.setProcessname(newOb.getName());
	    			//缓存中的processexecutor应当改变
	    			executor.update();
	    			ProcessExecutorCache.addProcessExecutor(executor);
	    			//数据库中的taskinfo流程名应当改变
	    			DaoAccess daoAccess = TaskInfo.getDaoAccess();
	    			List list = daoAccess.findByKey("processexecutorid", new Long(executor.getId()));
	    			int len = list.size();
	    			TaskInfo taskInfo = null;
	    			for(int j = 0; j < len; j++){
	    				taskInfo = (TaskInfo)list.get(j);
	    				taskInfo.setProcessName(newOb.getName());
	    				taskInfo.update();
	    			}
	    		}
	    		// The Quartz job is keyed by process name, so a rename alone still needs the old
	    		// job removed and a new one scheduled for newOb.
	    		if(!flag){
	    			//流程名改变，重新生成定时任务
		    		this.removeScheduleTask();
		    		newOb.generateScheduleTask();
	    		}
	    	}
	    	//task变化，task变化中只有名字变化对运行中的流程有影响
	    	if (tasks.size() != 0 && newOb.tasks.size() != 0) {
	    		if (tasks.size() > 0) {
	    			// Tasks in newOb with a non-empty old name were renamed. Their TaskInfo rows,
	    			// and any active task record in each running executor, take the new name.
	    			for (Iterator it = newOb.tasks.iterator(); it.hasNext();) {
	    	        	AbstractTask t = (AbstractTask) it.next();
	    	        	String oldName = t.getOldName();
	    	        	//判定是否task名改变
	    		    	if (StringUtils.isNotEmpty(oldName)) {
	    		    		// If the process name did not change, executors are fetched here by
	    		    		// newOb's name, which equals the old one.
	    		    		if(proExeList == null)
	    		    			proExeList = ProcessExecutorCache.getProcessExecutorByName(newOb.getName());
	    		    		//去t所有执行情况，改名字
	    		    		Map map = new HashMap();
	    		    		map.put("name", oldName);
	    		    		int size = proExeList.size();
	    		    		for (int i = 0; i < size; i++) {
	    		    			ProcessExecutor executor = (ProcessExecutor)proExeList.get(i);
	    		    			// The map is reused and only the executor id changes per
	    		    			// iteration, so each query matches the old task name within one
	    		    			// executor.
	    		    			map.put("processexecutorid", new Long(executor.getId()));
	    		    			//更改特定processexecutor，特定task的名字
	    		    			DaoAccess daoAccess = TaskInfo.getDaoAccess();
	    		    			List list = daoAccess.findByMap(map);
	    		    			int len = list.size();
	    		    			TaskInfo taskInfo = null;
	    		    			for(int j = 0; j < len; j++){
	    		    				taskInfo = (TaskInfo)list.get(j);
	    		    				taskInfo.setName(t.getName());
	    		    				taskInfo.update();
	    		    			}
	    		    			if (executor.getActiveTask(oldName) != null) {
		    		    			AbstractTask tt = (AbstractTask)executor.getActiveTask(oldName);
		    		    			tt.setName(t.getName());
		    		    			Task4Database task4Database = tt.getTask4Database();
		    		    			task4Database.setName(t.getName());
		    		    			task4Database.update();
	    		    			}
	    		    		}
	    		    	}
	    	        }
	    		}
	    	}
    	}
    }
    
    /**
    * dimension map中用
    * @return int
    */
    protected int hashCode4Properties() {
    	// Identity in property maps rests on the name only, matching equals4Properties.
    	return this.getName().hashCode();
    }
    
    public boolean equals4Properties(Object obj) {
    	return this.getName().equals(((ProcessOB)obj).getName());
    }
    // ==========================================
    // ==========================================

    public String getSystemName() {
		return systemName;
	}

    /**
    * 
    * @param systemName 系统名
    */
	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

    public String getShareProcessName() {
		return shareProcessName;
	}

    /**
    * 共享流程名
    * @param shareProcessName 共享流程名
    */
	public void setShareProcessName(String shareProcessName) {
		this.shareProcessName = shareProcessName;
	}
    
    
   /**
    * Hold the classes returned by loadClass, filled on first use.
    */
   static Class parameterClass;
    static Class processJobClass;
    static Class processObClass;
    /**
     * A failed class lookup becomes a NoClassDefFoundError with the original exception as its
     * cause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
