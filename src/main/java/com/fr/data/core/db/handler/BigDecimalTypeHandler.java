package com.fr.data.core.db.handler;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class BigDecimalTypeHandler extends AbstractSQLTypeHandler {

	public void setValue(PreparedStatement pstmt, int index, Object object, int sqlType) throws SQLException {
		if (object instanceof BigDecimal) {
			pstmt.setBigDecimal(index, (BigDecimal) object);
		} else {
			checkIsString(pstmt, index, object, sqlType);
		}
	}

	protected void parseString(PreparedStatement pstmt, int index, String value) throws Exception {
		pstmt.setBigDecimal(index, new BigDecimal(value.trim()));
	}

	public Object getValue(ResultSet rs, int columnIndex, int sqlType) throws SQLException {
		return dealNull4BasicType(rs, columnIndex);
	}
}
