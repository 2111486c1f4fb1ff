package com.fr.data.core.db.handler;

import com.fr.base.core.DateUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * 日期时间(TIMESTAMP)类型: 日期或可解析为日期的值按Timestamp绑定.
 */
public class DBTimestampTypeHandler implements SQLTypeHandler {

	public void setValue(PreparedStatement pstmt, int index, Object object, int sqlType) throws SQLException {
		Date date = object instanceof Date ? (Date) object : DateUtils.object2Date(object, true);
		if (date == null) {
			pstmt.setNull(index, sqlType);
		} else {
			pstmt.setTimestamp(index, new Timestamp(date.getTime()));
		}
	}

	public Object getValue(ResultSet rs, int columnIndex, int sqlType) throws SQLException {
		return rs.getTimestamp(columnIndex);
	}
}
