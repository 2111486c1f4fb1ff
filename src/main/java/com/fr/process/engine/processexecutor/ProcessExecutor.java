/*
 * Holds the runtime state of one running process instance: its name-keyed variables, the tasks
 * currently active, their persisted ids, and links to parent and child instances. The static
 * definition is looked up by name through ProcessDefineCache on every call to getProcessDefine. A
 * run begins with start or userStart, which seeds variables and performs the definition's start
 * task. From there, addTask and removeTask track which tasks are active, executeTransition
 * performs a transition's target task, and activeSubProTask continues matching sub-process tasks.
 * Persistence goes through ProcessExecutorCache; after a reload, execute rebuilds active tasks
 * from the stored task ids, and end tears down task records and hands control back for child
 * instances.
 */
package com.fr.process.engine.processexecutor;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.fs.FSConfig;
import com.fr.fs.control.UserControl;
import com.fr.process.dao.DaoAccess;
import com.fr.process.dao.DaoObject;
import com.fr.process.dao.ProcessAccess;
import com.fr.process.dao.ProcessExecutorCache;
import com.fr.process.engine.processservice.TaskInfo;
import com.fr.process.engine.processservice.TaskInfoUser;
import com.fr.process.pdl.processdefine.ProcessOB;
import com.fr.process.pdl.task.AbstractTask;
import com.fr.process.pdl.task.SubProTask;
import com.fr.process.pdl.task.Task;
import com.fr.process.pdl.task.Task4Database;
import com.fr.process.pdl.transition.TransitionImpl;
import com.fr.web.platform.TransmitParameters;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

/**
 * ProcessExecutor为流程中保存动态数据的类，用来表示流程执行状态。这个类是动态信息的封装，与其对应的是流程定义，是静态的。即相当于类与对象的关系。
 * <p/>
 * <p>
 * ProcessExecutor保证一个流程在运行中的一致性，尤其是有并行任务时，要保证流程的稳定性需要对变迁执行等进行控制，
 * ProcessExecutor是这些操作的重要基础 .
 * <ol>
 * <li>记录并控制流程所有的execution</li>
 * <li>记录历史操作</li>
 * <li>记录业务数据</li>
 * </ol>
 *
 */
public class ProcessExecutor extends DaoObject {
    /**
     * Column names used by ProcessExecutorTableMapper. Only id, parentid, processname, taskids and
     * parameters are mapped, so childrenids and activetasks are not stored, and activetasks is
     * rebuilt by execute.
     */
    public static final String PROCESSNAME="processname";

    public static final String TASKIDS="taskids";

    public static final String PARAMETERS="parameters";

    public static final String PARENTID="parentid";

    //流程的父流程的id
    private long parentid=-1;

    //流程的子流程id的集合，此处的子流程并不是子流程任务的流程
    private Set childrenids=new HashSet();

    //流程需要管理的变量。
    private TransmitParameters parameters=new TransmitParameters();

    //流程所对应的流程静态信息的文件名
    private String processname;

    //流程中现有的所有任务id标识
    private Set taskids=new HashSet();

    //activetasks标志着任务的执行顺序，即任务执行到了什么阶段，数组中的每一个对象具有特定的id标识，
    // 这个id在流程对象里是唯一的，但在所有流程中，可能有重复，所以需要根据id与流程id唯一标识一个task
    private HashSet activetasks=new HashSet();

    /**
     * Created on the first getDaoAccess call and shared by every instance afterwards; tableMapper
     * below follows the same pattern.
     */
    private static DaoAccess daoAccess=null;

    private static ObjectTableMapper tableMapper=null;

    /**
     * 构造函数，用于新对象的生成。
     */
    public ProcessExecutor(){
    }

    /**
     * 根据一个已有的流程定义文件的文件名生成一个新的流程对象
     * @param processName 流程定义文件的文件名
     */
    public ProcessExecutor(String processName){
        this.processname=processName;
    }

