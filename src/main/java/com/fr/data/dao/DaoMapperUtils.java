/*
 * Builds DML statement objects (Select, Delete, Insert, Update) from an ObjectTableMapper's
 * field-to-column mappings, and fills a bean from a ResultSet row. Values on their way to the
 * database pass through FieldColumnMapper.field2Value with the caller's DAOSession before they go
 * into a Where or a column list. Values coming back pass through value2Field and then the
 * session's convertDBValueToFieldValue. One method, createSelectSQLByListFiledValue, writes raw
 * SQL text instead, using a Dialect to render column and table names.
 */
package com.fr.data.dao;

import com.fr.base.ReflectionUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dml.Delete;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Select;
import com.fr.data.core.db.dml.Update;
import com.fr.data.core.db.dml.Where;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.Iterator;
import java.util.Map;

public class DaoMapperUtils{
	/**
	 * Columns are added in mapper order. Mappers with a null column name are skipped, since they
	 * have no column in this table. A non-null sort appends the ORDER BY through SortInfo.
	 */
	public static Select createAllSelect(ObjectTableMapper infoMapping, SortInfo sort) {
		Select result = new Select(infoMapping.getTable(), null);
		FieldColumnMapper[] mapping = infoMapping.getFieldColumnMappers();
		for (int i = 0; i < mapping.length; i ++){
			if (mapping[i].getColumnName() != null){
				result.addColumnName(mapping[i].getColumnName());
			}
		}
		if (sort != null) {
			sort.createOrderBy(result, infoMapping);
		}
		return result;
	}
	
	/**
	 * Each map entry becomes one condition with compare type 0, the same type the key-based
	 * builders use. An empty map leaves the Select with no Where, so it matches every row. An
	 * unknown field name throws RuntimeException.
	 */
	public static Select createSelectAllByMoreInfo(ObjectTableMapper infoMapping,Map fieldInfo, DAOSession pairs) throws Exception {
		Select result = DaoMapperUtils.createAllSelect(infoMapping, null);
		Where where = new Where();
		boolean isWhere = false;
		for (Iterator iterator = fieldInfo.entrySet().iterator(); iterator.hasNext();) {
			isWhere = true;
			Map.Entry entry = (Map.Entry) iterator.next();
			FieldColumnMapper fcMapping = infoMapping.findFCMapperByFieldName((String) entry.getKey());
			if(fcMapping == null){
				throw new RuntimeException((String) entry.getKey() + " can not matched in mapping info.");
			}
			Object dbValue = fcMapping.field2Value(entry.getValue(), pairs);
			where.addColumn(fcMapping.getColumnName(), fcMapping.getType(), 0, dbValue);
		}
		// The flag is true only when the map had at least one entry, so an empty Where is never
		// attached.
		if (isWhere){
			result.setWhere(where);
		}
		
		return result;
	}
	
	public static Delete createAllDelete(ObjectTableMapper objectMapping) {
		return new Delete(objectMapping.getTable());
	}
	
	/**
	 * The key value is always wrapped as a Long and passed straight to the Where, without the
	 * field2Value conversion the other builders apply.
	 */
	public static Delete createDeleteByPrimaryKey(long primaryKeyValue,ObjectTableMapper objectMapping) {
		Delete delete = new Delete(objectMapping.getTable());
		Where where = new Where();
		FieldColumnMapper pkCM = objectMapping.getPrimaryKey();
		where.addColumn(pkCM.getColumnName(), pkCM.getType(), 0, new Long(primaryKeyValue));
		delete.setWhere(where);
		return delete;
	}
	
	/**
	 * Resolves the mapper by field name, throws if none matches, and then shares the
	 * Where-building step with createDeleteByColumn.
	 */
	public static Delete createDeleteByField(String fieldName, Object valueObject, ObjectTableMapper tableMapper, 
			DAOSession pairs) throws Exception{
		FieldColumnMapper mapping = tableMapper.findFCMapperByFieldName(fieldName);
		if (mapping == null) {
			throw new IllegalArgumentException("FieldName " + fieldName + " can not matched in this mapping info.");

		}
		return createDeleteByFCMapper(mapping, valueObject, tableMapper, pairs);
	}
	
