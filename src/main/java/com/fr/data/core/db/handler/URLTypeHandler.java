package com.fr.data.core.db.handler;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 链接(DATALINK)类型.
 */
public class URLTypeHandler implements SQLTypeHandler {

	public void setValue(PreparedStatement pstmt, int index, Object object, int sqlType) throws SQLException {
		if (object instanceof URL) {
			pstmt.setURL(index, (URL) object);
		} else {
			try {
				pstmt.setURL(index, new URL(object.toString()));
			} catch (MalformedURLException e) {
				throw new SQLException(e.getMessage());
			}
		}
	}

	public Object getValue(ResultSet rs, int columnIndex, int sqlType) throws SQLException {
		return rs.getURL(columnIndex);
	}
}