    /**
     * 根据一个已有的流程定义文件的文件名，父流程id要传输给任务的变量来生成一个新的流程对象
     * @param processName 流程定义文件的文件名
     * @param parentid 父流程的id标识
     * @param paras 需要传输给第一个任务的变量
     */
    public ProcessExecutor(String processName,long parentid,Parameter[] paras){
        // Each passed parameter goes through addVariable, so a repeated name keeps the last value
        // given.
        this.processname=processName;
        this.parentid=parentid;
        for (int i=0,len=paras.length;i<len;i++){
            this.addVariable(paras[i].getName(),paras[i].getValue());
        }
    }

    public static DaoAccess getDaoAccess() {
    	if(daoAccess==null){
    		daoAccess=new ProcessAccess();
    	}
        return daoAccess;
    }

    public static ObjectTableMapper getObjectTableMapper(){
    	if (tableMapper==null){
    		tableMapper=new ProcessExecutorTableMapper();
    	}
        return tableMapper;
    }

    public long getParentid() {
        return parentid;
    }

    public void setParentid(long parentid) {
        this.parentid = parentid;
    }

    /**
     * Returns null both when the name is not cached and when the lookup throws; the exception is
     * logged without its stack trace.
     */
    public ProcessOB getProcessDefine(){
        try{
            return ProcessDefineCache.getProcess(processname);
        }catch (Exception e){
            FRContext.getLogger().log(Level.WARNING, e.getMessage());
            return null;
        }
    }

    public String getProcessname() {
        return processname;
    }

    public void setProcessname(String processname) {
        this.processname = processname;
    }

    /**
     * 获得流程中所有不属于流程中设置的参数内容的内部交换参数，作为任务的transform输出参数时使用这个
     * @return 流程中所有不属于流程中设置的参数内容的内部交换参数
     */
    public Parameter[] getNoUserParameters(){
        // Keeps variables whose names are not user parameters of the definition, and also drops
        // the processStarter entry that initScope adds.
        Set flowParam=getProcessDefine().getUserParameterNames();
        Set newData=new HashSet();
        for (int i=0,len=parameters.size();i<len;i++){
            String name=parameters.get(i).getName();
            if (!flowParam.contains(name)){
                if (!name.equals("processStarter")){
                    newData.add(parameters.get(i));
                }
            }
        }
        return (Parameter[])newData.toArray(new Parameter[newData.size()]);
    }

    /**
     * 开始流程实例，首先是初始化变量信息，然后进入开始节点，并执行相应的动作，知道一个任务需要用户参与的时候，退出，所以流程以框状态运行
     */
    public void start()throws Exception {
        // Passes -1 as the starter, so initScope skips variable setup unless -1 equals the super
        // manager id.
        userStart(-1);
    }

    /**
     * 不同于流程的直接启动，流程可以选择是由某个用户启动开始的，主要作用是防止系统流程在启动时对当前用户的判断
     * @param userid 流程启动者的id
     */
    public void userStart(long userid)throws Exception {
        //初始化变量数据
        initScope(userid);
        //得到开始节点，即一个流程的入口节点，可以根据需要设置成开始节点或者并行节点
        Task task=(Task)getProcessDefine().getStart().clone4Exe();
        // A child instance (parentid above 0) adds its own id to its childrenids instead of being
        // put into ProcessExecutorCache here; a top-level instance is cached before its start task
        // runs.
        if (getParentid()>0){
            this.addChildren(getId());
        }else {
            save();
        }
        //执行开始节点的任务内容，startTask在仅仅是标志一个流程的入口节点，并不进行实行操作
        performTask(task,null);
    }

    /**
     * 初始化内部数据，在流程启动时给插入所有的值到筒内
     */
    private void initScope(long userid) {
        //userid < 0 表示流程自启动
        if ((userid < 0) && (userid != UserControl.getInstance().getSuperManagerID())){
            // A negative id returns before any variable is set unless it equals the super manager
            // id; in that case, and for every non-negative id, processStarter and the definition's
            // parameters are filled in.
            return;
        }
        // 如果此时还没有存入启动者的参数，就要存入一个启动者的参数值
        if (getVariableValue("processStarter") == null){
            addVariable("processStarter",new Long(userid));
        }
        //将流程中模块参数与值插入内部参数中. 已经存在就不用覆盖了
        for (int i=0,len=getProcessDefine().getParametersLength();i<len;i++){
            Parameter par=getProcessDefine().getParameter(i);
            if (getVariableValue(par.getName())==null){
                addVariable(par.getName(),par.getValue());
            }
        }
    }

