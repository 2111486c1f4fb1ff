package com.fr.data.core.db.dml;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * WHERE 条件: 各列条件以AND相连, 值以参数(?)绑定.
 * 比较类型: 0 等于, 1 不等于, 2 大于, 3 大于等于, 4 小于, 5 小于等于,
 * 6 以...开头, 7 不以...开头, 8 以...结尾, 9 不以...结尾, 10 包含, 11 不包含, 12 属于(IN), 13 不属于(NOT IN).
 */
public class Where implements Cloneable {
	private List columnList = new ArrayList();

	public Where() {
	}

	/**
	 * 至少有一个条件时才是有效的条件
	 */
	public static boolean validate(Where where) {
		return where != null && where.getColumnCount() > 0;
	}

	/**
	 * 加入等于条件, 列类型由值的类型得出
	 */
	public void addColumn(String columnName, Object columnValue) {
		addColumn(columnName, typeOf(columnValue), 0, columnValue);
	}

	/**
	 * 加入一个条件
	 */
	public void addColumn(String columnName, int columnType, int compareType, Object columnValue) {
		columnList.add(new WhereColumn(columnName, columnType, compareType, columnValue));
	}

	public int getColumnCount() {
		return columnList.size();
	}

	/**
	 * 带参数(?)的条件语句, 如 " WHERE a = ? AND b > ?"; 没有条件时为空字符串
	 */
	public String toStatementSQLString(Dialect dialect) {
		return toSQLString(dialect, true);
	}

	/**
	 * 值直接写入语句的条件语句
	 */
	public String toNormalSQLString(Dialect dialect) {
		return toSQLString(dialect, false);
	}

	private String toSQLString(Dialect dialect, boolean statement) {
		if (columnList.isEmpty()) {
			return "";
		}
		if (dialect == null) {
			dialect = DialectFactory.getDefaultDialect();
		}
		StringBuffer sb = new StringBuffer(" WHERE ");
		for (int i = 0, len = columnList.size(); i < len; i++) {
			if (i != 0) {
				sb.append(" AND ");
			}
			WhereColumn wc = (WhereColumn) columnList.get(i);
			String column = dialect.column2SQL(wc.name);
			Object[] values = wc.values();
			switch (wc.compareType) {
				case 12:
				case 13:
					if (values.length == 0 && wc.compareType == 13) {
						sb.append("1 = 1");
						break;
					}
					sb.append(column).append(wc.compareType == 12 ? " IN (" : " NOT IN (");
					if (values.length == 0) {
						sb.append("NULL");
					}
					for (int k = 0; k < values.length; k++) {
						if (k != 0) {
							sb.append(", ");
						}
						sb.append(statement ? "?" : literal(values[k]));
					}
					sb.append(")");
					break;
				default:
					if (DBUtils.isNULL(wc.value) && (wc.compareType == 0 || wc.compareType == 1)) {
						sb.append(column).append(wc.compareType == 0 ? " IS NULL" : " IS NOT NULL");
					} else {
						sb.append(column).append(operator(wc.compareType))
								.append(statement ? "?" : literal(wc.bindValue(wc.value)));
					}
			}
		}
		return sb.toString();
	}

	/**
	 * 从第startIndex个参数起绑定条件的值, 返回下一个参数的序号
	 */
	public int applyColumnTypeValue(Dialect dialect, Connection conn, Table table, PreparedStatement pstmt, int startIndex) throws SQLException {
		int index = startIndex;
		for (int i = 0, len = columnList.size(); i < len; i++) {
			WhereColumn wc = (WhereColumn) columnList.get(i);
			if (wc.compareType == 12 || wc.compareType == 13) {
				Object[] values = wc.values();
				for (int k = 0; k < values.length; k++) {
					DBUtils.applyColumnTypeValue(dialect, conn, table, wc.name, pstmt, index++, wc.type, values[k]);
				}
			} else if (DBUtils.isNULL(wc.value) && (wc.compareType == 0 || wc.compareType == 1)) {
				continue;
			} else {
				Object value = wc.bindValue(wc.value);
				int type = wc.compareType >= 6 ? Types.VARCHAR : wc.type;
				DBUtils.applyColumnTypeValue(dialect, conn, table, wc.name, pstmt, index++, type, value);
			}
		}
		return index;
	}

	private static String operator(int compareType) {
		switch (compareType) {
			case 1:
				return " <> ";
			case 2:
				return " > ";
			case 3:
				return " >= ";
			case 4:
				return " < ";
			case 5:
				return " <= ";
			case 6:
			case 8:
			case 10:
				return " LIKE ";
			case 7:
			case 9:
			case 11:
				return " NOT LIKE ";
			default:
				return " = ";
		}
	}

	private static String literal(Object value) {
		if (DBUtils.isNULL(value)) {
			return "NULL";
		}
		if (value instanceof Number || value instanceof Boolean) {
			return value.toString();
		}
		return "'" + value.toString().replace("'", "''") + "'";
	}

	/**
	 * 值的类型对应的SQL类型
	 */
	private static int typeOf(Object value) {
		if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
			return Types.INTEGER;
		} else if (value instanceof Long) {
			return Types.BIGINT;
		} else if (value instanceof Double || value instanceof Float) {
			return Types.DOUBLE;
		} else if (value instanceof java.math.BigDecimal) {
			return Types.DECIMAL;
		} else if (value instanceof Boolean) {
			return Types.BOOLEAN;
		} else if (value instanceof Date) {
			return Types.TIMESTAMP;
		} else if (value instanceof String) {
			return Types.VARCHAR;
		}
		return Types.NULL;
	}

	public Object clone() throws CloneNotSupportedException {
		Where cloned = (Where) super.clone();
		cloned.columnList = new ArrayList(columnList);
		return cloned;
	}

	private static class WhereColumn {
		private String name;
		private int type;
		private int compareType;
		private Object value;

		WhereColumn(String name, int type, int compareType, Object value) {
			this.name = name;
			this.type = type;
			this.compareType = compareType;
			this.value = value;
		}

		/**
		 * IN 条件的各个值: 数组或集合的元素, 或以逗号分开的文字
		 */
		Object[] values() {
			if (value instanceof Object[]) {
				return (Object[]) value;
			} else if (value instanceof Collection) {
				return ((Collection) value).toArray();
			} else if (DBUtils.isNULL(value)) {
				return new Object[0];
			} else if (value instanceof String) {
				return ((String) value).split(",");
			}
			return new Object[]{value};
		}

		/**
		 * LIKE 条件给值加上通配符
		 */
		Object bindValue(Object v) {
			switch (compareType) {
				case 6:
				case 7:
					return v + "%";
				case 8:
				case 9:
					return "%" + v;
				case 10:
				case 11:
					return "%" + v + "%";
				default:
					return v;
			}
		}
	}
}
