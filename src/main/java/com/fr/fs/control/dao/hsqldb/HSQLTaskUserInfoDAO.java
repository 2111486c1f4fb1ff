/*
 * Persists TaskInfoUser records through a DaoAccess bound to the TaskInfoUser class, offering
 * save, update, remove and lookups by user id or task id. getInstance caches one shared instance,
 * but the public constructor also lets callers build separate ones, each with its own DaoAccess.
 */
package com.fr.fs.control.dao.hsqldb;

import com.fr.fs.control.dao.TaskInfoUserDAO;
import com.fr.process.dao.DaoAccess;
import com.fr.process.engine.processservice.TaskInfoUser;

import java.util.List;

public class HSQLTaskUserInfoDAO implements TaskInfoUserDAO {
    private static HSQLTaskUserInfoDAO hsqlTaskUser;

    private DaoAccess daoAccess;

    static Class taskInfoUserClass;


    public static HSQLTaskUserInfoDAO getInstance(){
        if (hsqlTaskUser == null){
            hsqlTaskUser = new HSQLTaskUserInfoDAO();
        }
        return hsqlTaskUser;
    }

    public HSQLTaskUserInfoDAO(){
        // The class is resolved by name once and cached in a static field for later constructions.
        daoAccess = new DaoAccess(taskInfoUserClass == null?taskInfoUserClass = classForName("com.fr.process.engine.processservice.TaskInfoUser") :taskInfoUserClass);
    }


    @Override
    public void save(TaskInfoUser taskInfoUser) {
        // The id returned by the save is written back so that later update and remove calls can
        // find the record.
        taskInfoUser.setId(daoAccess.save(taskInfoUser));
    }

    @Override
    public void update(TaskInfoUser taskInfoUser) {
        daoAccess.update(taskInfoUser);
    }

    @Override
    public void remove(TaskInfoUser taskInfoUser) {
        // Only the id is used, so the entity needs the id that save set.
        daoAccess.removeByID(taskInfoUser.getId());
    }

    @Override
    public List findByUserId(Long userID) {
        // Matches on the entity field named userID.
        return daoAccess.findByKey("userID",userID);
    }

    @Override
    public List findByTaskId(Long taskId) {
        return daoAccess.findByKey("taskInfoID",taskId);
    }

    @Override
    public List findAll() {
        return daoAccess.findAll();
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
