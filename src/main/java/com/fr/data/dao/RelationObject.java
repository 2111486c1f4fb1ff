package com.fr.data.dao;

/**
 * 关系表中的一行: 关系的主键与所关联的各个对象.
 * toObj为true时按类取到的是关联对象本身, 否则是关联对象的主键(Long).
 */
public class RelationObject {
	private long id = -1;
	private ClassArrayKey key;
	private DAOBean[] beans;
	private boolean toObj;

	private RelationObject(long id, ClassArrayKey key, DAOBean[] beans, boolean toObj) {
		this.id = id;
		this.key = key;
		this.beans = beans == null ? new DAOBean[0] : beans;
		this.toObj = toObj;
	}

	/**
	 * 由关联的对象创建关系, 按类取值时得到它们的主键(Long)
	 */
	public static RelationObject getInstance(DAOBean[] beans) {
		Class[] classes = new Class[beans.length];
		for (int i = 0; i < beans.length; i++) {
			classes[i] = beans[i].getClass();
		}
		return new RelationObject(-1, ClassArrayKey.getInstance(classes), beans, false);
	}

	public static RelationObject getInstance(long id, ClassArrayKey key, DAOBean[] beans, boolean toObj) {
		return new RelationObject(id, key, beans, toObj);
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean isToObj() {
		return toObj;
	}

	/**
	 * 关联的clazz类的对象(toObj时)或它的主键; 没有该类时为null
	 */
	public Object getValue(Class clazz) {
		DAOBean bean = getBean(clazz);
		if (bean == null) {
			return null;
		}
		return toObj ? (Object) bean : new Long(bean.getId());
	}

	private DAOBean getBean(Class clazz) {
		for (int i = 0; i < beans.length; i++) {
			if (beans[i] != null && beans[i].getClass() == clazz) {
				return beans[i];
			}
		}
		for (int i = 0; i < beans.length; i++) {
			if (clazz != null && clazz.isInstance(beans[i])) {
				return beans[i];
			}
		}
		return null;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof RelationObject)) {
			return false;
		}
		RelationObject other = (RelationObject) obj;
		if (other.key != key || other.beans.length != beans.length) {
			return false;
		}
		for (int i = 0; i < beans.length; i++) {
			DAOBean bean = other.getBean(beans[i].getClass());
			if (bean == null || bean.getId() != beans[i].getId()) {
				return false;
			}
		}
		return true;
	}

	public int hashCode() {
		int result = key == null ? 0 : key.hashCode();
		for (int i = 0; i < beans.length; i++) {
			result += (int) (beans[i].getId() ^ (beans[i].getId() >>> 32));
		}
		return result;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("RelationObject[").append(id);
		for (int i = 0; i < beans.length; i++) {
			sb.append(", ").append(DAOUtils.getClassNameWithOutPath(beans[i].getClass())).append(':').append(beans[i].getId());
		}
		return sb.append(']').toString();
	}
}
