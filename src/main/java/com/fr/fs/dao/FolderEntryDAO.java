/*
 * Singleton DAO for FolderEntry rows. Each save, lookup and delete opens its own session, and
 * delete goes through EntryDAO.deleteByID so that linked privilege and favorite rows are removed
 * as well.
 */
package com.fr.fs.dao;

import com.fr.data.dao.DAOException;
import com.fr.web.platform.entry.FolderEntry;

public class FolderEntryDAO extends EntryDAO {

    private static final FolderEntryDAO SC = new FolderEntryDAO();

    public static FolderEntryDAO getInstance() {
        return SC;
    }

    private FolderEntryDAO() {

        super();
    }

    public void save(FolderEntry fentry) throws Exception {

        this.createSession().save(fentry);
    }

    public boolean saveOrUpdate(FolderEntry fentry) throws Exception {

        return this.createSession().saveOrUpdate(fentry);
    }

    /**
     * @return whether the entry is deleted.
     */
    public boolean delete(FolderEntry fentry) throws Exception {

        long id = fentry.getId();
        // A negative id means the entry was never persisted, so this throws instead of returning
        // false as deleteByID would.
        if (id < 0) {

            throw new DAOException(
                    "The object is not a persistent Object. Can not find a right id.");
        }

        return this.deleteByID(id);
    }

    public FolderEntry findByID(long id) throws Exception {

        return (FolderEntry) this.createSession().load(
                this.getEntryClass(), id);
    }

    /**
     * Does nothing.
     */
    public void sortByID(long[] ids) throws Exception {
        // Folder entries are not reordered; the call is accepted and ignored.
        return;
    }

    protected Class getEntryClass() {
        // Resolved once and kept in the static folderEntryClass field.
        return this.folderEntryClass == null
                ? (this.folderEntryClass = EntryDAO
                .classForName("com.fr.web.platform.entry.FolderEntry"))
                : this.folderEntryClass;
    }

    static Class folderEntryClass;
}
