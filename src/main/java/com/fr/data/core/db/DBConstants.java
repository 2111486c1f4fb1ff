package com.fr.data.core.db;

import java.sql.Types;

/**
 * 数据库列类型(java.sql.Types)归入的几类值.
 */
public class DBConstants {
	public static final int FR_NULL = 0;
	public static final int FR_STRING = 1;
	public static final int FR_NUMBER = 2;
	public static final int FR_STREAM = 3;
	public static final int FR_BOOLEAN = 4;

	public static final int[] STRING_ARRAY = new int[]{
			Types.CHAR, Types.VARCHAR, Types.LONGVARCHAR, Types.CLOB,
			Types.DATE, Types.TIME, Types.TIMESTAMP, Types.NCHAR, Types.NVARCHAR, Types.LONGNVARCHAR, Types.NCLOB
	};

	public static final int[] NUMBER_ARRAY = new int[]{
			Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT,
			Types.REAL, Types.FLOAT, Types.DOUBLE, Types.NUMERIC, Types.DECIMAL
	};

	public static final int[] NULL_ARRAY = new int[]{
			Types.NULL, Types.OTHER
	};

	public static final int[] STREAM_ARRAY = new int[]{
			Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY, Types.BLOB
	};

	public static final int[] BOOLEAN_ARRAY = new int[]{
			Types.BIT, Types.BOOLEAN
	};

	private DBConstants() {
	}
}
