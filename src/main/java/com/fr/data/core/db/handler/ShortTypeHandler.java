package com.fr.data.core.db.handler;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ShortTypeHandler extends AbstractSQLTypeHandler {

	public void setValue(PreparedStatement pstmt, int index, Object object, int sqlType) throws SQLException {
		if (object instanceof Short || object instanceof Byte) {
			pstmt.setShort(index, ((Number) object).shortValue());
		} else {
			checkIsString(pstmt, index, object, sqlType);
		}
	}

	protected void parseString(PreparedStatement pstmt, int index, String value) throws Exception {
		pstmt.setShort(index, new BigDecimal(value.trim()).shortValue());
	}

	public Object getValue(ResultSet rs, int columnIndex, int sqlType) throws SQLException {
		return getIntegerValue(rs, columnIndex);
	}
}
