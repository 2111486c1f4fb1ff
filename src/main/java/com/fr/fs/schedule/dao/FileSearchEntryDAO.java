/*
 * Looks up a FileEntry by id through a fresh SearchDAOManager session, behind one shared instance
 * created when the class loads.
 */
package com.fr.fs.schedule.dao;

import com.fr.web.platform.entry.FileEntry;

public class FileSearchEntryDAO {
    private static final FileSearchEntryDAO FE = new FileSearchEntryDAO();

    public static FileSearchEntryDAO getInstance() {
        return FE;
    }

    private FileSearchEntryDAO() {
    }

    public FileEntry getById(long fileId) throws Exception {
        return (FileEntry) SearchDAOManager.createSession().load(FileEntry.class, fileId);
    }


}
