/*
 * Stores and looks up Post entities through DAO sessions from the FSDAO base, as one shared
 * instance handed out by getInstance. The Post class object is resolved by name on first use and
 * cached in a static field that every lookup and delete method shares. Only deleteByID wraps its
 * work in a transaction: it commits on success, and on any exception it rolls back and rethrows
 * before the session is closed.
 */
package com.fr.fs.control.dao.hsqldb;

import com.fr.data.dao.DAOSession;
import com.fr.fs.base.entity.Post;
import com.fr.fs.control.dao.PostDAO;
import com.fr.fs.dao.FSDAO;

import java.util.List;

/**
 * HSQL organization对应的PostDao
 */
public class HSQLPostDAO extends FSDAO implements PostDAO {

    private final static String FIELD_POSTNAME = "postname";

    private static HSQLPostDAO instance;

    static Class postClass;

    public static HSQLPostDAO getInstance() {
        // Created on the first call; later calls return the same object.
        if (instance == null) {
            instance = new HSQLPostDAO();
        }
        return instance;
    }

    private HSQLPostDAO() {
    }

    public void save(Post post) throws Exception {
        createSession().save(post);

    }

    public boolean delete(Post post) throws Exception {
        if (post == null) {
            return false;
        }
        return deleteByID(post.getId());
    }

    public boolean deleteByID(long id) throws Exception {
        // Negative ids return false without opening a session; zero is passed on to the delete.
        if (id < 0) {
            return false;
        }

        DAOSession session = null;
        boolean success = false;
        try {
            session = createSession();
            session.beginTransaction();
            // The ternary loads the Post class only while the static cache is still null and
            // stores it, so later calls reuse it.
            success = session.deleteByPrimaryKey(postClass == null ? (postClass = classForName("com.fr.fs.base.entity.Post")) : postClass, id);
            session.commit();
        } catch (Exception ex) {
            rollbackSession(session);
            throw ex;
        } finally {
            closeSession(session);
        }
        return success;
    }

    public Post findByID(long id) throws Exception {
        return (Post) createSession().load(postClass == null ? (postClass = classForName("com.fr.fs.base.entity.Post")) : postClass, id);
    }

    public List findAll() throws Exception {
        return createSession().list(postClass == null ? (postClass = classForName("com.fr.fs.base.entity.Post")) : postClass);
    }

    public Post findByPostName(String postName) throws Exception {
        List postList = createSession().listByFieldValue(postClass == null ? (postClass = classForName("com.fr.fs.base.entity.Post")) : postClass, FIELD_POSTNAME, postName);
        // When several posts share the name, only the first match is returned; no match gives null
        // rather than an exception.
        if (postList.size() > 0) {
            return (Post) postList.get(0);
        } else {
            return null;
        }
    }

    /*
     * 按类名加载实体类, 找不到时抛出NoClassDefFoundError
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
        }
    }
}
