package com.fr.data.core.db.dml;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 语句的基类: 一张表与生成语句所用的方言; 没有方言时按连接生成.
 */
public abstract class AbstractDML implements DML, Cloneable {
	private Table table;
	protected Dialect dialect;

	public AbstractDML(Table table, Dialect dialect) {
		this.table = table;
		this.dialect = dialect;
	}

	public Table getTable() {
		return table;
	}

	/**
	 * 返回使用方言dialect的副本, 本对象不变
	 */
	public DML applyDialect(Dialect dialect) {
		try {
			AbstractDML dml = (AbstractDML) clone();
			dml.dialect = dialect;
			return dml;
		} catch (CloneNotSupportedException e) {
			this.dialect = dialect;
			return this;
		}
	}

	public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
		if (dialect == null) {
			dialect = DialectFactory.generateDialect(connection);
		}
		return createPreparedStatementByValidatedParameters(connection);
	}

	/**
	 * 生成语句并执行, 返回改动的行数; 没有可执行的内容时为0
	 */
	protected int executeUpdate(Connection connection) throws SQLException {
		PreparedStatement prep = createPreparedStatement(connection);
		try {
			if (prep == null) {
				return 0;
			}
			return prep.executeUpdate();
		} finally {
			DBUtils.closeStatement(prep);
		}
	}

	/**
	 * 生成语句并绑定参数
	 */
	public abstract PreparedStatement createPreparedStatementByValidatedParameters(Connection connection) throws SQLException;
}
