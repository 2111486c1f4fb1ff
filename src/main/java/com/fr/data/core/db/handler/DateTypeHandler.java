package com.fr.data.core.db.handler;

import com.fr.base.core.DateUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * 日期(DATE)类型.
 */
public class DateTypeHandler implements SQLTypeHandler {

	public void setValue(PreparedStatement pstmt, int index, Object object, int sqlType) throws SQLException {
		Date date = object instanceof Date ? (Date) object : DateUtils.object2Date(object, true);
		if (date == null) {
			pstmt.setNull(index, sqlType);
		} else {
			pstmt.setDate(index, new java.sql.Date(date.getTime()));
		}
	}

	public Object getValue(ResultSet rs, int columnIndex, int sqlType) throws SQLException {
		return rs.getDate(columnIndex);
	}
}
