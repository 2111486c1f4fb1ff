package com.fr.data.dao;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * DAO会话接口.
 */
public interface DAOSession {
    /**
     * 事务开始
     */
    public void beginTransaction() throws Exception;

    /**
     * 提交
     */
    public void commit() throws Exception;

    /**
     * 回滚
     */
    public void rollback() throws Exception;

    /**
     * 结束事务
     */
    public void closeTransaction();

	/**
     * 保存对象
     * @param obj
     * @throws DAOException DAO异常
     * @return id
     */
    public long save(Object obj) throws DAOException;

    /**
     *
     * 添加关系
     * @param obj 对象
     * @param relationClazz 关系类
     * @param relationKey 关系键
     * @param map 关系映射
     * @throws DAOException DAO异常
     */
    public void addRelation(Object obj, Class relationClazz,Object relationKey, RelationFCMapper map) throws DAOException;

    /**
     * 获取关系
     * @param pk
     * @return
     * @throws DAOException
     */
    public RelationObject getRelation(Class relationClazz, RelationFCMapper map, long pk) throws DAOException;

    /**
     * 删除关系
     * @param pk
     * @return
     * @throws DAOException
     */
    public boolean removeRelation(Class relationClazz, RelationFCMapper map, long pk) throws DAOException;
   
    /**
     * 删除关系
     * @param relationKey
     * @throws DAOException
     */
    public void removeRelation(Object obj, Class relationClazz, Object relationKey, RelationFCMapper map) throws DAOException;
    
    /**
     * 保存或者更新
     * 用在第一次时用保存，第二次更新时用更新的方法
     * @param obj
     * @return
     * @throws DAOException
     */
    public boolean saveOrUpdate(Object obj) throws DAOException;

    /**
     * 更新对象
     * @param obj
     * @throws DAOException DAO异常
     */
    public boolean update(Object obj) throws DAOException;

    /**
     * 根据 RELATIONClass 和 map 来更新Relation
     * @param RELATIONClass 对象
     * @param map 关系映射
     * @param columnValueMap 关系名和关系值
     * @return
     * @throws DAOException
     */
    public boolean updateRelation(Class RELATIONClass, RelationFCMapper map, long pk, Map columnValueMap) throws DAOException;

    /**
     * 更新对象
     * @param clazz
     * @param pk
     * @param columnValueMap 字段和字段值的map
     * @return
     * @throws DAOException
     */
    public boolean update(Class clazz, long pk, Map columnValueMap) throws DAOException;

    /**
     * 读取对象
     * @param pk 主键
     * @return 对象
     * @throws DAOException DAO异常
     */
    public Object load(Class clazz, long pk) throws DAOException;

    /**
     * 获取List
     * @return
     * @throws DAOException
     */
    public List list(Class clazz) throws DAOException;

    /**
     * 获取List
     * @param order 排序对象
     * @return List
     * @throws DAOException DAO异常
     */
    public List list(Class clazz, SortInfo order) throws DAOException;

    /**
     * 包含了字段值都相同的过滤方法
     * @param attribute
     * @param values
     * @return
     * @throws DAOException
     */
    public List listByFieldValue(Class clazz, String attribute, Object values) throws DAOException;
    /**
     * 包含了字段值只要在一个范围之内就可以的方法,需要知道values的个数
     * @param attribute
     * @param values
     * @return
     * @throws DAOException
     */
    public List listByFieldValue(Class clazz, String attribute, Object values, int size) throws DAOException;
    /**
     * 包含了字段值都相同的过滤方法
     * @param columnValueMap
     * @return
     * @throws DAOException
     */
    public List listByFieldValues(Class clazz, Map columnValueMap) throws DAOException;

    /**
     * 根据关系映射获取对应的List
     * @param map 关系映射
     * @return  list
     * @throws DAOException DAO异常
     */
    public List getRelationByMap(Class clazz, RelationFCMapper map, Map columnKeyValueMap) throws DAOException;

    /**
     * 获取dao管理类
     * @return
     */
    public JDBCDAOManager getManager();

    /**
     * Lists objects of clazz filtered by the column-value map.
     */
    public List listByFieldValues4MVFilter(Class clazz, Map columnValueMap) throws DAOException;
    
    /**
     * Returns objects related to relationKey through map; in selects whether related or unrelated
     * objects are returned.
     */
    public Set listSetByRelationField(Class clazz, Object relationKey, RelationFCMapper map, boolean in) throws DAOException;
    
    /**
     * 删除全部
     * @throws DAOException DAO异常
     */
    public void delete(Class clazz) throws DAOException;
   
    /**
     * 删除对象
     * @param obj	对象
     * @throws DAOException DAO异常
     */
    public void delete(Object obj) throws DAOException;

    /**
     * 根据主键删除对象
     * @param pk	主键
     * @throws DAOException DAO异常
     * @return 删除否
     */
	public boolean deleteByPrimaryKey(Class clazz, long pk) throws DAOException;
    /**
     * 根据字段值删除
     * @param fvs 字段和字段值的map
     * @throws DAOException
     */
    public boolean deleteByFields(Class clazz, Map fvs) throws DAOException;
    
    /**
     * Removes all relations of clazz that reference relationKey through map.
     */
    public void deleteAllRelation(Class clazz, Object relationKey, RelationFCMapper map) throws DAOException;
    
    /**
     * 获取主键值
     * @param obj
     * @return
     * @throws DAOException
     */
    public Long getPrimaryKeyValue(Object obj) throws DAOException;
    
    /**
     * 转换数据库字段为对象属性
     * @param value
     * @param type
     * @return
     */
    public Object convertDBValueToFieldValue(Object value, int type);
}
