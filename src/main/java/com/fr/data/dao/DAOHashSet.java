package com.fr.data.dao;

import java.util.Iterator;
import java.util.Set;

/**
 * 一个对象经某个关系映射所关联的对象集合: 加入、删除与清空直接写入数据库.
 */
public class DAOHashSet {
	private DAOSession session;
	private RelationFCMapper mapper;
	private Class objectClass;
	private Object key;

	/**
	 * @param session 会话
	 * @param mapper 关系映射
	 * @param objectClass 拥有该关系的类
	 * @param key 拥有该关系的对象的主键
	 */
	public DAOHashSet(DAOSession session, RelationFCMapper mapper, Class objectClass, Object key) {
		this.session = session;
		this.mapper = mapper;
		this.objectClass = objectClass;
		this.key = key;
	}

	/**
	 * 加入一个关联对象
	 */
	public boolean add(Object obj) throws DAOException {
		session.addRelation(obj, objectClass, key, mapper);
		return true;
	}

	/**
	 * 去掉一个关联对象
	 */
	public boolean remove(Object obj) throws DAOException {
		session.removeRelation(obj, objectClass, key, mapper);
		return true;
	}

	/**
	 * 去掉所有关联
	 */
	public void clear() throws DAOException {
		session.deleteAllRelation(objectClass, key, mapper);
	}

	/**
	 * 关联的集合, 间接关系的元素为只带主键的RelationObject
	 */
	public Set toSet() throws DAOException {
		return toSet(false);
	}

	/**
	 * 关联的集合
	 * @param isRead 间接关系是否装入关联对象
	 */
	public Set toSet(boolean isRead) throws DAOException {
		return session.listSetByRelationField(objectClass, key, mapper, isRead);
	}

	public Iterator iterator() throws DAOException {
		return toSet().iterator();
	}

	public Iterator iterator(boolean isRead) throws DAOException {
		return toSet(isRead).iterator();
	}
}