	public static Delete createDeleteByColumn(String columnName, Object valueObject, ObjectTableMapper tableMapper, 
			DAOSession pairs) throws Exception{
		FieldColumnMapper mapping = tableMapper.findFCMapperByColumnName(columnName);
		if (mapping == null) {
			throw new IllegalArgumentException("FieldName " + columnName + " can not matched in this mapping info.");

		}
		return createDeleteByFCMapper(mapping, valueObject, tableMapper, pairs);
	}
	
	private static Delete createDeleteByFCMapper(FieldColumnMapper fcMapping, Object valueObject, ObjectTableMapper tableMapper, 
			DAOSession pairs) throws Exception{
		Delete delete = new Delete(tableMapper.getTable());
		Where where = new Where();
		where.addColumn(fcMapping.getColumnName(), fcMapping.getType(), 0, fcMapping.field2Value(valueObject, pairs));
		delete.setWhere(where);
		return delete;
	}
	
	
	/**
	 * A null or empty map returns a Delete with no Where, which addresses every row of the table.
	 * Otherwise each entry adds one compare-type-0 condition on its mapped column.
	 */
	public static Delete createDeleteByInfo(ObjectTableMapper objectMapping, Map ids, DAOSession pairs) throws Exception{
		Delete delete = new Delete(objectMapping.getTable());
		if (ids == null || ids.size() == 0) {
			return delete;
		}
		Where where = new Where();
		for (Iterator iter = ids.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			FieldColumnMapper attCM = objectMapping.findFCMapperByFieldName(entry.getKey().toString());
			if (attCM == null) {
				throw new IllegalArgumentException("FieldName " + entry.getKey().toString() + " can not matched in this mapping info.");
			}
			where.addColumn(attCM.getColumnName(), attCM.getType(), 0, attCM.field2Value(entry.getValue(), pairs));
		}
		delete.setWhere(where);
		return delete;
	}
	
	/**
	 * Loads by a single column with compare type 0 and selects all mapped columns, the key column
	 * included.
	 */
	public static Select createLoadSelect(FieldColumnMapper fcMapper, Object pk, ObjectTableMapper infoMapping, DAOSession pairs) throws Exception{
		if (fcMapper == null) {
			throw new RuntimeException("Mapper info can not be null!");
		}
		Object dbValue = fcMapper.field2Value(pk, pairs);
		return createSelectByInfo(fcMapper.getColumnName(), fcMapper.getType(), dbValue, 0, infoMapping, false);
	}
	
	/**
	 * The lookup may return null; createSelectByFCMapper turns that into a RuntimeException.
	 */
	public static Select createSelectByField(String fieldName, Object valueObject, int compareType, ObjectTableMapper tableMapper, 
			DAOSession pairs, boolean exceptKey) throws Exception{
		FieldColumnMapper mapping = tableMapper.findFCMapperByFieldName(fieldName);
		return createSelectByFCMapper(mapping, valueObject, compareType, tableMapper, pairs, exceptKey);
	}
	
	public static Select createSelectByColumn(String columnName, Object valueObject, int compareType, ObjectTableMapper tableMapper, 
			DAOSession pairs, boolean exceptKey) throws Exception{
		FieldColumnMapper mapping = tableMapper.findFCMapperByColumnName(columnName);
		return createSelectByFCMapper(mapping, valueObject, compareType, tableMapper, pairs, exceptKey);
	}
	
	private static Select createSelectByFCMapper(FieldColumnMapper fcMapping, Object valueObject, int compareType, ObjectTableMapper tableMapper, 
			DAOSession pairs, boolean exceptKey) throws Exception{
		if (fcMapping==null) {
			throw new RuntimeException("No FieldColumnMapper can find !");
		}
		Object dbValue = fcMapping.field2Value(valueObject, pairs);
		return createSelectByInfo(fcMapping.getColumnName(), fcMapping.getType(), dbValue, compareType, 
				tableMapper, exceptKey);
	}
	
	/**
	 * With exceptKey set, the filtered column is left out of the select list. For example,
	 * filtering on column "name" selects every other mapped column. Without it, all mapped columns
	 * are selected.
	 */
	public static Select createSelectByInfo(String columnName, int columnType, Object value, int compareType,ObjectTableMapper objectMapping, boolean exceptKey) {
		Select result ;
		if (exceptKey){
			result = new Select(objectMapping.getTable(), null);
			FieldColumnMapper[] mapping = objectMapping.getFieldColumnMappers();
			for (int i =0; i < mapping.length; i ++){
				if (mapping[i].getColumnName() != null && (! mapping[i].getColumnName().equals(columnName))){
					result.addColumnName(mapping[i].getColumnName());
				}
			}
		} else {
			result = DaoMapperUtils.createAllSelect(objectMapping,null);
		}
		Where where = new Where();
		where.addColumn(columnName, columnType, compareType, value);
		result.setWhere(where);
		return result;
	}
	
