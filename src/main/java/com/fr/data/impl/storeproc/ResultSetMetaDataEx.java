package com.fr.data.impl.storeproc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * 存储过程返回结果的列信息快照: 结果集关闭后仍可读取列数与列名.
 */
public class ResultSetMetaDataEx {
	private String[] columnNames;

	public ResultSetMetaDataEx(ResultSetMetaData meta) throws SQLException {
		int count = meta == null ? 0 : meta.getColumnCount();
		columnNames = new String[count];
		for (int i = 0; i < count; i++) {
			columnNames[i] = meta.getColumnLabel(i + 1);
		}
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * 所有列名
	 */
	public String[] getColumnName() {
		return columnNames;
	}

	/**
	 * 第index列(从0开始)的列名
	 */
	public String getColumnName(int index) {
		return columnNames[index];
	}
}