    /**
     * 添加一个变量信息到流程数据中，如果名称冲突，则直接替换原来的值。
     *
     * @param name  变量的名称
     * @param value 变量的值
     */
    public void addVariable(String name, Object value) {
        // Every entry with a matching name is overwritten, and a new Parameter is appended only
        // when none matched, so names added through this method stay unique.
        int size=parameters.size();
        boolean isNew=false;
        for (int i=0;i<size;i++){
            Parameter temp=parameters.get(i);
            if (temp.getName().equals(name)){
                isNew=true;
                temp.setValue(value);
            }
        }
        if (!isNew){
            parameters.add(new Parameter(name,value));
        }
    }

    /**
     * 获取流程数据中名称为name的值
     *
     * @param name 变量的名称
     * @return 变量 name 的值
     */
    public Object getVariableValue(String name) {
        // Linear search returning the first match; a stored null value and a missing name both
        // give null, which initScope treats as unset.
        int size=parameters.size();
        Parameter temp=null;
        for (int i=0;i<size;i++){
            temp=parameters.get(i);
            if (temp.getName().equals(name)){
                return temp.getValue();
            }
        }
        return null;
    }

    /**
     * 返回流程数据中所有变量的名称。
     *
     * @return流程数据中所有变量的名称 。
     */
    public Iterator getVariableNames() {
        // Collected into a set, so each name appears once, and iteration order is not that of the
        // stored parameters.
        Set pnames=new HashSet();
        int size=parameters.size();
        for (int i=0;i<size;i++){
            Parameter temp=parameters.get(i);
            pnames.add(temp.getName());
        }
        return pnames.iterator();
    }

    /**
     * 返回流程数据中所有的变量
     *
     * @return 流程数据中所有的变量。
     */
    public Parameter[] getParameters(){
        return parameters.toArray();
    }

    /**
     * 结束当前的流程，将所有流程参数、执行标志等删除，并将流程从正在执行的记录中删除
     * 当流程为子流程时，运行完毕后，将自己从父流程的子流程列表中删除，如果子流程列表为空，则父流程中相应的活动任务节点指向下一个节点
     */
    public void end() {
        //将任务在另一个地方的执行缓存
        for (Iterator it=activetasks.iterator();it.hasNext();){
            AbstractTask task=(AbstractTask)it.next();
            task.remove();
        }
        //将对应的任务执行记录删除
        List tasks=TaskInfo.getDaoAccess().findByKey("processexecutorid",new Long(this.getId()));
        // Finished task records (end time set) are kept but detached by setting their process
        // executor id to -1; unfinished ones are deleted together with their task-user rows.
        for (int i=0,len=tasks.size();i<len;i++){
        	TaskInfo task=(TaskInfo)tasks.get(i);
            if (task.getEndTime()!=null){
                task.setProcessexecutorid(-1);
                task.update();
            }else {
                List taskusers=FSConfig.getInstance().getControl().getTaskInfoUserDAO().findByTaskId(new Long(task.getId()));
                for (int j=0,jlen=taskusers.size();j<jlen;j++){
                    ((TaskInfoUser)taskusers.get(j)).remove();
                }
                task.remove();
            }
        }
        //如果存在父流程，说明自己是一个子流程，同时运行继续执行父流程任务
        if (this.parentid>-1){
            //此时除了保存子流程的信息，其他的信息全部删除
            HashSet newData=new HashSet();
            // For a child instance only SubProTask entries survive, and activeSubProTask then runs
            // on this same instance with its own name and parameters.
            for (Iterator it=activetasks.iterator();it.hasNext();){
                Object o=it.next();
                if ((o instanceof SubProTask)){
                    newData.add(o);
                }
            }
            activetasks=newData;
            activeSubProTask(this.processname,this.parameters.toArray());
            // Removes this instance's own id from its childrenids and resets parentid, so a second
            // end call takes the top-level branch and removes the instance from the cache.
            removeChildren(getId());
            parentid=-1;
        }else {
            //去除执行的自View参数，使流程成为非激活状态
            activetasks.clear();
            remove();
        }
        // Each recorded child id still found in ProcessExecutorCache has that child removed from
        // the cache; the children's own end is not called.
        if (childrenids.size()>0){
            Long cid;
            for (Iterator it=childrenids.iterator();it.hasNext();){
                cid=(Long)it.next();
                ProcessExecutor son=ProcessExecutorCache.getProcessExecutorByID(cid);
                if (son!=null){
                    son.remove();
                }
            }
        }
    }

