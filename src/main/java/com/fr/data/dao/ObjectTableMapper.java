/*
 * Describes how one object class maps to a database table: the table, one FieldColumnMapper per
 * field, optional groups of unique column names and an optional DataInitJob to run at the start.
 * Every constructor except the no-argument one ends in the five-argument constructor, and those
 * given a class but no Table build one from PREFIX_NAME plus what DAOUtils.getClassNameWithOutPath
 * returns for the class. Lookups scan the fieldMappers array in order and return the first match
 * or null, and getUniqueKeys turns each unique column name back into its mapper's table column.
 * The checkTable flag starts true and, in this class, is cleared only on a clone made by
 * applyNoCheckTableObjectCase.
 */
package com.fr.data.dao;

import com.fr.base.FRContext;
import com.fr.data.core.db.dml.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * 对象类与数据库表之间的映射，未指定表时表名为 PREFIX_NAME 加上类名（不含包路径）。
 */
public class ObjectTableMapper implements Cloneable {
    public static final String  PREFIX_NAME = "FR_T_";
    /** 对象映射表 */
    protected Table             table;
    /** 表字段映射 */
    protected FieldColumnMapper fieldMappers[];
    /** 对象类 */
    protected Class             clazz;
    /** 唯一键列数组   */
    protected String            uniqueColumns[][];
    /** 一开始需要执行的工作 */
    protected DataInitJob       job               = null;
    
    /**
     * Read through shouleCheckTable; it stays true unless the mapper was produced by
     * applyNoCheckTableObjectCase.
     */
    protected boolean           checkTable        = true;

    public ObjectTableMapper() {
    }

    /**
     * Table-only mapping: the object class is left null.
     */
    public ObjectTableMapper(Table table, FieldColumnMapper fieldMappers[], String uniqueColumns[][]) {
        this(null, table, fieldMappers, uniqueColumns, null);
    }

    public ObjectTableMapper(Class clazz, FieldColumnMapper fieldMappers[]) {
        this(clazz, fieldMappers, null);
    }

    public ObjectTableMapper(Class clazz, FieldColumnMapper fieldMappers[], String uniqueColumns[][]) {
        this(clazz, fieldMappers, uniqueColumns, null);
    }

    public ObjectTableMapper(Class clazz, FieldColumnMapper fieldMappers[], String uniqueColumns[][], DataInitJob initJob) {
        // The table name is PREFIX_NAME followed by the name DAOUtils.getClassNameWithOutPath
        // gives for clazz.
        this(clazz, new Table(PREFIX_NAME + DAOUtils.getClassNameWithOutPath(clazz)), fieldMappers, uniqueColumns, initJob);
    }

    public ObjectTableMapper(Class clazz, Table table, FieldColumnMapper fieldMappers[]) {
        this(clazz, table, fieldMappers, null, null);
    }

    /**
     * 构造ObjectTableMapper
     */
    public ObjectTableMapper(Class clazz, Table table, FieldColumnMapper fieldMappers[], String uniqueColumns[][], DataInitJob initJob) {
        setObjectClass(clazz);
        setTable(table);
        setFieldColumnMappers(fieldMappers);
        // Unique column groups and the init job are stored as given, with no copy and no null
        // check; with null groups, getUniqueKeys returns null.
        this.uniqueColumns = uniqueColumns;
        this.job = initJob;
    }

    /**
     * 设置对象映射表
     */
    public void setTable(Table table) {
        this.table = table;
    }

    /**
     * 返回对象映射表
     */
    public Table getTable() {
        return table;
    }

    /**
     * 设置表字段映射
     */
    public void setFieldColumnMappers(FieldColumnMapper[] fieldMappers) {
        this.fieldMappers = fieldMappers;
    }

    /**
     * 返回表字段映射
     */
    public FieldColumnMapper[] getFieldColumnMappers() {
        return fieldMappers;
    }

    /**
     * 设置对象类
     */
    public void setObjectClass(Class clazz) {
        this.clazz = clazz;
    }

    /**
     * 返回对象类
     */
    public Class getObjectClass() {
        return this.clazz;
    }

    /**
     * 返回字段映射定义个数
     */
    public int getFieldColumnMapperCount() {
        // Needs fieldMappers to be set: on a mapper built with the no-argument constructor this
        // throws NullPointerException until setFieldColumnMappers is called.
        return fieldMappers.length;
    }

    /**
     * 获取初始化job
     */
    public DataInitJob getDataInitJob() {
        return job;
    }

    /**
     * 获取主键
     */
    public FieldColumnMapper getPrimaryKey() {
        // Returns the first mapper flagged as primary key in array order, so if several are
        // flagged only the earliest counts; null when none is.
        for (int i = 0; i < fieldMappers.length; i++) {
            if (fieldMappers[i].isPrimaryKey()) {
                return fieldMappers[i];
            }
        }

        return null;
    }

    /**
     * 返回唯一键集合
     */
    public UniqueKey[] getUniqueKeys() {
        if (uniqueColumns == null) {
            return null;
        }

        List list = new ArrayList();
        for (int i = 0; i < uniqueColumns.length; i++) {
            String columns[] = uniqueColumns[i];
            // Null groups are skipped, so {{"A","B"}, null, {"C"}} yields two keys: one with the
            // columns for A and B in that order, and one with C.
            if (columns != null) {
                UniqueKey uniqueKey = new UniqueKey();
                for (int j = 0; j < columns.length; j++) {
                    // Each name is matched exactly and case-sensitively against column names, and
                    // the key column is built by the matching mapper rather than from the raw
                    // name.
                    FieldColumnMapper mapper = findFCMapperByColumnName(columns[j]);
                    uniqueKey.addColumn(mapper.createTableColumn());
                }

                list.add(uniqueKey);
            }
        }

        return (UniqueKey[]) list.toArray(new UniqueKey[list.size()]);
    }

    /**
     * 依据列名返回字段映射
     */
    public FieldColumnMapper findFCMapperByColumnName(String columnName) {
        if (columnName == null)
            return null;

        for (int i = 0; i < fieldMappers.length; i++) {
            if (columnName.equals(fieldMappers[i].getColumnName())) {
                return fieldMappers[i];
            }
        }

        return null;
    }

    /**
     * 依据字段名返回字段映射
     */
    public FieldColumnMapper findFCMapperByFieldName(String fieldName) {
        if (fieldName == null) {
            return null;
        }
        for (int i = 0; i < fieldMappers.length; i++) {
            if (fieldName.equals(fieldMappers[i].getFieldName())) {
                return fieldMappers[i];
            }
        }

        return null;
    }

    /**
     * 依据字段名返回列名
     */
    public String findColumnNameByFieldName(String fieldName) {
        // A null field name and a name with no mapper both give null, so callers cannot tell the
        // two apart.
        FieldColumnMapper fieldColumnMapper = findFCMapperByFieldName(fieldName);
        return fieldColumnMapper == null ? null : fieldColumnMapper.getColumnName();
    }

	public boolean shouleCheckTable() {
		return checkTable;
	}

	/**
	 * 返回一个不检查表的克隆对象，不修改当前对象；克隆失败时返回null
	 */
	public ObjectTableMapper applyNoCheckTableObjectCase() {
		try {
			// Object.clone copies fields shallowly: the clone shares table, fieldMappers,
			// uniqueColumns and job with this mapper, and only its checkTable flag is changed.
			ObjectTableMapper cloneObject = (ObjectTableMapper) clone();
			cloneObject.checkTable = false;
			return cloneObject;
		} catch (CloneNotSupportedException e) {
			FRContext.getLogger().error(e.getMessage(), e);
			return null;
		}
	}
	
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
