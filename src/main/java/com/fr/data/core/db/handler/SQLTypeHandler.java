package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 处理某一种SQL类型的值：绑定到PreparedStatement与从ResultSet读取.
 */
public interface SQLTypeHandler {
	/**
	 * 把值绑定为第index个参数
	 */
	public void setValue(PreparedStatement pstmt, int index, Object object, int sqlType) throws SQLException;

	/**
	 * 读取第columnIndex列的值
	 */
	public Object getValue(ResultSet rs, int columnIndex, int sqlType) throws SQLException;
}
