/*
 * Binds and reads integer columns. Integer values bind directly as int, other strings and numbers
 * are parsed as BigDecimal, and reads return Integer where the value allows.
 */
package com.fr.data.core.db.handler;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class IntegerTypeHandler extends AbstractSQLTypeHandler {

	public void setValue(PreparedStatement pstmt, int index, Object object, int sqlType) throws SQLException {
		if(object instanceof Integer){
			pstmt.setInt(index, ((Integer)object).intValue());
		}else{
			checkIsString(pstmt, index, object, sqlType);
		}

	}
	
	protected void parseString(PreparedStatement pstmt, int index, String value) throws Exception{
		// For example, a Long 7 arrives here as "7" and binds as BigDecimal 7. "abc" throws
		// NumberFormatException, which checkIsString turns into a NULL parameter and an
		// SQLException.
		pstmt.setBigDecimal(index, new BigDecimal(value));
	}

	public Object getValue(ResultSet rs, int columnIndex, int sqlType) throws SQLException {
		return getIntegerValue(rs, columnIndex);
	}

}
