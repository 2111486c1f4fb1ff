package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 对象(JAVA_OBJECT, STRUCT, DISTINCT)类型: 交给驱动按对象处理.
 */
public class ObjectTypeHandler implements SQLTypeHandler {

	public void setValue(PreparedStatement pstmt, int index, Object object, int sqlType) throws SQLException {
		pstmt.setObject(index, object, sqlType);
	}

	public Object getValue(ResultSet rs, int columnIndex, int sqlType) throws SQLException {
		return rs.getObject(columnIndex);
	}
}
