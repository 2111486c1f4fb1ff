/*
 * Persists mapped objects and the relations between them over JDBC, using the manager's
 * ObjectTableMapper metadata to build Insert, Update, Delete and Select statements through
 * DaoMapperUtils. Every public operation first asserts that the class or ClassArrayKey is mapped,
 * then looks up its mapper, builds a statement and runs it through one reused JdbcDaoTemplate. The
 * session shares three pieces of state across calls: the transaction connection, the cached
 * Dialect and the template. Calls between beginTransaction and closeTransaction run on that one
 * connection; outside a transaction each statement gets a fresh connection from the manager.
 * Direct relations are a foreign-key column on the related class's table, while indirect relations
 * are rows in a separate table keyed by a ClassArrayKey.
 */
package com.fr.data.dao;

import com.fr.base.ArrayUtils;
import com.fr.base.FRContext;
import com.fr.base.ReflectionUtils;
import com.fr.base.dao.ResultSetExtractor;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Delete;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Select;
import com.fr.data.core.db.dml.Update;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * JDBC协议的DAO开发环境.
 */

public class JDBCDAOSession implements DAOSession {
    /**
     * Transaction connection. It is non-null only between beginTransaction and closeTransaction,
     * and getJDBCTemplate checks it to decide whether statements join the transaction.
     */
    private Connection conn = null;
    private JDBCDAOManager manager = null;
    /**
     * Created lazily and reused by every operation; getJDBCTemplate resets its connection,
     * transaction flag and dialect before each use.
     */
    private JdbcDaoTemplate jdbcDaoTemplate = null;
    /**
     * Cached result of getDialect. It stays null until a dialect is successfully generated from a
     * live connection.
     */
    private Dialect dialect = null;

    /**
     * 新建.
     */

    public JDBCDAOSession(JDBCDAOManager manager) {
        super();
        this.manager = manager;
    }

    /**
     * @see DAOSession#beginTransaction()
     */

    public void beginTransaction() throws Exception {
        // A second beginTransaction without an intervening closeTransaction is rejected, so one
        // session holds at most one open transaction connection.
        if (conn != null) {
            throw new DAOException("Session already started!");
        } else {
            conn = manager.createConnection();
            // Turning auto-commit off keeps every statement run on this connection pending until
            // commit or rollback is called.
            conn.setAutoCommit(false);
        }
    }

    /**
     * @see DAOSession#commit()
     */

    public void commit() throws Exception {
        // commit and rollback both require a prior beginTransaction. They do not clear conn, so
        // closeTransaction must still be called afterwards before a new transaction can begin.
        if (conn == null) {
            throw new DAOException("No transaction started!");
        } else {
            conn.commit();
        }
    }

    /**
     * @see DAOSession#rollback()
     */

    public void rollback() throws Exception {
        if (conn == null) {
            throw new DAOException("No transaction started!");
        } else {
            conn.rollback();
        }
    }

    /**
     * @see DAOSession#closeTransaction()
     */

    public void closeTransaction() {
        // Resetting conn to null is what lets beginTransaction succeed again and makes later
        // operations fall back to per-statement connections.
        DBUtils.closeConnection(conn);
        conn = null;
    }

    /**
     * Releases a transaction connection that was never closed through closeTransaction when the
     * session is garbage-collected.
     */
    public synchronized void finalize() throws Throwable {
        super.finalize();
        DBUtils.closeConnection(conn);
        conn = null;
    }

    private Dialect getDialect() {
        // Generates the dialect once from a short-lived connection of its own, independent of any
        // open transaction connection, and then serves the cached value.
        if (dialect == null) {
            Connection nconn = null;
            try {
                nconn = manager.createConnection();
                dialect = DialectFactory.generateDialect(nconn);
                return dialect;
            } catch (Exception e) {
                // On failure the error is logged and the default dialect is returned below without
                // being cached, so the next call tries to generate the dialect again.
                FRContext.getLogger().error(e.getMessage(), e);
            } finally {
                // The probe connection is closed in finally on both the success path and the
                // failure path.
                if (nconn != null) {
                    DBUtils.closeConnection(nconn);
                }
                nconn = null;
            }
            return DialectFactory.getDefaultDialect();
        } else {
            return dialect;
        }
    }

    private JdbcDaoTemplate getJDBCTemplate() throws Exception {
        // One template instance serves all calls, so its connection and flags are overwritten on
        // each call and must be set before every statement.
        if (jdbcDaoTemplate == null) {
            jdbcDaoTemplate = new JdbcDaoTemplate();
        }
        // Inside a transaction, statements share the session connection and the template is marked
        // transactional. Otherwise a brand-new connection from the manager is handed over for this
        // single statement.
        if (conn != null) {
            jdbcDaoTemplate.setConn(conn);
            jdbcDaoTemplate.setTransaction(true);
        } else {
            jdbcDaoTemplate.setConn(manager.createConnection());
            jdbcDaoTemplate.setTransaction(false);
        }
        // The dialect is pushed on every call because getDialect may return the fallback dialect
        // until generation succeeds.
        jdbcDaoTemplate.setDialect(getDialect());
        return jdbcDaoTemplate;

    }

    /**
     * @see DAOSession#save(Object)
     */

    public long save(Object object) throws DAOException {
        //首先确认该对象是在Mapping表格里头
        Class clazz = object.getClass();
        //首先确认该字段是否在Map中
        manager.assertIsInMapping(clazz);

        Serializable identifier = null;

        try {
            // The Oracle flag is passed to createInsert so that the Insert can be built in a form
            // suited to that database.
            boolean isOracle = manager.isOracleDatabaseConnection();

            //使用Insert来插入记录
            Insert ins = DaoMapperUtils.createInsert(manager.getObjectMapper(clazz), new ObjectFVG(object), isOracle, this);

            // Running with the second argument true makes execute return the generated key. That
            // key is later cast to Number, so any numeric type is accepted.
            identifier = (Serializable)getJDBCTemplate().execute(ins, true);
        } catch(java.sql.SQLException sqle) {
            Dialect d = getDialect();
            // A unique-key violation is reported as a return value of 0 rather than an exception.
            // Other SQL errors are wrapped. When the dialect cannot classify violations, control
            // falls through with identifier still null.
            if (d.supportsUniqueViolationExceptionCheck()) {
                if (d.isUniqueViolationException(sqle)) {
                    return 0;
                } else {
                    throw new DAOException(sqle);
                }
            }
        } catch(Exception e) {
            throw new DAOException(e);
        }

        // Reached with a null identifier either when the insert produced no key or when an
        // SQLException was not classified by the dialect.
        if (identifier == null) {
            throw new DAOException("Unknown Error, can not get the identifier!");
        }

        try {
            //填主键ID
            long returnKey = ((Number)identifier).longValue();
            // The generated key is written back reflectively into a private field literally named
            // "id", so mapped classes are expected to have such a field able to take a Long.
            ReflectionUtils.setPrivateFieldValue(object, "id", new Long(returnKey));
            return returnKey;
        } catch (Exception e) {
            throw new DAOException(e);
        }
    }

