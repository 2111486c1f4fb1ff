package com.fr.data.core.db.handler;

import java.sql.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 数组(ARRAY)类型.
 */
public class ArrayTypeHandler implements SQLTypeHandler {

	public void setValue(PreparedStatement pstmt, int index, Object object, int sqlType) throws SQLException {
		if (object instanceof Array) {
			pstmt.setArray(index, (Array) object);
		} else {
			pstmt.setObject(index, object);
		}
	}

	public Object getValue(ResultSet rs, int columnIndex, int sqlType) throws SQLException {
		Array array = rs.getArray(columnIndex);
		return array == null ? null : array.getArray();
	}
}
