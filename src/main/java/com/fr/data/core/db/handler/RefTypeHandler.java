package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 引用(REF)类型.
 */
public class RefTypeHandler implements SQLTypeHandler {

	public void setValue(PreparedStatement pstmt, int index, Object object, int sqlType) throws SQLException {
		if (object instanceof Ref) {
			pstmt.setRef(index, (Ref) object);
		} else {
			pstmt.setObject(index, object);
		}
	}

	public Object getValue(ResultSet rs, int columnIndex, int sqlType) throws SQLException {
		return rs.getRef(columnIndex);
	}
}