    /**
     * @see DAOSession#saveOrUpdate(Object)
     */

    public boolean saveOrUpdate(Object object) throws DAOException {
        Class clazz = object.getClass();
        //首先确认该字段是否在Map中
        manager.assertIsInMapping(clazz);

        // Starting at -1 means a class with no primary-key mapper is always treated as new and
        // inserted.
        long primary = -1;

        ObjectTableMapper mapper = manager.getObjectMapper(clazz);
        FieldColumnMapper idMapper = mapper.getPrimaryKey();
        if (idMapper != null) {
            //取它的id值
            try {
                // The primary-key field value must be a Number. A null value makes longValue
                // throw, and that is wrapped as a DAOException.
                primary = ((Number)ReflectionUtils.getPrivateFieldValue(object, idMapper.getFieldName())).longValue();
            } catch (Exception e) {
                throw new DAOException(e);
            }
        }

        // Example: id -1 leads to save, and because a unique violation makes save return 0, the
        // call still yields true. Id 5 leads to update, which yields true only if at least one row
        // changed.
        if (primary < 0) {
            //插入
            return save(object) >= 0;
        } else {
            //更新
            return update(object);
        }
    }

    /**
     * @see DAOSession#update(Object)
     */

    public boolean update(Object object) throws DAOException {
        Class clazz = object.getClass();
        //首先确认该字段是否在Map中
        manager.assertIsInMapping(clazz);

        try {
            Update upd = DaoMapperUtils.createUpdate(object, manager.getObjectMapper(clazz), this);

            // executeUpdate returns the affected row count, so false means no row matched the
            // object's key.
            return getJDBCTemplate().executeUpdate(upd) > 0;
        } catch(Exception e) {
            throw new DAOException(e);
        }
    }

    /**
     * @see DAOSession#updateRelation(Class, RelationFCMapper, long, java.util.Map)
     */

    public boolean updateRelation(Class relationClass, RelationFCMapper mapper, long objectId, final Map classAndId) throws DAOException {
        // A negative id or an empty or null map returns false without touching the database or
        // checking the mapping.
        if (objectId < 0 || classAndId == null || classAndId.size() <= 0) {
            return false;
        }

        // The relation table's mapping is keyed by the relation class together with its indirectly
        // related classes, so the same pair must have been registered with the manager.
        ClassArrayKey ck = ClassArrayKey.getInstance(relationClass, mapper.getIndirectRelatedClass());

        manager.assertIsInMapping(ck);
        final ObjectTableMapper mapperOfRelationClass = manager.getObjectMapper(ck);
        FieldColumnMapper fcm = mapperOfRelationClass.getPrimaryKey();

        if (fcm == null) {
            throw new DAOException("No Primary Key in " + ck.toString() + "'s Mapping info.");
        }

        final Long key = new Long(objectId);

        Map mapForUpdate =new HashMap(classAndId.size());
        Iterator it = classAndId.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            Class tempClass = (Class)entry.getKey();

            // Class keys are replaced by DAOUtils.getClassNameWithOutPath names because
            // createUpdate matches the value map by field name, not by Class.
            mapForUpdate.put(DAOUtils.getClassNameWithOutPath(tempClass), entry.getValue());
        }

