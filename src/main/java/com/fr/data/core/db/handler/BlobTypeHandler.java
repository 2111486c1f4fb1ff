package com.fr.data.core.db.handler;

import com.fr.data.core.db.BinaryObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 二进制(BINARY, BLOB, LONGVARBINARY)类型.
 */
public class BlobTypeHandler implements SQLTypeHandler {

	public void setValue(PreparedStatement pstmt, int index, Object object, int sqlType) throws SQLException {
		if (object instanceof byte[]) {
			byte[] bytes = (byte[]) object;
			pstmt.setBinaryStream(index, new ByteArrayInputStream(bytes), bytes.length);
		} else if (object instanceof BinaryObject) {
			byte[] bytes = ((BinaryObject) object).getBytes();
			pstmt.setBinaryStream(index, new ByteArrayInputStream(bytes), bytes.length);
		} else if (object instanceof Blob) {
			pstmt.setBlob(index, (Blob) object);
		} else if (object instanceof InputStream) {
			pstmt.setBinaryStream(index, (InputStream) object);
		} else {
			byte[] bytes = object.toString().getBytes();
			pstmt.setBinaryStream(index, new ByteArrayInputStream(bytes), bytes.length);
		}
	}

	public Object getValue(ResultSet rs, int columnIndex, int sqlType) throws SQLException {
		byte[] bytes = rs.getBytes(columnIndex);
		return bytes == null ? null : new BinaryObject(bytes);
	}
}
