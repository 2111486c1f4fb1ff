/*
 * Links a user id to a TaskInfo id and finds the tasks a user can see. The super manager's tasks
 * come from the system task nodes of SystemManagerFavoriteAndADHOC. Every other user's tasks come
 * from the task-info-user DAO reached through FSConfig. getAllTaskInfoUser combines the two
 * sources. Saving and updating go through that DAO, while removal first tries to delete a system
 * task node.
 */
package com.fr.process.engine.processservice;

import com.fr.base.FRContext;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.fs.FSConfig;
import com.fr.fs.control.UserControl;
import com.fr.fs.control.systemmanager.SystemManagerFavoriteAndADHOC;
import com.fr.process.dao.DaoAccess;
import com.fr.process.dao.DaoObject;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class TaskInfoUser extends DaoObject{

    public static final String TASKINFOID = "taskInfoID";
    public static final String USERID = "userID";

    private static DaoAccess daoAccess = null;
    private static ObjectTableMapper tableMapper = null;

    /**
     * Both ids use -1 to mean unset.
     */
    private long taskInfoID = -1;
    private long userID = -1;

    public TaskInfoUser() {
    }

    public TaskInfoUser(long userID, long taskInfoID) {
        this.userID = userID;
        this.taskInfoID = taskInfoID;
    }

    /**
     * Built on the first call and reused afterwards; TaskInfoUserTableMapper defines the table.
     */
    public static ObjectTableMapper getObjectTableMapper() {
        if(tableMapper == null) {
            tableMapper = new TaskInfoUserTableMapper();
        }
        return tableMapper;
    }

    /**
     * 针对管理员权限，读取树结构
     * @param userID
     * @return
     */
    public static List getUserTasks(long userID){

        List taskInfoUserlist = new ArrayList();

        // The super manager is recognised only by id comparison, and then gets system task nodes
        // instead of DAO rows.
        if(userID == UserControl.getInstance().getSuperManagerID()){
            try {
                taskInfoUserlist = (ArrayList)SystemManagerFavoriteAndADHOC.getInstance().findSysTaskNodes();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }else{
            taskInfoUserlist = FSConfig.getInstance().getControl().getTaskInfoUserDAO().findByUserId(new Long(userID));
        }

        return taskInfoUserlist;
    }

    public long getTaskInfoID() {
        return taskInfoID;
    }

    public void setTaskInfoID(long taskInfoID) {
        this.taskInfoID = taskInfoID;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public void initObjectTableMapper() {
    }

    protected int hashCode4Properties() {
        return 0;
    }

    public boolean equals4Properties(Object object) {
        return false;
    }

    public void save() {
        FSConfig.getInstance().getControl().getTaskInfoUserDAO().save(this);
    }

    public void update() {
        if (getId() < 0) {
            FRContext.getLogger().log(Level.INFO, "Need ID to update!");
            return;
        }
        FSConfig.getInstance().getControl().getTaskInfoUserDAO().update(this);
    }

    public void remove() {
        // The call stops only when the id is negative and the user is not the super manager, so a
        // super manager entry continues even with a negative id.
        if (getId() < 0
            && getUserID() != UserControl.getInstance().getSuperManagerID()) {
            FRContext.getLogger().log(Level.INFO, "Need ID to remove!");

            return;
        }
        try {
            // Deleting the system task node is tried first; the DAO remove runs only when that
            // throws.
            SystemManagerFavoriteAndADHOC.getInstance().deleteTaskNodeById(getId());
        } catch (Exception e) {
            e.printStackTrace();
            FSConfig.getInstance().getControl().getTaskInfoUserDAO().remove(this);
        }
    }

    /**
     * 合并所有保存的任务用户记录与系统管理员的任务节点
     * @return
     * @throws CloneNotSupportedException
     */
    public static List getAllTaskInfoUser() throws CloneNotSupportedException {
        List allUserTaskInfoList = getDaoAccess().findAll();
        List adminTaskInfoList   =  SystemManagerFavoriteAndADHOC.getInstance().findSysTaskNodes();

        // addAll appends to the list from findAll, so stored records come first and system nodes
        // follow.
        allUserTaskInfoList.addAll(adminTaskInfoList);

        return allUserTaskInfoList;
    }

}
