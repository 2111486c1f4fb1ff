/*
 * Reads and deletes ScheduleLinkOutput records by their outputId or fileEntryId field, each call
 * opening a new session from SearchDAOManager. findListByFileEntryId chains two lookups: it takes
 * the first link found for a file, then returns every link sharing that link's outputId, or an
 * empty list when the file has no link.
 */
package com.fr.fs.schedule.dao;

import com.fr.fs.schedule.task.ScheduleLinkOutput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p/>
 * 这个类用于对工作链接ID查询相对应的调度任务。
 */
public class ScheduleLinkOutputDAO {
    private static final ScheduleLinkOutputDAO SC = new ScheduleLinkOutputDAO();

    public static ScheduleLinkOutputDAO getInstance() {
        return SC;
    }

    private ScheduleLinkOutputDAO() {
    }

    /**
     * 根据id获取这个调度的输出
     *
     * @param outputId 调度的输出ID
     * @return 这个调度的输出
     */
    public List findByOutputId(long outputId) throws Exception {
        return SearchDAOManager.createSession().listByFieldValue(
                ScheduleLinkOutput.class, "outputId",
                new Long(outputId));
    }

    /**
     * 根据文件id获取这个任务在这个点上的调度
     *
     * @param fileEntryId 文件的id
     * @return 这个调度的输出
     */
    public ScheduleLinkOutput findByFileEntryId(long fileEntryId)
            throws Exception {
        List list = SearchDAOManager.createSession().listByFieldValue(
                ScheduleLinkOutput.class, "fileEntryId",
                new Long(fileEntryId));

        // If several links share the file id only the first is returned; null, not an exception,
        // means none matched.
        if (list != null && list.size() > 0) {
            return (ScheduleLinkOutput) list.get(0);
        }

        return null;
    }

    public List findListByFileEntryId(long fileEntryId) throws Exception {
        ScheduleLinkOutput scheduleLinkOutput = findByFileEntryId(fileEntryId);

        if (scheduleLinkOutput != null) {
            // Example: file 7 linked to output 3 yields all links with outputId 3, including file
            // 7's own link.
            return findByOutputId(scheduleLinkOutput.getOutputId());
        } else {
            return new ArrayList();
        }

    }

    public boolean deleteByFileEntryId(long fineFileId) {
        final HashMap HS = new HashMap(1);
        HS.put("fileEntryId", new Long(fineFileId));

        // Deletes every link whose fileEntryId equals the id and returns the session's boolean
        // result unchanged.
        return SearchDAOManager.createSession().deleteByFields(
                ScheduleLinkOutput.class, HS);
    }

    public boolean deleteByOutputIdId(long fineOutputFileId) {
        final HashMap HS = new HashMap(1);
        HS.put("outputId", new Long(fineOutputFileId));

        return SearchDAOManager.createSession().deleteByFields(
                ScheduleLinkOutput.class, HS);
    }

}
