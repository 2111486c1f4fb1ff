package com.fr.data.core.db.dml;

import com.fr.base.FRContext;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * UPDATE 语句: 所有列的值与条件的值都以参数绑定.
 */
public class Update extends InsertOrUpdate {
	private Where where;

	public Update(Table table) {
		this(table, DialectFactory.getDefaultDialect());
	}

	public Update(Table table, Dialect dialect) {
		this(table, null, dialect);
	}

	public Update(Table table, Where where, Dialect dialect) {
		super(table, dialect);
		this.where = where;
	}

	public void setWhere(Where where) {
		this.where = where;
	}

	/**
	 * 有表且至少有一列要更新时才是有效的更新
	 */
	public static boolean validate(Update update) {
		return update != null && update.getTable() != null && update.getColumnCount() > 0;
	}

	public boolean isUpdate() {
		return true;
	}

	public PreparedStatement createPreparedStatementByValidatedParameters(Connection connection) throws SQLException {
		if (!validate(this)) {
			return null;
		}
		StringBuffer sql = new StringBuffer("UPDATE ");
		sql.append(getTable().toStatementSQLString(dialect)).append(" SET ");
		for (int i = 0, count = getColumnCount(); i < count; i++) {
			if (i != 0) {
				sql.append(", ");
			}
			sql.append(dialect.column2SQL(getColumnName(i))).append(" = ?");
		}
		if (where != null) {
			sql.append(where.toStatementSQLString(dialect));
		}
		FRContext.getLogger().info(sql.toString());
		PreparedStatement prep = connection.prepareStatement(sql.toString());
		int count = getColumnCount();
		for (int i = 0; i < count; i++) {
			DBUtils.applyColumnTypeValue(dialect, connection, getTable(), getColumnName(i),
					prep, i + 1, getColumnType(i), getColumnValue(i));
		}
		if (where != null) {
			where.applyColumnTypeValue(dialect, connection, getTable(), prep, count + 1);
		}
		return prep;
	}

	/**
	 * 执行更新, 返回更新的行数
	 */
	public int execute(Connection connection) throws SQLException {
		return executeUpdate(connection);
	}
}