	/**
	 * Returns SQL text, not a Select. For a map {id: [1,2], name: "a"}, and assuming field2Value
	 * leaves these values unchanged, the result is "SELECT c1, c2  FROM t WHERE id in (1,2) and
	 * name = 'a' ", with names rendered by the dialect. Conditions follow the map's iteration
	 * order.
	 */
	public static String createSelectSQLByListFiledValue(Map ids, ObjectTableMapper objectMapping,Dialect dialect, DAOSession pairs) throws Exception{
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT ");
		FieldColumnMapper[] mapping = objectMapping.getFieldColumnMappers();
		boolean started = false;
		for (int i =0; i < mapping.length; i ++){
			if (mapping[i].getColumnName() != null){
				if (started) {
					sql.append(", ");
				}
				sql.append(dialect.column2SQL(mapping[i].getColumnName()));
				started = true;
			}
		}
		sql.append("  FROM ");
		sql.append(dialect.table2SQL(objectMapping.getTable()));
		sql.append(" ");
		
		// A null or empty map produces the statement with no WHERE clause.
		if (ids != null && ids.size() != 0) {
			sql.append("WHERE ");
			boolean isStart = true;
			for (Iterator iter = ids.entrySet().iterator(); iter.hasNext(); ) {
				Object o = null;
				Map.Entry entry = (Map.Entry)iter.next();
				o = entry.getValue();
				if(!isStart) {
				 sql.append(" and ");
				}
				isStart = false;
				FieldColumnMapper attCM = objectMapping.findFCMapperByFieldName(entry.getKey().toString());
				// An Object[] value becomes an IN list, with each element converted separately.
				// Any other value becomes an equality test.
				if (o instanceof Object[]){
					Object[] ob = (Object[]) o;
					// An empty array makes the whole method return null instead of SQL, so callers
					// must handle a null result.
					if (ob.length == 0){
						return null;
					}
					sql.append(dialect.column2SQL(attCM.getColumnName()));
					sql.append(" in (");
					for (int i=0, len = ob.length; i < len; i ++){
						if (i!=0){
						   sql.append(",");
						}
						sql.append(createValueSql(attCM.field2Value(ob[i], pairs)));
					}
					sql.append(")");
				} else {
					sql.append(dialect.column2SQL(attCM.getColumnName()));
					sql.append(" = ");
					sql.append(createValueSql(attCM.field2Value(o, pairs)));
				}
				sql.append(" ");
			}
			return sql.toString();
		} else {
			return sql.toString();
		}
	}
	
	/**
	 * Only String values are quoted. Every other value is written through toString, so numbers
	 * appear bare.
	 */
	private static String createValueSql(Object obj){
		if (obj instanceof String) {
			// single quotes are doubled so the value cannot end the literal
			return "'" + obj.toString().replace("'", "''") + "'";
		}else {
			return obj.toString();
		}
	}
	
	/**
	 * A null mapper yields null. Field values are read by field name through fieldValueGetter.
	 * Columns whose converted value is null are left out of the insert.
	 */
	public static Insert createInsert(ObjectTableMapper infoMapping, FieldValueGetter fieldValueGetter, boolean needAutoKey, DAOSession pairs) throws Exception{
		if (infoMapping == null) {
			return null;
		}
		Insert ins = new Insert(infoMapping.getTable());
		FieldColumnMapper[] mapping = infoMapping.getFieldColumnMappers();
		for (int i =0; i < mapping.length; i++){
			if (mapping[i].getColumnName() != null){
				String columnName = mapping[i].getColumnName();
				int columnType = mapping[i].getType();
				Object fieldValue = fieldValueGetter.getFieldValue(mapping[i].getFieldName());
				// A primary key with a negative numeric value is omitted from the column list. For
				// example, a key of -1 is skipped, while 5 is inserted.
				if (mapping[i].isPrimaryKey() && isNegative(fieldValue)) {
					continue;
				}
				Object dbValue = mapping[i].field2Value(fieldValue, pairs);
				if (dbValue != null) {
				    ins.addColumn(columnName, columnType, dbValue);
				}
			}
		}
		return ins;
	}
	
