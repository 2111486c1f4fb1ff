package com.fr.data.core.db.handler;


import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DoubleTypeHandler extends AbstractSQLTypeHandler {

	public void setValue(PreparedStatement pstmt, int index, Object object, int sqlType) throws SQLException {
		if (object instanceof Double || object instanceof Float) {
			pstmt.setDouble(index, ((Number) object).doubleValue());
		} else {
			checkIsString(pstmt, index, object, sqlType);
		}
	}

	protected void parseString(PreparedStatement pstmt, int index, String value) throws Exception {
		pstmt.setDouble(index, Double.parseDouble(value.trim()));
	}

	public Object getValue(ResultSet rs, int columnIndex, int sqlType) throws SQLException {
		Object object = dealNull4BasicType(rs, columnIndex);
		if (object instanceof Number && !(object instanceof Double)) {
			return new Double(((Number) object).doubleValue());
		}
		return object;
	}
}