    /**
     * 当某个子流程运行完毕后，在父流程中激活相应的活动任务节点，并指向下一个节点
     *
     * @param processname 子流程的名称
     */
    public void activeSubProTask(String processname, Parameter[] paras) {
        //因为子流程的名称并不一定唯一，所有有可能取到多个相应的子流程任务，此时需要多次操作
        SubProTask task=null;
        // Every active SubProTask whose sub name matches is continued, since several may share a
        // name. The test uses the parameter, which shadows the field, so the rename by
        // setProcessname does not affect later matches.
        for (Iterator it=activetasks.iterator();it.hasNext();){
            Object tempTask=it.next();
            if ((tempTask instanceof SubProTask)){
                task=(SubProTask)tempTask;
                if (task.getSubname().equals(processname)){
                    this.setProcessname(task.getParentname());                                                    
                    task.continueTask(this,paras);
                }
            }
        }
    }

    /**
     * 执行并完成指定名称的任务执行,但是这个地方根本不需要指定什么特殊的
     *
     * @param task    需要执行的内容
     * @param betrans 箭头
     */
    public void performTask(Task task,TransitionImpl betrans) {
        //任务进行自执行的任务
        task.behavior(this, betrans);
    }

    /**
     * Resolves the target by name, preferring an active task over a definition clone, and performs
     * it with this transition as the incoming one.
     */
    public void executeTransition(TransitionImpl transition) {
        Task toTask = getTask(transition.getToTaskName());
        performTask(toTask, transition);
    }

    /**
     * 向子流程集合中添加一个子流程
     *
     * @param childid 添加的子流程ID
     */
    public void addChildren(long childid){
        // Negative ids are ignored; ids are boxed as Long, so removeChildren must be given the
        // same numeric id to match.
        if (childid<0){
            return;
        }
        childrenids.add(new Long(childid));
    }

    /**
     * 删除子流程集合中指定的某个子流程
     *
     * @param childid 需要删除的子流程的ID
     */
    public void removeChildren(long childid){
        if (childid<0){
            return;
        }
        childrenids.remove(new Long(childid));
    }

    /**
     * 判断流程是否允许当前用户开始流程
     *
     * @param branchtransition 需要判断的箭头
     * @return true表示允许此用户开始流程，否则不允许
     */
    public boolean checkTaskUser(TransitionImpl branchtransition) {
        // The target may be an active task or a clone from the definition, as returned by getTask.
        Task task=(Task)getTask(branchtransition.getToTaskName());
        return task.checkUser(this);
    }

