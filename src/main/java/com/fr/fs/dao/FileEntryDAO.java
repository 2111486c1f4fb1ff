/*
 * Singleton DAO for FileEntry rows. Each save, lookup and delete opens its own session, and delete
 * goes through EntryDAO.deleteByID so that linked privilege and favorite rows are removed as well.
 */
package com.fr.fs.dao;

import com.fr.data.dao.DAOException;
import com.fr.web.platform.entry.FileEntry;

/**
 * This class is to operate the FileEntrys.
 */
public class FileEntryDAO extends EntryDAO {

    private static final FileEntryDAO SC = new FileEntryDAO();

    public static FileEntryDAO getInstance() {

        return SC;
    }

    private FileEntryDAO() {

        super();
    }

    public void save(FileEntry fentry) throws Exception {

        this.createSession().save(fentry);
    }

    public boolean saveOrUpdate(FileEntry fentry) throws Exception {

        return this.createSession().saveOrUpdate(fentry);
    }

    /**
     * @return whether the entry is deleted.
     */
    public boolean delete(FileEntry fentry) throws Exception {

        long id = fentry.getId();
        // A negative id means the entry was never persisted, so this throws instead of returning
        // false as deleteByID would.
        if (id < 0) {

            throw new DAOException(
                    "The object is not a persistent Object. Can not find a right id.");
        }

        return this.deleteByID(id);
    }

    public FileEntry findByID(long id) throws Exception {

        return (FileEntry) this.createSession().load(
                this.getEntryClass(), id);
    }

    /**
     * Does nothing.
     */
    public void sortByID(long[] ids) throws Exception {

    }

    protected Class getEntryClass() {
        // Resolved once and kept in the static fileEntryClass field.
        return this.fileEntryClass == null
                ? (this.fileEntryClass = EntryDAO
                .classForName("com.fr.web.platform.entry.FileEntry"))
                : this.fileEntryClass;
    }

    static Class fileEntryClass;
}
