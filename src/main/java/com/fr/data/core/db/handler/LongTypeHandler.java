package com.fr.data.core.db.handler;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class LongTypeHandler extends AbstractSQLTypeHandler {

	public void setValue(PreparedStatement pstmt, int index, Object object, int sqlType) throws SQLException {
		if (object instanceof Long || object instanceof Integer || object instanceof Short || object instanceof Byte) {
			pstmt.setLong(index, ((Number) object).longValue());
		} else {
			checkIsString(pstmt, index, object, sqlType);
		}
	}

	protected void parseString(PreparedStatement pstmt, int index, String value) throws Exception {
		pstmt.setLong(index, new BigDecimal(value.trim()).longValue());
	}

	public Object getValue(ResultSet rs, int columnIndex, int sqlType) throws SQLException {
		Object object = dealNull4BasicType(rs, columnIndex);
		if (object instanceof Number && !(object instanceof Long)) {
			return new Long(((Number) object).longValue());
		}
		return object;
	}
}
