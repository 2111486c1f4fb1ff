package com.fr.data.core.db.dml;

import com.fr.base.FRContext;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * DELETE 语句: 没有条件时删除整张表的行, 条件的值以参数绑定.
 */
public class Delete extends AbstractDML {
	private Where where;

	public Delete(Table table) {
		this(table, DialectFactory.getDefaultDialect());
	}

	public Delete(Table table, Dialect dialect) {
		this(table, null, dialect);
	}

	public Delete(Table table, Where where, Dialect dialect) {
		super(table, dialect);
		this.where = where;
	}

	public void setWhere(Where where) {
		this.where = where;
	}

	public PreparedStatement createPreparedStatementByValidatedParameters(Connection connection) throws SQLException {
		if (getTable() == null) {
			return null;
		}
		StringBuffer sql = new StringBuffer("DELETE FROM ");
		sql.append(getTable().toStatementSQLString(dialect));
		if (where != null) {
			sql.append(where.toStatementSQLString(dialect));
		}
		FRContext.getLogger().info(sql.toString());
		PreparedStatement prep = connection.prepareStatement(sql.toString());
		if (where != null) {
			where.applyColumnTypeValue(dialect, connection, getTable(), prep, 1);
		}
		return prep;
	}

	/**
	 * 执行删除, 返回删除的行数
	 */
	public int execute(Connection connection) throws SQLException {
		return executeUpdate(connection);
	}
}
