package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 一条可在连接上执行的数据库语句.
 */
public interface DML {
	/**
	 * 返回使用方言dialect的语句
	 */
	public DML applyDialect(Dialect dialect);

	/**
	 * 在连接上生成带好参数的PreparedStatement, 没有可执行的内容时返回null
	 */
	public PreparedStatement createPreparedStatement(Connection connection) throws SQLException;
}
