package com.fr.data.core.db.handler;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ByteTypeHandler extends AbstractSQLTypeHandler {

	public void setValue(PreparedStatement pstmt, int index, Object object, int sqlType) throws SQLException {
		if (object instanceof Byte) {
			pstmt.setByte(index, ((Byte) object).byteValue());
		} else {
			checkIsString(pstmt, index, object, sqlType);
		}
	}

	protected void parseString(PreparedStatement pstmt, int index, String value) throws Exception {
		pstmt.setByte(index, new BigDecimal(value.trim()).byteValue());
	}

	public Object getValue(ResultSet rs, int columnIndex, int sqlType) throws SQLException {
		return getIntegerValue(rs, columnIndex);
	}
}
