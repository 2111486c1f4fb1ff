package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 布尔(BIT, BOOLEAN)类型: 数字按非0为真, 文字按"true"或非0数字为真.
 */
public class BooleanTypeHandler implements SQLTypeHandler {

	public void setValue(PreparedStatement pstmt, int index, Object object, int sqlType) throws SQLException {
		if (object instanceof Boolean) {
			pstmt.setBoolean(index, ((Boolean) object).booleanValue());
		} else if (object instanceof Number) {
			pstmt.setBoolean(index, ((Number) object).doubleValue() != 0);
		} else {
			String text = object.toString().trim();
			if (text.length() == 0) {
				pstmt.setNull(index, sqlType);
				return;
			}
			boolean value;
			try {
				value = Double.parseDouble(text) != 0;
			} catch (NumberFormatException e) {
				value = Boolean.valueOf(text).booleanValue();
			}
			pstmt.setBoolean(index, value);
		}
	}

	public Object getValue(ResultSet rs, int columnIndex, int sqlType) throws SQLException {
		boolean value = rs.getBoolean(columnIndex);
		return rs.wasNull() ? null : Boolean.valueOf(value);
	}
}