	/**
	 * Handles Long, Integer and numeric Strings; for example, "-3" gives true. Any other type
	 * gives false. A String that is not a number makes Long.valueOf throw NumberFormatException.
	 */
	private static boolean isNegative(Object pk) {
		if (pk instanceof Long) {
			return ((Long)pk).longValue() < 0;
		} else if (pk instanceof Integer) {
			return ((Integer)pk).intValue() < 0;
		} else if (pk instanceof String) {
			return Long.valueOf((String)pk).longValue() < 0;
		}
		return false;
	}
	
	/**
	 * Every mapped non-key field is read by reflection and set, including null values, unlike
	 * createInsert. Without a primary key mapper the method returns null. The key value goes into
	 * the Where raw, without field2Value.
	 */
	public static Update createUpdate(Object obj, ObjectTableMapper objectMapping, DAOSession pairs) throws Exception{
		Update update = new Update(objectMapping.getTable());
		FieldColumnMapper pkCM = null;
		FieldColumnMapper[] mapping = objectMapping.getFieldColumnMappers();
		for (int i =0; i < mapping.length; i++){
			if (mapping[i].getColumnName() != null){
				if (mapping[i].isPrimaryKey()) {
					pkCM = mapping[i];
				} else {
					Object fieldValue = ReflectionUtils.getPrivateFieldValue(obj,mapping[i].getFieldName());
					Object dbValue = mapping[i].field2Value(fieldValue, pairs);
					update.addColumn(mapping[i].getColumnName(), mapping[i].getType(), dbValue);
				}
			}
		}
		if (pkCM == null) {
			return null;
		}
		Where where = new Where();
		where.addColumn(pkCM.getColumnName(), pkCM.getType(), 0, ReflectionUtils.getPrivateFieldValue(obj,pkCM.getFieldName()));
		update.setWhere(where);
		return update;
	}
	
	/**
	 * Only the fields in the map are set, and an unknown field name throws. The caller supplies
	 * both the key mapper and the key value, and the value is used as given.
	 */
	public static Update createUpdate(ObjectTableMapper objectMapping, Map fieldInfo, FieldColumnMapper pkCM, Object pk , DAOSession pairs) throws Exception {
		Update update = new Update(objectMapping.getTable());
		for (Iterator iter = fieldInfo.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			FieldColumnMapper fcMapping = objectMapping.findFCMapperByFieldName(entry.getKey().toString());
			if (fcMapping == null) {
				throw new IllegalArgumentException("FieldName " + entry.getKey().toString() + " can not matched in this mapping info.");
			}
			Object dbValue = fcMapping.field2Value(entry.getValue(), pairs);
			update.addColumn(fcMapping.getColumnName(), fcMapping.getType(), dbValue);
		}

		Where where = new Where();
		where.addColumn(pkCM.getColumnName(), pkCM.getType(), 0, pk);
		update.setWhere(where);
		return update;
	}

	public static Object extractResultSet(ResultSet rs, Class cls, ObjectTableMapper info ,DAOSession pairs) throws Exception{
		// cls.newInstance requires an accessible no-argument constructor.
		Object bean = cls.newInstance();
		FieldColumnMapper[] mapping = info.getFieldColumnMappers();
		for (int i = 0; i < mapping.length; i++) {
			if (mapping[i].getColumnName() != null) {
				Object dbValue = null;
				// VARCHAR columns are read with getString and all other types with getObject.
				if (mapping[i].getType() == Types.VARCHAR) {
					dbValue = rs.getString(mapping[i].getColumnName());
				} else {
					dbValue = rs.getObject(mapping[i].getColumnName());
				}
				// value2Field receives a fresh session started from the manager, not pairs itself.
				Object tempVal = mapping[i].value2Field(dbValue, pairs.getManager().startSession());
				// A null converted value leaves the bean's field at its default.
				if (tempVal != null) {
					tempVal = pairs.convertDBValueToFieldValue(tempVal, mapping[i].getType());
					ReflectionUtils.setPrivateFieldValue(bean,mapping[i].getFieldName(), tempVal);
				}
			}
		}
		return bean;
	}
}
