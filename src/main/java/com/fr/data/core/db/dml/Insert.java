/*
 * Builds and runs an INSERT for one table. Non-null column values are bound as parameters, and raw
 * SQL expressions are appended as literal text. After an insert, putSelfInCreaseColumn2Map can
 * read a generated key value through the dialect's identity query and copy the matching table row
 * into a caller's map. createPreparedStatementByValidatedParameters returns null when nothing
 * would be inserted, and execute then reports 0 rows.
 */
package com.fr.data.core.db.dml;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.list.IntList;
import com.fr.base.write.config.ColumnConfig;
import com.fr.base.write.config.DMLConfig;
import com.fr.data.core.DataUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Insert extends InsertOrUpdate {
	//表达式的列不能使用?, 也没有相应的值，所以单独用Map保存
	// columnNameExpressionMap [name, expression]
	private Map columnNameExpressionMap = new HashMap();

	public Insert(Table table) {
        this(table, DialectFactory.getDefaultDialect());
	}

	public Insert(Table table, Dialect dialect) {
		super(table, dialect);
	}

    /**
     * 保存列名对应的表达式，该表达式没有?, 即没有对应的值
     * @param columnName 列名
     * @param expression 表达式，须符合SQL语法
     */
    public void putNameExpression(String columnName, String expression){
        columnNameExpressionMap.put(columnName, expression);
    }

	/**
	 * 判断某列是否为自增列。
	 * @param columnName 列名
	 * @return 是则返回true.
	 */
	public boolean isSelfincreaseColumn(String columnName) {
		return true;
	}
	
	 /**
     * 对有自增主键的添加,需要把自增主键对应插入的数据也放入map中。
     *
     * @param dmlconfig 属性的核心性数据
     * @param map 插入的数据
     * @param conn 数据库连接
     */
	public void putSelfInCreaseColumn2Map(DMLConfig dmlconfig, Map map, Connection conn) {
		// A null map means there is nothing to fill, so no queries are run.
		if (map != null) {
			String columnName = null;
			Object value = null;
			int keyCount = dmlconfig.getColumnConfigCount();
			//Begin 找到主键的名字
			for (int i = 0; i < keyCount; i++) {
				ColumnConfig cc = dmlconfig.getColumnConfig(i);
				if (cc.isKey() && isSelfincreaseColumn(cc.getColumnName())) {
					columnName = cc.getColumnName();
					break;
				}
			}
			if(columnName == null){
				return;
			}
			//End
			
			int columnType = Types.NULL;
			//找到自增主键的类型
			for (int i = 0, count = getColumnCount(); i < count; i++) {
				if (ComparatorUtils.equals(getColumnName(i), columnName)) {
					columnType = getColumnType(i);
					break;
				}
			}
			
			//找到自增主键
			value = findRecordInsertedBySelfincreaseKey(columnName, columnType, dialect, conn);
			
			// The identity value is null when the dialect query failed, and then the map is left
			// unchanged.
			if (value != null) {
				//找到插入的那一条记录
				Map row = findRecordByKeyAndValue(columnName, value, conn, dialect);
				// An empty row map, from no matching record or a failed select, adds nothing to
				// the caller's map.
				if (row != null) {
					//放入到map中库
					map.putAll(row);
				}
			}
		}
	}
	
	/**
	 * 根据主键的名称和值在此表中寻找一条这个主键名和值对应的记录
	 * @param keyName 主键名
	 * @param value 主键值
	 * @param conn 数据库连接
	 * @param dialect 对应的方言
	 * @return Map 返回插入的那条记录
	 */
	private Map findRecordByKeyAndValue(String keyName, Object value, Connection conn, Dialect dialect) {
		// The map stays empty when the column check finds no columns, or when the query fails or
		// matches no row.
		Map map = new HashMap();
		// A SELECT over the whole table is built only so checkInColumnNames can report the table's
		// column names. Those names decide which values are copied from the matching row.
		String sql = DataUtils.createSelectSQL(getTable(), null, dialect);
		//检查sql是否正确，并取得列名
		String[] columnNames = DBUtils.checkInColumnNames(conn, sql);
		if(columnNames.length == 0){
			return map;
		}
		// Filters on the key column equal to the found value, which Select binds as a parameter.
		Where where = new Where();
		where.addColumn(keyName, value);
		Select select = new Select(getTable(), where, dialect);
		
		ResultSet rs = null;
		PreparedStatement prep = null;
		try {
			prep = select.createPreparedStatement(conn);
			rs = prep.executeQuery();
			// Only the first matching row is read, and each value is fetched by column name.
			if (rs.next()) {
                for (int i = 0; i < columnNames.length; i++) {
                 	map.put(columnNames[i], rs.getObject(columnNames[i]));
                }
			}
		} catch (SQLException e) {
            // SQL errors are logged, not thrown, so the caller gets an empty or partly filled map.
            FRContext.getLogger().error(e.getMessage(), e);
		} finally {
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(prep);
		}
		return map;
	}
	
	/**
	 * 通过自增的主键找到那条插入的记录
	 * @param columnName （主键）字段名
	 * @param columnType 字段的类型
	 * @param dialect 字段的方言
	 * @param conn 数据库连接
	 * @return Object 返回的字段值
	 */
	private Object findRecordInsertedBySelfincreaseKey(String columnName, int columnType, Dialect dialect, Connection conn) {
		Object ret = null;
		try {
			// The dialect supplies the identity query for the table, key column and type. The
			// first column of the first row is taken as the key value.
			PreparedStatement prep = conn.prepareStatement(dialect.getIdentitySelectString(dialect.table2SQL(getTable()), columnName, 
			columnType));
			ResultSet rs = prep.executeQuery();
			rs.next();
			ret = rs.getObject(1);
			prep.close();
		} catch (Exception e) {
            // Any failure in preparing, running or reading the query is logged, and null is
            // returned.
            FRContext.getLogger().error(e.getMessage(), e);
		}
		return ret;
	}
	

    /**
     * Return false
     *
     * @return Return false
     */
    public boolean isUpdate() {
        return false;
    }

    /**
     * Create a prepare-statement.
     * @param connection the specified connection
     * @return a PreparedStatement
     * @exception SQLException if a database access error occurs
     */
    public PreparedStatement createPreparedStatementByValidatedParameters(Connection connection) throws SQLException {
    	//Begin 将不为空的列，放到一起
    	IntList indexList = new IntList();// 用来记录不为空的列号
    	List sqlColumnList = new ArrayList();// 用来记录不为空的列名
    	List sqlValueList = new ArrayList();// 用来记录不为空的列的值
    	
    	// A column is included only when DBUtils.isNULL rejects its value. Its index is recorded
    	// so values can later be bound in the same order as the placeholders.
    	for (int i = 0, count = getColumnCount(); i < count; i++) {
    		if(!DBUtils.isNULL(getColumnValue(i))){// 不为空
    			sqlColumnList.add(dialect.column2SQL(getColumnName(i)));// 列名
    			sqlValueList.add("?");// 值的占位符
    			indexList.add(i);// 列号
    		}
		}
    	
    	//上面忽略了表达式的列的判断，下面只输出表达式
    	for (Iterator it = columnNameExpressionMap.entrySet().iterator(); it.hasNext();) {
    		Map.Entry me = (Map.Entry) it.next();
    		sqlColumnList.add(dialect.column2SQL((String)me.getKey()));
    		sqlValueList.add(me.getValue());
    	}
    	//End
    	
    	/**
    	 * 没有不为空的列也没有表达式时，不生成sql语句。
    	 */
    	if(sqlValueList.size() == 0) {
    		return null;
    	}
    	
    	/**
    	 * 在没有列有值并且没有表达式的值时不用执行sql语句。
    	 */
    	int countValue = 0;
    	// A second pass is needed because a value can pass isNULL yet render as an empty string.
    	// For example, one column with value "" and no expressions gives one placeholder above,
    	// but countValue stays 0 and no statement is made.
    	for (int i = 0, count = getColumnCount(); i < count; i++) {
    		if (!DBUtils.isNULL(getColumnValue(i)) && !StringUtils.isEmpty(getColumnValue(i).toString())) {// 不为空
    			countValue++;
    		}
		}
    	for (Iterator it = columnNameExpressionMap.entrySet().iterator(); it.hasNext();) {
    		Map.Entry me = (Map.Entry) it.next();
    		if(!DBUtils.isNULL(me.getValue()) && !StringUtils.isEmpty(me.getValue().toString())) {
    			countValue++;
    		}
    	}
    	if(countValue == 0) {
    		return null;
    	}
    	// For example, bound columns a and b plus expression c mapped to now() produce INSERT INTO
    	// t (a,b,c) VALUES (?,?,now()), with names quoted by the dialect.
    	StringBuffer insertSql = new StringBuffer("INSERT INTO " + getTable().toStatementSQLString(dialect));
    	insertSql.append(" (").append(BaseCoreUtils.join(sqlColumnList, ",")).append(")").append(" VALUES (").append(BaseCoreUtils.join(sqlValueList, ",")).append(")");
    	FRContext.getLogger().info(insertSql.toString());
    	PreparedStatement prep = connection.prepareStatement(insertSql.toString());
    	
    	//Begin 给参数赋值
    	for (int i = 0; i < indexList.size(); i++) {
    		int index = indexList.get(i);
			DBUtils.applyColumnTypeValue(dialect, connection, getTable(), getColumnName(index),
					prep, i + 1, getColumnType(index), getColumnValue(index));
    	}
    	//End
    	
        return prep;
    }
    
    /**
     * Returns the update count, or 0 when no statement was produced because there was nothing to
     * insert.
     */
    public int execute(Connection connection) throws SQLException {
    	PreparedStatement prep = createPreparedStatement(connection);
    	try{
    		if(prep == null) {
    			return 0;
    		}
    		return prep.executeUpdate();
    	}
    	finally{
    		// The statement is closed in finally, so it is released after success or after an
    		// SQLException.
    		DBUtils.closeStatement(prep);
    	}
    }

}
