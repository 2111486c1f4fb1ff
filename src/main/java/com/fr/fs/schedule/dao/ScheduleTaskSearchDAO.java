/*
 * Loads ScheduleTask records by id, lists them by groupId, and saves or updates them, each call on
 * a new SearchDAOManager session reached through one shared instance.
 */
package com.fr.fs.schedule.dao;

import com.fr.fs.schedule.task.ScheduleTask;

import java.util.List;

/**
 * <p/>
 * 这个类用于对工作链接ID查询相对应的调度任务。
 */
public class ScheduleTaskSearchDAO {
    private static final ScheduleTaskSearchDAO SC = new ScheduleTaskSearchDAO();

    public static ScheduleTaskSearchDAO getInstance() {
        return SC;
    }

    private ScheduleTaskSearchDAO() {
    }

    public ScheduleTask findById(long scheduleId) throws Exception {
        return (ScheduleTask) SearchDAOManager.createSession().load(ScheduleTask.class, scheduleId);
    }

    /**
     * 按组Id批量查找Tasks
     *
     * @param groupId 组id
     * @return 这个组下的所有tasks
     */
    public List findByGroupId(long groupId) throws Exception {
        return SearchDAOManager.createSession().listByFieldValue(ScheduleTask.class, "groupId", new Long(groupId));
    }

    public boolean saveOrUpdate(ScheduleTask scheduleTask) {
        // Returns the session's boolean result directly; unlike the finders, this method declares
        // no checked exception.
        return SearchDAOManager.createSession().saveOrUpdate(scheduleTask);
    }

}
