package com.fr.data.core.db.handler;


import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FloatTypeHandler extends AbstractSQLTypeHandler {

	public void setValue(PreparedStatement pstmt, int index, Object object, int sqlType) throws SQLException {
		if (object instanceof Float) {
			pstmt.setFloat(index, ((Float) object).floatValue());
		} else if (object instanceof Double) {
			pstmt.setDouble(index, ((Double) object).doubleValue());
		} else {
			checkIsString(pstmt, index, object, sqlType);
		}
	}

	protected void parseString(PreparedStatement pstmt, int index, String value) throws Exception {
		pstmt.setFloat(index, Float.parseFloat(value.trim()));
	}

	public Object getValue(ResultSet rs, int columnIndex, int sqlType) throws SQLException {
		return dealNull4BasicType(rs, columnIndex);
	}
}
