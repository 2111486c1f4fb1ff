/*
 * Builds SELECT statements for one table from an optional column list, an optional Where and
 * ordered ORDER BY columns. It can return them as parameterized text, as inline-value text or as
 * an empty-result variant. createPreparedStatementByValidatedParameters prepares the parameterized
 * form and lets the Where bind its own values. A null table makes every text builder return null.
 */
package com.fr.data.core.db.dml;

import com.fr.base.FRContext;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Select extends AbstractDML {
	// 记录select的列名，如果为空,则表示使用*
	private List selectColumnNameList = new ArrayList(8);
	//order by 支持, 可有多列
	private List orderbyList = new ArrayList(4);
	//查询条件，可为空
	private Where where;
	
	public Where getWhere() {
		return where;
	}
	public void setWhere(Where where) {
		this.where = where;
	}
	
	public Select(Table table, Dialect dialect) {
		this(table, null, dialect);	
	}
	
	/**
	 * A null where means no filter.
	 */
	public Select(Table table, Where where, Dialect dialect) {
		super(table, dialect);
		this.where = where;
	}
	
	/**
	 * 添加查询的列名
	 * @param columnName
	 */
	public void addColumnName(String columnName){
		if(columnName != null){
			this.selectColumnNameList.add(columnName);
		}
	}

	/**
	 * 添加一个order by 排序列
	 * @param columnName
	 * @param isAsc
	 */
	public void addOrderBy(String columnName, boolean isAsc){
		if(columnName != null){
			this.orderbyList.add(new OrderBy(columnName, isAsc));
		}
	}
	
	/**
	 * Create a prepare-statement.
	 * @param connection the specified connection
	 * @return a PreparedStatement
	 * @exception SQLException if a database access error occurs
	 */
    public PreparedStatement createPreparedStatementByValidatedParameters(Connection connection)throws SQLException {
        /**
         * Select语句中带上order by 排序字段
         */
    	String sql = toStatementSQLString();
		FRContext.getLogger().info(sql.toString());
    	PreparedStatement prep = connection.prepareStatement(sql);
		// Binding starts at parameter 1 because the column list, table and ORDER BY parts add no
		// placeholders, so the Where's values are the only parameters.
		if (where != null) {
			where.applyColumnTypeValue(dialect, connection, getTable(), prep, 1);
		}
		
		return prep;
	}
	
    /**
     * Keeps the same column and ORDER BY parts but uses the always-false filter 1=2, so the query
     * yields the column layout with no rows. For example, no columns on table t gives SELECT *
     * FROM t where 1=2.
     */
    public String noResultSQL() {
    	if (getTable() == null) {
            return null;
    	}
    	StringBuffer strBuffer = new StringBuffer();
    	strBuffer.append(genTmpSelectSQLString());
    	strBuffer.append(" where 1=2");
    	
    	strBuffer.append(generateOrderSql());
    	return strBuffer.toString();
    }
    
	public String toStatementSQLString() {
		if (getTable() == null) {
			return null;
		}
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(genTmpSelectSQLString());
		if (where != null) {
			strBuffer.append(where.toStatementSQLString(dialect));
		}
		
		strBuffer.append(generateOrderSql());
		return strBuffer.toString();
	}
	
	//非preparestatement
	public String toNormalSQLString(){
		if (getTable() == null) {
			return null;
		}

		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append(genTmpSelectSQLString());
		if (where != null) {
			strBuffer.append(where.toNormalSQLString(dialect));
		}
		
		strBuffer.append(generateOrderSql());
		return strBuffer.toString();
	}

	private String genTmpSelectSQLString(){
		// A missing dialect falls back to the default and is stored in the field, so later calls
		// reuse it.
		if (dialect == null) {
			dialect = DialectFactory.getDefaultDialect();
		}
		
		//选择某几列
		int fieldSize = selectColumnNameList.size();
		String[] fieldSqlArray = null;
		// An empty column list selects every column with *.
		if (fieldSize == 0) {
			fieldSqlArray = new String[] {"*"};
		} else {
			fieldSqlArray = new String[fieldSize];
			for(int i = 0; i < fieldSize; i++){
				String columnName = (String) selectColumnNameList.get(i);
				fieldSqlArray[i] = dialect.column2SQL(columnName);
			}
		}
		
		String tableSql = getTable().toStatementSQLString(dialect);
		
		//构造sql的column部分
		String fields = "";
		{
			StringBuffer fieldSqlBuffer = new StringBuffer();
			// Spaces on both sides let the parts join directly. Columns a and b give "SELECT a,b
			// FROM " followed by the table text, and no columns give "SELECT * FROM ".
			fieldSqlBuffer.append(' ');
			int size = fieldSqlArray.length;
			for(int i = 0; i < size; i++){
				fieldSqlBuffer.append(fieldSqlArray[i]);//如果列不存在，则出错
				if(i < (size-1)){
					fieldSqlBuffer.append(',');
				}
			}
			fieldSqlBuffer.append(' ');
			fields = fieldSqlBuffer.toString();
		}
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("SELECT").append(fields).append("FROM ")
				 .append(tableSql);
		return strBuffer.toString();
	}
	
	private String generateOrderSql() {
		if (dialect == null) {
			dialect = DialectFactory.getDefaultDialect();
		}

		// For example, addOrderBy("a", true) then addOrderBy("b", false) gives " Order by a asc, b
		// desc", with names passed through column2SQL. With no ORDER BY columns the result is an
		// empty string.
		if (orderbyList.size() > 0) {
			StringBuffer orderbyBF = new StringBuffer();
			orderbyBF.append(" Order by ");

			int orderby_size = orderbyList.size();
			for (int i = 0; i < orderby_size; i++) {
				OrderBy ord = (OrderBy) orderbyList.get(i);
				if (i != 0) {
					orderbyBF.append(", ");
				}
				orderbyBF.append(dialect.column2SQL(ord.getColumnName()));
				if (ord.isAsc()) {
					orderbyBF.append(" asc");
				} else {
					orderbyBF.append(" desc");
				}
			}
			return orderbyBF.toString();

		}
		return "";

	}
	
	
}
