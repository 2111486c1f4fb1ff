package com.fr.data.impl.storeproc;

import com.fr.data.core.db.handler.SQLTypeHandler;

import java.sql.CallableStatement;
import java.sql.SQLException;

/**
 * 把类型处理类用于存储过程: 输入参数按类型绑定, 输出参数按类型注册.
 */
public class SQLTypeHandlerAdpter4StoreProcedure {
	private SQLTypeHandler handler;

	public SQLTypeHandlerAdpter4StoreProcedure(SQLTypeHandler handler) {
		this.handler = handler;
	}

	/**
	 * 绑定第index个输入参数, 空值按类型设为NULL
	 */
	public void setValue(CallableStatement statement, int index, Object value, int sqlType) throws SQLException {
		if (value == null) {
			statement.setNull(index, sqlType);
		} else {
			handler.setValue(statement, index, value, sqlType);
		}
	}

	/**
	 * 注册第index个输出参数; 给出typeName时按自定义类型注册
	 */
	public void registerOutParameter(CallableStatement statement, int index, String typeName, int sqlType) throws SQLException {
		if (typeName == null) {
			statement.registerOutParameter(index, sqlType);
		} else {
			statement.registerOutParameter(index, sqlType, typeName);
		}
	}
}