        try {
            // The update targets the relation row whose primary-key column, given by fcm, equals
            // objectId.
            Update update = DaoMapperUtils.createUpdate(mapperOfRelationClass, mapForUpdate, fcm, key, this);
            return getJDBCTemplate().executeUpdate(update) > 0;
        } catch (Exception e) {
            throw new DAOException(e);
        }
    }

    /**
     * @see DAOSession#update(Class, long, java.util.Map)
     */
    public boolean update(Class clazz, long objectId, Map valueMap) throws DAOException {
        // An empty value map returns false early, which avoids building an UPDATE with nothing to
        // set. objectId itself is not range-checked here.
        if (valueMap == null || valueMap.size() <= 0) {
            return false;
        }

        manager.assertIsInMapping(clazz);

        final ObjectTableMapper mapperOfRelationClass = manager.getObjectMapper(clazz);
        FieldColumnMapper fcm = mapperOfRelationClass.getPrimaryKey();

        if (fcm == null) {
            throw new DAOException("No Primary Key in " + clazz.getName() + "'s Mapping info.");
        }

        // The key is boxed because createUpdate takes the key value as an object alongside the
        // primary-key mapper.
        final Long key = new Long(objectId);

        try {
            Update update = DaoMapperUtils.createUpdate(mapperOfRelationClass, valueMap, fcm, key, this);
            return getJDBCTemplate().executeUpdate(update) > 0;
        } catch (Exception e) {
            throw new DAOException (e);
        }
    }

    /**
     * Adds or deletes one row in the indirect relation table. The row's column values are
     * assembled into accordingMap, keyed by class names, and then turned into an Insert or a
     * criteria Delete.
     */
    private void addOrRemoveIndirectRelation(final Object leftObject, Class leftObjectClass, final Object rightObject, RelationFCMapper mapper, final boolean isAdd) throws DAOException {
        //首先获取主表
        manager.assertIsInMapping(leftObjectClass);

        ObjectTableMapper mapper1 = manager.getObjectMapper(leftObjectClass);

        //获取关联表
        ClassArrayKey ck = ClassArrayKey.getInstance(leftObjectClass, mapper.getIndirectRelatedClass());

        manager.assertIsInMapping(ck);
        ObjectTableMapper mapperOfRelationClass = manager.getObjectMapper(ck);

        if (mapper1.getPrimaryKey() == null) {
            throw new DAOException("No Primary Key in " + leftObjectClass.getName() + "'s Mapping info.");
        }

        boolean isOracle = manager.isOracleDatabaseConnection();

        // The entry under the left class's name holds rightObject. The loop below adds one entry
        // per indirectly related class.
        Map accordingMap = new HashMap();
        //加入作为左边object
        accordingMap.put(DAOUtils.getClassNameWithOutPath(leftObjectClass), rightObject);

        //寻找可能有的其他关联类
        Class[] rightClasses = mapper.getIndirectRelatedClass();

        // A relation mapper with no indirect classes is a mapping error, because the relation row
        // would have no right-hand columns.
        if (ArrayUtils.isEmpty(rightClasses)){
            throw new DAOException("Error Mapping info : Null Related Classes for " + leftObjectClass.getName());
        }

        for (int i = 0; i < rightClasses.length; i++) {
            //先获取主表
            manager.assertIsInMapping(rightClasses[i]);

            Object fieldValue = null;

            //如果有不止一个右对象
            if (rightClasses.length > 1) {
                // With several right classes, leftObject must be a RelationObject, and each column
                // value is looked up per class from it.
                fieldValue = ((RelationObject)leftObject).getValue(rightClasses[i]);
                // When the RelationObject holds beans rather than ids, the bean is reduced to its
                // id so the map always carries a Long for that column.
                if (((RelationObject)leftObject).isToObj()) {
                    fieldValue = new Long(((DAOBean)fieldValue).getId());
                }
            } else {
                // With a single right class, the value is read from leftObject's field named by
                // that class's primary-key mapper.
                manager.assertIsInMapping(rightClasses[i]);
                //获取该字段的主键
                ObjectTableMapper objMapper = manager.getObjectMapper(rightClasses[i]);
                FieldColumnMapper fieldValueMapper = objMapper.getPrimaryKey();
                if (fieldValueMapper == null) {
                    throw new DAOException("No Primary Key in " + rightClasses[i].getName() + "'s Mapping info.");
                }

                try {
                    fieldValue = ReflectionUtils.getPrivateFieldValue(leftObject, fieldValueMapper.getFieldName());
                } catch (Exception e) {
                    throw new DAOException(e);
                }
            }

            //得到字段值
            accordingMap.put(DAOUtils.getClassNameWithOutPath(rightClasses[i]), fieldValue);
        }

        if (isAdd) {
            try {
                // MapFVG supplies the insert's field values from accordingMap instead of from an
                // object's fields.
                Insert ins = DaoMapperUtils.createInsert(mapperOfRelationClass, new MapFVG(accordingMap), isOracle, this);

                Serializable identifier = (Serializable)getJDBCTemplate().execute(ins, true);

                if (identifier == null) {
                    throw new DAOException("Unknown Error, can not get the identifier!");
                } else {
                    long tmpKey = ((Number)identifier).longValue();
                    // The generated key of the new relation row is stored into leftObject's field
                    // named by the relation table's primary-key mapper.
                    ReflectionUtils.setPrivateFieldValue(leftObject, mapperOfRelationClass.getPrimaryKey().getFieldName(), new Long(tmpKey));
                }

            } catch(java.sql.SQLException sqle) {
                // Resolves the dialect through getDialect(), falling back to the default dialect
                // when it cannot be resolved.
                Dialect d = getDialect();
                // Unlike save, a unique violation here is rethrown as UniqueViolationException, so
                // adding an existing relation fails loudly.
                if (d.supportsUniqueViolationExceptionCheck()) {
                    if (d.isUniqueViolationException(sqle)) {
                        throw new UniqueViolationException(sqle);
                    } else {
                        throw new DAOException(sqle);
                    }
                } else {
                    throw new DAOException(sqle);
                }
            } catch(Exception e) {
                throw new DAOException(e);
            }
        } else {
            try {
                // Removal deletes every relation row whose columns match all the entries in
                // accordingMap.
                Delete del = DaoMapperUtils.createDeleteByInfo(mapperOfRelationClass, accordingMap, this);
                getJDBCTemplate().execute(del);
            } catch (Exception e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Handles a relation held as a foreign-key field on leftObject itself. Adding or removing the
     * relation rewrites that field and persists leftObject instead of touching a separate table.
     */
    private void addOrRemoveDirectRelation(Object leftObject, Class leftObjectClass, Object rightObject, DirectRelationFCMapper mapper, boolean isAdd) throws DAOException {
        //首先获取主表
        manager.assertIsInMapping(leftObjectClass);

        ObjectTableMapper mapper1 = manager.getObjectMapper(leftObjectClass);

        Class relatedClass = mapper.getRelatedClass();
        //首先确认该字段是否在Map中
        manager.assertIsInMapping(relatedClass);

        //获取关联类的mapper
        ObjectTableMapper mapperOfRelationClass = manager.getObjectMapper(relatedClass);

        if (mapper1.getPrimaryKey() == null) {
            throw new DAOException("No Primary Key in " + leftObjectClass.getName() + "'s Mapping info.");
        }

        try {
            // The mapper's related column name must resolve to a foreign-key column in the related
            // class's mapping, or the relation cannot be expressed.
            FieldColumnMapper relatedColumnMapper = mapperOfRelationClass.findFCMapperByColumnName(mapper.getRelatedColumnName());

            if (relatedColumnMapper == null || !relatedColumnMapper.isForeignKey()) {
                throw new DAOException("No foreign Key(" + mapper.getRelatedColumnName() + ")in " + relatedClass.getName() + "'s Mapping info.");
            }

            //如果是添加关联关系
            if (isAdd) {
                //直接给FieldName对应的fieldValue
                //其实也就是将给对象的外键一项添上
                ReflectionUtils.setPrivateFieldValue(leftObject, relatedColumnMapper.getFieldName(), rightObject);
                // saveOrUpdate inserts leftObject if its id is negative and updates it otherwise,
                // so a new object can gain the relation in one step.
                saveOrUpdate(leftObject);
            } else {
                //删除关联关系
                //判断两个表是否设置了关联删除
                ForeignKeyFCMapper fFcm = (ForeignKeyFCMapper)relatedColumnMapper;

                // A cascading foreign key with cascade type 0 removes leftObject entirely. Any
                // other setting only detaches it from the relation.
                if (fFcm.isDelCascade() && fFcm.getCascadeType() == 0) {
                    //删除该左表的行
                    delete(leftObject);
                } else {
                    //直接则将外键设置成-1.
                    ReflectionUtils.setPrivateFieldValue(leftObject, relatedColumnMapper.getFieldName(), new Long(-1));
                    // -1 is written into the foreign-key field as the detached value before
                    // leftObject is saved again.
                    saveOrUpdate(leftObject);
                }
            }
        } catch(Exception e) {
            throw new DAOException(e);
        }
    }

    /**
     * Rejects a null class, right object or mapper before dispatching. leftObject itself is not
     * checked here.
     */
    private void addOrRemoveRelation(Object leftObject, Class leftObjectClass, Object rightObject, RelationFCMapper mapper, boolean isAdd) throws DAOException {
        if (leftObjectClass == null || rightObject == null || mapper == null) {
            throw new DAOException ("Arguments is null!");
        }

        if (mapper.isDirectRelated()) {
            addOrRemoveDirectRelation(leftObject, leftObjectClass, rightObject, (DirectRelationFCMapper)mapper, isAdd);
        } else {
            addOrRemoveIndirectRelation(leftObject, leftObjectClass, rightObject, mapper, isAdd);
        }
    }

    /**
     * @see DAOSession#addRelation(Object, Class, Object, RelationFCMapper)
     */
    public void addRelation(Object leftObject, Class leftObjectClass, Object rightObject, RelationFCMapper mapper) throws DAOException {
        addOrRemoveRelation(leftObject, leftObjectClass, rightObject, mapper, true);
    }

    /**
     * @see DAOSession#getRelationByMap(Class, RelationFCMapper, java.util.Map)
     */
    public List getRelationByMap(final Class relationClass, final RelationFCMapper mapper, Map map) throws DAOException {
        ClassArrayKey ck = ClassArrayKey.getInstance(relationClass, mapper.getIndirectRelatedClass());
        //首先确认该对象是在Mapping表格里头
        manager.assertIsInMapping(ck);

        final ObjectTableMapper objectMapper = manager.getObjectMapper(ck);
        final FieldColumnMapper mapper1 = objectMapper.getPrimaryKey();

        if (mapper1 == null) {
            throw new DAOException("No Primary Key in " + ck.toString() + "'s Mapping info.");
        }

        try {
            // Selects relation rows matching every entry in the map, then rebuilds a
            // RelationObject from the first matching row.
            Select select = DaoMapperUtils.createSelectAllByMoreInfo(objectMapper, map, this);
            return (List)getJDBCTemplate().executeQuery(select,
                    new ResultSetExtractor() {
                        public Object extractData(ResultSet rs) throws SQLException, Exception {
                            java.util.List list = new ArrayList();

                            // The extractor reads with if rather than while, so the returned list
                            // holds at most one RelationObject.
                            if (rs.next()) {
                                FieldColumnMapper[] mappers = objectMapper.getFieldColumnMappers();

                                long primaryKeyId = -1;
                                // The array size assumes exactly one primary-key mapper. Example:
                                // an id mapper plus two foreign-key mappers gives 3 - 1 = 2 beans,
                                // one per related class.
                                DAOBean[] daoBeans = new DAOBean[mappers.length - 1];
                                int k = 0;

                                for (int i = 0; i < mappers.length; i++) {
                                    if (mappers[i].isPrimaryKey()) {
                                        primaryKeyId = rs.getLong(mappers[i].getColumnName());
                                    } else {
                                        // Every non-key mapper is cast to ForeignKeyFCMapper. A
                                        // bean of its related class is instantiated and given only
                                        // the id read from that column.
                                        Class tempClass = ((ForeignKeyFCMapper)mappers[i]).getRelatedClass();

                                        //给予该对象一个id
                                        daoBeans[k] = (DAOBean)tempClass.newInstance();
                                        daoBeans[k].setId(rs.getLong(mappers[i].getColumnName()));

                                        k++;
                                    }
                                }

                                //获取到该对象

                                RelationObject relationObject = RelationObject.getInstance(daoBeans);
                                relationObject.setId(primaryKeyId);

                                list.add(relationObject);
                            }

                            return list;
                        }
                    }
             );
        } catch(Exception e) {
            throw new DAOException(e);
        }
    }

    /**
     * @see DAOSession#getRelation(Class, RelationFCMapper, long)
     */
    public RelationObject getRelation(Class relationClass, RelationFCMapper mapper, long relationId) throws DAOException {
        ClassArrayKey ck = ClassArrayKey.getInstance(relationClass, mapper.getIndirectRelatedClass());
        //首先确认该对象是在Mapping表格里头
        manager.assertIsInMapping(ck);

        final ObjectTableMapper objectMapper = manager.getObjectMapper(ck);
        final FieldColumnMapper mapper1 = objectMapper.getPrimaryKey();

        if (mapper1 == null) {
            throw new DAOException("No Primary Key in " + ck.toString() + "'s Mapping info.");
        }

        try {
            // The relation row is loaded by its own primary key, and its foreign-key columns are
            // turned into id-only beans as in getRelationByMap.
            Select sel = DaoMapperUtils.createLoadSelect(mapper1, new Long(relationId), objectMapper, this);

            return (RelationObject)getJDBCTemplate().executeQuery(sel,
                    new ResultSetExtractor() {
                        public Object extractData(ResultSet rs) throws SQLException, Exception {
                            if (rs.next()) {
                                FieldColumnMapper[] mappers = objectMapper.getFieldColumnMappers();

                                long primaryKeyId = -1;
                                DAOBean[] daoBeans = new DAOBean[mappers.length - 1];
                                int k = 0;

                                for (int i = 0; i < mappers.length; i++) {
                                    if (mappers[i].isPrimaryKey()) {
                                        primaryKeyId = rs.getLong(mappers[i].getColumnName());
                                    } else {
                                        Class tempClass = ((ForeignKeyFCMapper)mappers[i]).getRelatedClass();

                                        //给予该对象一个id
                                        daoBeans[k] = (DAOBean)tempClass.newInstance();
                                        daoBeans[k].setId(rs.getLong(mappers[i].getColumnName()));

                                        k++;
                                    }
                                }

                                //获取到该对象

                                RelationObject relationObject = RelationObject.getInstance(daoBeans);
                                relationObject.setId(primaryKeyId);

                                //反正只有一个
                                return relationObject;
                            }

                            // null signals that no relation row has this id.
                            return null;
                        }
                    }
             );
        } catch(Exception e) {
            throw new DAOException(e);
        }
    }

    /**
     * @see DAOSession#removeRelation(Class, RelationFCMapper, long)
     */
    public boolean removeRelation(Class relationClass, RelationFCMapper mapper, long key) throws DAOException {
        ClassArrayKey ck = ClassArrayKey.getInstance(relationClass, mapper.getIndirectRelatedClass());
        //首先确认该对象是在Mapping表格里头
        manager.assertIsInMapping(ck);

        final ObjectTableMapper objectMapper = manager.getObjectMapper(ck);

        int i = 0;

        try {
            // Deletes a relation row by primary key alone, without requiring a primary-key mapper
            // to be present first. The result is true only if a row was removed.
            Delete del = DaoMapperUtils.createDeleteByPrimaryKey(key, objectMapper);

            i = getJDBCTemplate().executeDelete(del);
        } catch(Exception e) {
            throw new DAOException(e);
        }

        return i > 0;
    }

    /**
     * @see DAOSession#removeRelation(Object, Class, Object, RelationFCMapper)
     */
    public void removeRelation(Object leftObject, Class leftObjectClass, Object rightObject, RelationFCMapper mapper) throws DAOException {
        addOrRemoveRelation(leftObject, leftObjectClass, rightObject, mapper, false);
    }

    /**
     * @see DAOSession#load(Class, long)
     */
    public Object load(final Class clazz, long primarykey) throws DAOException {
        //首先确认该对象是在Mapping表格里头
        manager.assertIsInMapping(clazz);

        // Loading requires a primary-key mapper, because the SELECT is built against that column.
        final ObjectTableMapper objectMapper = manager.getObjectMapper(clazz);
        //第一装入它的ID
        final FieldColumnMapper mapper = objectMapper.getPrimaryKey();

        if (mapper == null) {
            throw new DAOException("No Primary Key in " + clazz.getName() + "'s Mapping info.");
        }

        try {
            Select sel = DaoMapperUtils.createLoadSelect(mapper, new Long(primarykey), objectMapper, this);

            return getJDBCTemplate().executeQuery(sel,
                    new ResultSetExtractor() {
                        public Object extractData(ResultSet rs) throws SQLException, Exception {
                            if (rs.next()) {
                                // Only the first row is mapped into a new instance of clazz. An
                                // empty result yields null rather than an exception.
                                return DaoMapperUtils.extractResultSet(rs, clazz, objectMapper, JDBCDAOSession.this);
                            }
                            return null;
                        }
                    }
             );
        } catch(Exception e) {
            throw new DAOException(e);
        }
    }

    /**
     * @see DAOSession#deleteByPrimaryKey(Class, long)
     */
    public boolean deleteByPrimaryKey(Class clazz, long primarykey) throws DAOException {
        //首先确认该对象是在Mapping表格里头
        manager.assertIsInMapping(clazz);

        final ObjectTableMapper objectMapper = manager.getObjectMapper(clazz);

        int i = 0;

        try {
            // The delete is by the given key value. The return value reports whether at least one
            // row was removed.
            Delete del = DaoMapperUtils.createDeleteByPrimaryKey(primarykey, objectMapper);

            i = getJDBCTemplate().executeDelete(del);
        } catch(Exception e) {
            throw new DAOException(e);
        }

        return i > 0;
    }

    /**
     * @see DAOSession#deleteByFields(Class, java.util.Map)
     */
    public boolean deleteByFields(Class clazz, Map accordingMap) throws DAOException {
        //首先确认该对象是在Mapping表格里头
        manager.assertIsInMapping(clazz);

        int i = 0;

        final ObjectTableMapper objectMapper = manager.getObjectMapper(clazz);

        try {
            // Rows matching every entry of accordingMap are deleted. An empty or null map is
            // handed to createDeleteByInfo unchanged.
            Delete delete = DaoMapperUtils.createDeleteByInfo(objectMapper, accordingMap, this);
            i = getJDBCTemplate().executeDelete(delete);
            return i > 0;
        } catch (Exception e) {
            throw new DAOException (e);
        }

    }

    /**
     * @see DAOSession#delete(Class)
     */
    public void delete (Class clazz) throws DAOException {
        manager.assertIsInMapping(clazz);

        final ObjectTableMapper objectMapper = manager.getObjectMapper(clazz);

        try {
            // createAllDelete builds a delete over the class's whole table, with no criteria taken
            // from this call.
            Delete delete = DaoMapperUtils.createAllDelete(objectMapper);
            getJDBCTemplate().execute(delete);
        } catch (Exception e) {
            throw new DAOException (e);
        }
    }

    /**
     * @see DAOSession#delete(Object)
     */
    public void delete(Object daoBean) throws DAOException {
        Class clazz = daoBean.getClass();
        //首先确认该对象是在Mapping表格里头
        manager.assertIsInMapping(clazz);

        final ObjectTableMapper objectMapper = manager.getObjectMapper(clazz);
        //第一装入它的ID
        final FieldColumnMapper mapper = objectMapper.getPrimaryKey();

        // -1 is only the initial value here; the key is read from the object below before it is
        // used.
        long ID = -1;

        if (mapper == null) {
            throw new DAOException("No Primary Key in " + clazz.getName() + "'s Mapping info.");
        }

        try {
            ID = ((Number)ReflectionUtils.getPrivateFieldValue(daoBean, mapper.getFieldName())).longValue();
        } catch (Exception e) {
            throw new DAOException(e);
        }

        // Only objects with a non-negative id count as persistent. An id of -1, for example,
        // throws instead of deleting.
        if (ID >= 0) {
            //先将一些特殊的外键或是联表操作都去掉
            try {
                FieldColumnMapper[] mappers = objectMapper.getFieldColumnMappers();

                for (int i = 0; i < mappers.length; i ++) {
                    // Before the row itself is removed, each CompatiableIDFCMapper column gets a
                    // chance to delete what its field value refers to, using this session.
                    if (mappers[i] instanceof CompatiableIDFCMapper) {
                        Object value = ReflectionUtils.getPrivateFieldValue(daoBean, mappers[i].getFieldName());
                        ((CompatiableIDFCMapper)mappers[i]).delete(value, this);
                    }
                }
            } catch (Exception e) {
                throw new DAOException(e);
            }

            // The row is removed last, after the dependent clean-up succeeded. A failure above
            // therefore leaves the row in place.
            deleteByPrimaryKey(clazz, ID);
        } else {
            throw new DAOException("The object is not a persistent Object. Can not find a right id.");
        }
    }

    /**
     * Removes every indirect-relation row that links leftObject, matching on the relation table's
     * field named after the left class.
     */
    private void deleteAllIndirectRelation(Class leftObjectClass, Object leftObject, RelationFCMapper mapper) throws DAOException {
        //首先获取主表
        manager.assertIsInMapping(leftObjectClass);

        ObjectTableMapper mapper1 = manager.getObjectMapper(leftObjectClass);

        //获取关联表
        ClassArrayKey ck = ClassArrayKey.getInstance(leftObjectClass, mapper.getIndirectRelatedClass());

        manager.assertIsInMapping(ck);
        ObjectTableMapper mapperOfRelationClass = manager.getObjectMapper(ck);

        if (mapper1.getPrimaryKey() == null) {
            throw new DAOException("No PrimaryKey in " + leftObjectClass.getName() + "'s mapping table.");
        }

        try {
            // The relation table's mapper is used, so the delete touches only link rows and never
            // the left or right tables.
            Delete del = DaoMapperUtils.createDeleteByField(DAOUtils.getClassNameWithOutPath(leftObjectClass), leftObject, mapperOfRelationClass, this);

            getJDBCTemplate().execute(del);

        } catch(Exception e) {
            throw new DAOException(e);
        }
    }

    private void deleteAllDirectRelation(Class leftObjectClass, Object leftObject, DirectRelationFCMapper mapper) throws DAOException {
        //首先获取主表
        manager.assertIsInMapping(leftObjectClass);

        ObjectTableMapper mapper1 = manager.getObjectMapper(leftObjectClass);

        Class relatedClass = mapper.getRelatedClass();
        //首先确认该字段是否在Map中
        manager.assertIsInMapping(relatedClass);

        //获取关联类的mapper
        ObjectTableMapper mapperOfRelationClass = manager.getObjectMapper(relatedClass);

        if (mapper1.getPrimaryKey() == null) {
            throw new DAOException("No PrimaryKey in " + leftObjectClass.getName() + "'s mapping table.");
        }

        try {
            // Direct variant: deletes rows of the related class whose foreign-key column equals
            // leftObject, so the related objects themselves are removed.
            Delete del = DaoMapperUtils.createDeleteByColumn(mapper.getRelatedColumnName(), leftObject, mapperOfRelationClass, this);

            getJDBCTemplate().execute(del);

        } catch(Exception e) {
            throw new DAOException(e);
        }
    }

    /**
     * @see DAOSession#deleteAllRelation(Class, Object, RelationFCMapper)
     */
    public void deleteAllRelation(Class leftObjectClass, Object leftObject, RelationFCMapper mapper) throws DAOException {
        // All three arguments must be non-null before the direct or indirect path is chosen.
        if (leftObjectClass == null || leftObject == null || mapper == null) {
            throw new DAOException ("Arguments is null!");
        }

        if (mapper.isDirectRelated()) {
            deleteAllDirectRelation(leftObjectClass, leftObject, (DirectRelationFCMapper)mapper);
        } else {
            deleteAllIndirectRelation(leftObjectClass, leftObject, mapper);
        }
    }

    private Set listSetByDirectRelationField(Class leftObjectClass, Object leftObject, DirectRelationFCMapper mapper) throws DAOException {
        //首先获取主表
        manager.assertIsInMapping(leftObjectClass);

        ObjectTableMapper objectMapper = manager.getObjectMapper(leftObjectClass);

        Class relatedClass = mapper.getRelatedClass();
        //首先确认该字段是否在Map中
        manager.assertIsInMapping(relatedClass);

        //获取关联类的mapper
        final ObjectTableMapper mapperOfRelationClass = manager.getObjectMapper(relatedClass);

        final Set set = new HashSet();

        // A left class without a primary key has nothing to match on, so an empty set is returned
        // without a query.
        if (objectMapper.getPrimaryKey() == null) {
            return set;
        }

        try {
            // Operator 0 and a false final flag are passed, the same operator value that
            // listByFieldValue uses as its default.
            Select select = DaoMapperUtils.createSelectByColumn(mapper.getRelatedColumnName(), leftObject, 0, mapperOfRelationClass, this, false);

            return (Set)getJDBCTemplate().executeQuery(select,
                new ResultSetExtractor() {
                    public Object extractData(ResultSet rs) throws SQLException, Exception {
                        Set reval = new HashSet();

                        while (rs.next()) {
                            // Each matching row becomes a full instance of the related class. The
                            // HashSet relies on the beans' equals and hashCode for duplicate
                            // handling.
                            Object daoBean = DaoMapperUtils.extractResultSet(rs, relatedClass, mapperOfRelationClass, JDBCDAOSession.this);

                            reval.add(daoBean);
                        }

                        return reval;
                    }
                }
            );
        } catch(Exception e) {
            throw new DAOException(e);
        }
    }

    private Set listSetByIndirectRelationField(Class leftObjectClass, Object leftObject, RelationFCMapper mapper, boolean isAutoloadObject) throws DAOException {
        //首先获取主表
        manager.assertIsInMapping(leftObjectClass);

        ObjectTableMapper objectMapper = manager.getObjectMapper(leftObjectClass);

        //获取关联表
        ClassArrayKey ck = ClassArrayKey.getInstance(leftObjectClass, mapper.getIndirectRelatedClass());

        manager.assertIsInMapping(ck);
        ObjectTableMapper mapperOfRelationClass = manager.getObjectMapper(ck);

        //得到它有几个右边的!
        final int rightJustCount = mapperOfRelationClass.getFieldColumnMapperCount() - 2;

        // rightJustCount is the relation table's mapper count minus two. Example: four mappers
        // (row id, left id and two right ids) give 2 right-hand classes.
        final Set set = new HashSet();

        if (objectMapper.getPrimaryKey() == null) {
            return set;
        }

        try {
            // The match column is the left class's simple name plus "id", and true is passed as
            // the final flag, unlike the direct variant.
            Select select = DaoMapperUtils.createSelectByColumn(DAOUtils.getClassNameWithOutPath(leftObjectClass) + "id", leftObject, 0, mapperOfRelationClass, this, true);

            //随后将结果提取出
            List leftObjectIdAndRightObjectId = (List)getJDBCTemplate().executeQuery(select,
                new ResultSetExtractor() {
                    public Object extractData(ResultSet rs) throws SQLException, Exception {
                        java.util.List list = new ArrayList();

                        while (rs.next()) {
                            // Each row is read positionally: values[0] is later used as the
                            // relation row's id and values[1..rightJustCount] as the right-hand
                            // ids. With two right classes, columns 1 to 3 are read.
                            Long[] ids = new Long[rightJustCount + 1];

                            for (int i = 0; i < rightJustCount + 1; i ++) {
                                ids[i] = new Long(rs.getLong(i + 1));
                            }

                            list.add(ids);
                        }

                        return list;
                    }
                }
            );

            // Without autoloading, right-hand objects are only id-carrying beans, so no further
            // queries are issued.
            if (!isAutoloadObject) {
//获取所有其他的右表字段类定义
                FieldColumnMapper[] fcm = mapperOfRelationClass.getFieldColumnMappers();

                List rightClassList = new ArrayList(rightJustCount);

                for (int i = 0; i < fcm.length; i ++) {
                    // Right-hand classes are collected in mapper order, skipping the primary key
                    // and any field whose name starts with the left class's simple name. Their
                    // order must line up with the column positions read above.
                    if (!fcm[i].isPrimaryKey() && !fcm[i].getFieldName().startsWith(DAOUtils.getClassNameWithOutPath(leftObjectClass))) {
                        ForeignKeyFCMapper fFcm = (ForeignKeyFCMapper)fcm[i];

                        rightClassList.add(fFcm.getRelatedClass());
                    }
                }

                ClassArrayKey newCk = ClassArrayKey.getInstance(mapper.getIndirectRelatedClass());

                int sz = leftObjectIdAndRightObjectId.size();

                for (int i = 0; i < sz; i ++) {
                    Long[] values = (Long[])leftObjectIdAndRightObjectId.get(i);

                    com.fr.data.dao.DAOBean[] beans = new com.fr.data.dao.DAOBean[rightJustCount];

                    for (int k = 0; k < rightJustCount; k ++) {
                        Class correctClass = (Class)rightClassList.get(k);

                        beans[k] = (com.fr.data.dao.DAOBean)correctClass.newInstance();
                        //set ID
                        beans[k].setId(values[k + 1]);
                    }

                    // Each RelationObject gets the relation row's id, the ClassArrayKey of the
                    // right classes and the id-only beans.
                    set.add(RelationObject.getInstance(values[0].longValue(), newCk, beans, isAutoloadObject));
                }

                return set;
            } else {
                //如果装载right Object,则直接同外键查询解决

                //首先,获取到所有fields
                Set[] sets = new Set[rightJustCount];

                // One set per right column gathers distinct ids across all rows, so each right
                // class is fetched by a single query.
                for (int i = 0; i < rightJustCount; i ++) {
                    sets[i] = new HashSet();
                }

                int sz = leftObjectIdAndRightObjectId.size();

                for (int i = 0; i < sz; i ++) {
                    Long[] values = (Long[])leftObjectIdAndRightObjectId.get(i);

                    for (int k = 0; k < rightJustCount; k ++) {

                        sets[k].add(values[k + 1]);
                    }
                }

//获取所有其他的右表字段类定义
                FieldColumnMapper[] fcm = mapperOfRelationClass.getFieldColumnMappers();

                List rightClassList = new ArrayList(rightJustCount);

                for (int i = 0; i < fcm.length; i ++) {
                    if (!fcm[i].isPrimaryKey() && !fcm[i].getFieldName().startsWith(DAOUtils.getClassNameWithOutPath(leftObjectClass))) {
                        ForeignKeyFCMapper fFcm = (ForeignKeyFCMapper)fcm[i];

                        rightClassList.add(fFcm.getRelatedClass());
                    }
                }

                //现在查询生成Map

                final java.util.HashMap[] rightObjectMap = new java.util.HashMap[rightJustCount];

                //这样每个field检索一次,加速检索
                for (int i = 0; i < rightJustCount; i ++) {
                    // The distinct ids of column i become an array matched against the right
                    // class's primary-key field.
                    Long[] ids = (Long[])sets[i].toArray(new Long[sets[i].size()]);

                    //创建Map,并附上IN
                    Class correctClass = (Class)rightClassList.get(i);

                    //去创建它的mapper
                    manager.assertIsInMapping(correctClass);
                    ObjectTableMapper correctClassMapper = manager.getObjectMapper(correctClass);
                    final ObjectTableMapper classToLoadList = correctClassMapper;

                    //作为Map,选择之.
                    Map map = new HashMap(2);
                    // Each right class must have a primary-key mapper here; its field name keys
                    // the id array for the SQL builder.
                    map.put(correctClassMapper.getPrimaryKey().getFieldName(), ids);

                    String sql = DaoMapperUtils.createSelectSQLByListFiledValue(map, correctClassMapper, getDialect(), this);

                    // A null SQL string leaves an empty map for that column, and every row below
                    // then finds no bean and is skipped.
                    if (sql != null) {
                        //现在使用JdbcDaoTemplate
                        rightObjectMap[i] = (java.util.HashMap)getJDBCTemplate().query(sql, new ResultSetExtractor() {
                            public Object extractData(ResultSet resultSet) throws SQLException, Exception {
                                Map rightMap = new HashMap();

                                //使用所有的字段类定义创建之.

                                while (resultSet.next()) {
                                    // Results are keyed by column 1 read as a long, so that lookup
                                    // below by right-hand id works.
                                    rightMap.put(new Long(resultSet.getLong(1)), DaoMapperUtils.extractResultSet(resultSet, correctClass, classToLoadList, JDBCDAOSession.this));
                                }

                                return rightMap;
                            }
                        });
                    } else {
                        rightObjectMap[i] = new HashMap(2);
                    }
                }

                ClassArrayKey newCk = ClassArrayKey.getInstance(mapper.getIndirectRelatedClass());

                int size = leftObjectIdAndRightObjectId.size();

                rows:
                for (int i = 0; i < size; i ++) {
                    Long[] values = (Long[])leftObjectIdAndRightObjectId.get(i);

                    DAOBean[] beans = new DAOBean[rightJustCount];

                    for (int k = 0; k < rightJustCount; k ++) {
                        // A right-hand id with no loaded object drops the whole relation row via
                        // the labelled continue, so only fully resolved relations are returned.
                        beans[k] = (DAOBean)rightObjectMap[k].get(values[k + 1]);

                        if (beans[k] == null) {
                            //那就是没有该行,跳过之
                            continue rows;
                        }
                    }

                    set.add(RelationObject.getInstance(values[0].longValue(), newCk, beans, isAutoloadObject));
                }

                return set;
            }
        } catch (Exception e) {
            throw new DAOException(e);
        }
    }

    /**
     * @see DAOSession#listSetByRelationField(Class, Object, RelationFCMapper, boolean)
     */
    public Set listSetByRelationField(Class leftObjectClass, Object leftObject, RelationFCMapper mapper, boolean isAutoloadObject) throws DAOException {
        // Null arguments are rejected, and isAutoloadObject matters only on the indirect path.
        if (leftObjectClass == null || leftObject == null || mapper == null) {
            throw new DAOException ("Arguments is null!");
        }

        if (mapper.isDirectRelated()) {
            return listSetByDirectRelationField(leftObjectClass, leftObject, (DirectRelationFCMapper)mapper);
        } else {
            return listSetByIndirectRelationField(leftObjectClass, leftObject, mapper, isAutoloadObject);
        }
    }

    //下面是对get list Imp
    private List __list_by_sql__(final Class clazz, Select select) throws DAOException {
        //首先确认该对象是在Mapping表格里头
        manager.assertIsInMapping(clazz);

        final ObjectTableMapper objectMapper = manager.getObjectMapper(clazz);

        final java.util.List list = new ArrayList();

        try {
            // Maps every row of the select into a new instance of clazz, preserving the order in
            // which rows arrive.
            return (List)getJDBCTemplate().executeQuery(select, new ResultSetExtractor() {
                    public Object extractData(ResultSet rs) throws SQLException, Exception {
                        java.util.List list = new ArrayList();

                        while (rs.next()) {
                            Object reval = DaoMapperUtils.extractResultSet(rs, clazz, objectMapper, JDBCDAOSession.this);

                            list.add(reval);
                        }

                        return list;
                    }
            });
        } catch (Exception e) {
            throw new DAOException(e);
        }
    }

    /**
     * @see DAOSession#listByFieldValue(Class, String, Object)
     */

    public List listByFieldValue(Class clazz, String fieldName, Object fieldValue) throws DAOException {
        // Defaults the comparison operator to 0 when no operator is given.
        return listByFieldValue(clazz, fieldName, fieldValue, 0);
    }

    /**
     * @see DAOSession#listByFieldValue(Class, String, Object, int)
     */

    public List listByFieldValue(Class clazz, String fieldName, Object fieldValue, int op) throws DAOException {
        //首先确认该对象是在Mapping表格里头
        manager.assertIsInMapping(clazz);

        final ObjectTableMapper objectMapper = manager.getObjectMapper(clazz);

        Select select = null;

        try {
            // Select construction errors are wrapped here, while execution errors are wrapped
            // inside __list_by_sql__.
            select = DaoMapperUtils.createSelectByField(fieldName, fieldValue, op, objectMapper, this, false);
        } catch(Exception e) {
            throw new DAOException(e);
        }

        return __list_by_sql__(clazz, select);
    }

    /**
     * @see DAOSession#listByFieldValues(Class, java.util.Map)
     */

    public List listByFieldValues(Class clazz, Map fieldValues) throws DAOException {
        //首先确认该对象是在Mapping表格里头
        manager.assertIsInMapping(clazz);

        final ObjectTableMapper objectMapper = manager.getObjectMapper(clazz);

        Select select = null;

        try {
            select = DaoMapperUtils.createSelectAllByMoreInfo(objectMapper, fieldValues, this);
        } catch(Exception e) {
            throw new DAOException(e);
        }

        return __list_by_sql__(clazz, select);
    }

    /**
     * @see DAOSession#listByFieldValues4MVFilter(Class, java.util.Map)
     */
    public List listByFieldValues4MVFilter(final Class clazz, Map fieldValues) throws DAOException {
        //首先确认该对象是在Mapping表格里头
        manager.assertIsInMapping(clazz);

        final ObjectTableMapper objectMapper = manager.getObjectMapper(clazz);

        try {
            String sql = DaoMapperUtils.createSelectSQLByListFiledValue(fieldValues, objectMapper, getDialect(), this);

            // When the builder produces no SQL, an empty list is returned without querying.
            if (sql == null) {
                return new ArrayList(2);
            }

            //现在使用JdbcDaoTemplate
            return (List)getJDBCTemplate().query(sql, new ResultSetExtractor() {
                public Object extractData(ResultSet resultSet) throws SQLException, Exception {
                    List list = new ArrayList();

                    //使用所有的字段类定义创建之.

                    while (resultSet.next()) {
                        Object reval = DaoMapperUtils.extractResultSet(resultSet, clazz, objectMapper, JDBCDAOSession.this);
                        list.add(reval);
                    }

                    return list;
                }
            });
        } catch(Exception e) {
            throw new DAOException(e);
        }

    }

    /**
     * @see DAOSession#list(Class)
     */

    public List list(Class clazz) throws DAOException {
        //首先确认该对象是在Mapping表格里头
        manager.assertIsInMapping(clazz);

        final ObjectTableMapper objectMapper = manager.getObjectMapper(clazz);

        // A null SortInfo asks for all rows with no requested order. The overload below passes the
        // caller's SortInfo.
        Select select = DaoMapperUtils.createAllSelect(objectMapper, null);

        return __list_by_sql__(clazz, select);
    }

    /**
     * @see DAOSession#list(Class, SortInfo)
     */
    public List list(Class clazz, SortInfo sortInfo) throws DAOException {
        //首先确认该对象是在Mapping表格里头
        manager.assertIsInMapping(clazz);

        final ObjectTableMapper objectMapper = manager.getObjectMapper(clazz);

        Select select = DaoMapperUtils.createAllSelect(objectMapper, sortInfo);

        return __list_by_sql__(clazz, select);
    }


    /**
     * fill in one ResultSet one attribute name which is the database row's data.
     * @param dbValue object, the value of database.
     * @param dataType int, the sql data type.
     * @return object
     */

    public Object convertDBValueToFieldValue(Object dbValue, int dataType) {
        // The conversion depends on getDialect, so it may open a probe connection on first use and
        // falls back to the default dialect if generation fails.
        return getDialect().parseValue(dbValue, dataType);
    }

    /**
     * Return the DAOManager
     * @return manager, the DAOManager
     */

    public JDBCDAOManager getManager() {
        return manager;
    }

    /**
     * @see DAOSession#getPrimaryKeyValue(Object)
     */
    public Long getPrimaryKeyValue(Object object) throws DAOException {
        Class clazz = object.getClass();
        //首先确认该对象是在Mapping表格里头
        manager.assertIsInMapping(clazz);

        final ObjectTableMapper objectMapper = manager.getObjectMapper(clazz);
        //获取它主键的值
        FieldColumnMapper mapper = objectMapper.getPrimaryKey();

        if (mapper != null) {
            //取它的id值
            try {
                // The key field is cast to Long, so a mapped key of another numeric type raises
                // ClassCastException, which is wrapped. null is returned when no primary key is
                // mapped.
                return (Long)ReflectionUtils.getPrivateFieldValue(object, mapper.getFieldName());
            } catch (Exception e) {
                throw new DAOException(e);
            }
        } else {
            return null;
        }
    }

}