    /**
     * 流程中添加一个任务，以标志这个任务已经被运行到了。
     *
     * @param task 运行的任务
     */
    public void addTask(Task task) {
        try {
            // The active set holds a clone, while taskids records the original task's ID. If
            // cloning fails, only the id is recorded, and update re-puts this instance in the
            // cache.
            activetasks.add(task.clone4Exe());
        } catch (CloneNotSupportedException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage());
        }
        taskids.add(((AbstractTask)task).getID());
        this.update();
    }

    /**
     * 根据任务名称得到流程中运行的任务节点
     *
     * @param name 任务节点的名称
     * @return 返回活动的任务节点
     */
    public Task getTask(String name) {
        Task atask=getActiveTask(name);
        try{
            // Active tasks take precedence; otherwise the definition's task is returned through
            // clone4Exe, and a clone failure is logged and yields null.
            return (atask==null)?(Task)getProcessDefine().getTask(name).clone4Exe():atask;
        }catch (CloneNotSupportedException e){
            FRContext.getLogger().log(Level.WARNING,e.getMessage());
        }
        return null;
    }

    /**
     * 判断某个任务节点是否为活动的任务节点
     *
     * @param name 需要判断的节点名称
     * @return 如果为true则为活动的任务，否则不是
     */
    public boolean isActive(String name) {
        return getActiveTask(name)!=null;
    }

    /**
     * 根据任务名称得到流程中运行的任务节点
     *
     * @param name 任务节点的名称
     * @return 返回活动的任务节点
     */
    public Task getActiveTask(String name) {
        // Linear scan by task name; if two active tasks share a name, the one met first in HashSet
        // order is returned.
        Task task;
        for (Iterator it=activetasks.iterator();it.hasNext();){
            task=(Task)it.next();
            if (task.getName().equals(name)){
                return task;
            }
        }
        return null;
    }

    public int getActiveTaskNum() {
        return activetasks.size();
    }

    /**
     * 从活动任务表中删除掉某个任务
     *
     * @param task 活动任务表中删除一个任务
     */
    public void removeTask(Task task) {
        // Drops the task from both the active set and the persisted id set, then re-puts the
        // instance into ProcessExecutorCache.
        activetasks.remove(task);
        taskids.remove(((AbstractTask)task).getID());
        update();
    }

    //根据保存的任务id恢复活动任务，并继续执行
    public void execute(){
        // There is nothing to restore without stored ids, and a non-empty active set means the
        // tasks were already restored or are running, so the method returns early.
        if (taskids.size()<1){
            return;
        }
        if (getActiveTaskNum()>0){
            return;
        }
        // A reloaded child re-registers itself in its parent's childrenids, which are not
        // persisted.
        if (this.getParentid()>0){
            ProcessExecutor parent=ProcessExecutorCache.getProcessExecutorByID(this.getParentid());
            if (parent!=null){
                parent.addChildren(getId());
            }
        }
        //从数据库中取出该缓存集中对应的任务组
        Task4Database task4Database;
        for (Iterator it=taskids.iterator();it.hasNext();){
            // Stored ids are cast to String and parsed to Long for the lookup, so a non-numeric id
            // throws NumberFormatException; ids with no matching Task4Database row are skipped.
            Long key=new Long((String)it.next());

            if (Task4Database.getDaoAccess().findByKey("id",key).size()>0){
                task4Database=(Task4Database)Task4Database.getDaoAccess().findByKey("id",key).get(0);
                this.activetasks.add(toRealTask(task4Database));
            }
        }

        // Restored tasks are performed with a null transition, the same way userStart performs the
        // start task.
        for (Iterator it=activetasks.iterator();it.hasNext();){
            //继续执行这些任务
            Task activetask=(Task)it.next();
            performTask(activetask, null);
        }

    }

    /**
     * save and update both put this instance into ProcessExecutorCache, and remove takes it out;
     * these three methods do nothing else.
     */
    public void save(){
        ProcessExecutorCache.addProcessExecutor(this);
    }

    public void update(){
        ProcessExecutorCache.addProcessExecutor(this);
    }

    public void remove(){
        ProcessExecutorCache.removeProcessExecutor(this);
    }

    protected int hashCode4Properties() {
        return 0;
    }

    public boolean equals4Properties(Object o) {
        return false;
    }

    public Task toRealTask(Task4Database task){
        // Starts from the active task of that name or a definition clone, then restores the
        // database record, the executed flag and the names of executed incoming and outgoing
        // transitions.
        AbstractTask result=(AbstractTask)getTask(task.getName());
        result.setTask4Database(task);
        result.setExecuted(task.isExecuted());
        for (Iterator it=task.getExecutedInTransitions().iterator();it.hasNext();){
            String transitionName=(String)it.next();
            result.addExecutedInTransition(transitionName);
        }
        for (Iterator it=task.getExecutedOutTransitions().iterator();it.hasNext();){
            String transitionName=(String)it.next();
            result.addExecutedOutTransition(transitionName);
        }
        return result;
    }

}
