package com.fr.data.core.db.handler;

import com.fr.util.Utils;

import java.io.StringReader;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 长文本(CLOB, LONGVARCHAR)类型: 读出的Clob以ClobDelegate返回.
 */
public class ClobTypeHandler implements SQLTypeHandler {

	public void setValue(PreparedStatement pstmt, int index, Object object, int sqlType) throws SQLException {
		if (object instanceof ClobDelegate) {
			object = ((ClobDelegate) object).getClob();
		}
		if (object instanceof Clob) {
			pstmt.setClob(index, (Clob) object);
		} else {
			String text = Utils.objectToString(object);
			pstmt.setCharacterStream(index, new StringReader(text), text.length());
		}
	}

	public Object getValue(ResultSet rs, int columnIndex, int sqlType) throws SQLException {
		Object object = rs.getObject(columnIndex);
		if (object instanceof Clob) {
			return new ClobDelegate((Clob) object);
		}
		return object;
	}
}
