package com.fr.data.core;

import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.file.DatasourceManager;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.TableDataSource;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Table;
import com.fr.data.impl.Connection;
import com.fr.data.util.function.DataFunction;
import com.fr.script.Calculator;
import oracle.jdbc.OracleTypes;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 数据集的工具方法: 按名字取表数据, 按列名找列, 生成查询语句, 读取结果集的值等.
 */
public class DataUtils {
	private DataUtils() {
	}

	/**
	 * 名字对应的表数据: 先找计算器中模板的表数据, 再找服务器的表数据; 都没有时为null
	 */
	public static TableData getTableData(Calculator calculator, String name) {
		TableData tableData = null;
		if (calculator != null) {
			TableDataSource source = (TableDataSource) calculator.getAttribute(TableDataSource.class);
			if (source != null) {
				tableData = source.getTableData(name);
			}
		}
		if (tableData == null) {
			tableData = DatasourceManager.getInstance().getTableData(name);
		}
		return tableData;
	}

	/**
	 * 服务器表数据name的副本, 没有时为null
	 */
	public static TableData getClonedTableData(DatasourceManager manager, String name) throws CloneNotSupportedException {
		TableData tableData = manager.getTableData(name);
		return tableData == null ? null : (TableData) tableData.clone();
	}

	/**
	 * 列名对应的列序号(不区分大小写), 没有该列时为-1
	 */
	public static int getColumnIndexByName(DataModel dataModel, String columnName) throws TableDataException {
		if (dataModel == null || columnName == null) {
			return -1;
		}
		for (int i = 0, count = dataModel.getColumnCount(); i < count; i++) {
			if (ComparatorUtils.tableDataColumnNameEquals(columnName, dataModel.getColumnName(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 各列名对应的列序号, 没有的列为-1
	 */
	public static int[] getColumnIndics(DataModel dataModel, String[] columnNames) throws TableDataException {
		int[] indics = new int[columnNames == null ? 0 : columnNames.length];
		for (int i = 0; i < indics.length; i++) {
			indics[i] = getColumnIndexByName(dataModel, columnNames[i]);
		}
		return indics;
	}

	/**
	 * 数据模型某行某列的值; 列号为-1时为行号(从1开始); 读取出错时为null
	 */
	public static Object getTableDataValue(DataModel dataModel, int rowIndex, int columnIndex) {
		if (columnIndex == -1) {
			return new Integer(rowIndex + 1);
		}
		try {
			return dataModel.getValueAt(rowIndex, columnIndex);
		} catch (TableDataException e) {
			FRContext.getLogger().error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * 汇总函数显示的名字, 如 SUM
	 */
	public static String getFunctionDisplayName(DataFunction function) {
		if (function == null || function.getFormula() == null) {
			return "";
		}
		return function.getFormula().toUpperCase();
	}

	/**
	 * 查询整张表的语句
	 */
	public static String createSelectSQL(Table table) {
		return createSelectSQL(table, null, DialectFactory.getDefaultDialect());
	}

	/**
	 * 查询表的语句
	 * @param columns 以逗号分开的列, 为空时查询所有列
	 */
	public static String createSelectSQL(Table table, String columns, Dialect dialect) {
		if (dialect == null) {
			dialect = DialectFactory.getDefaultDialect();
		}
		return new StringBuffer("SELECT ").append(columns == null || columns.trim().length() == 0 ? "*" : columns)
				.append(" FROM ").append(table.toStatementSQLString(dialect)).toString();
	}

	/**
	 * 查询模式schema下表tableName所有列的语句
	 */
	public static String createSelectSQL(String schema, String tableName, Dialect dialect) {
		return createSelectSQL(new Table(schema, tableName), null, dialect);
	}

	/**
	 * 连接中某种类型(TABLE, VIEW, PROCEDURE)的表
	 * @param includeSystemTable 类型为TABLE时是否也列出系统表
	 */
	public static TableProcedure[] getTables(Connection connection, String type, String schema, boolean includeSystemTable) throws Exception {
		String prepare = "TABLE".equals(type) && includeSystemTable ? "ALLTABLE" : type;
		TableProcedure[] tables = FRContext.getCurrentEnv().getTableProcedure(connection, prepare, schema);
		return tables == null ? new TableProcedure[0] : tables;
	}

	/**
	 * 结果集当前行某列的值, 按列的类型读取; 给出了原始编码与目标编码时, 文字按编码转换
	 */
	public static Object getResultSetObject(ResultSet resultSet, int columnType, int columnIndex,
											String originalCharsetName, String newCharsetName, Dialect dialect) throws SQLException {
		if (dialect == null) {
			dialect = DialectFactory.getDefaultDialect();
		}
		Object value = dialect.buildSQLTypeHandlerFactory().getTypeHandler(new Integer(columnType))
				.getValue(resultSet, columnIndex, columnType);
		if (value instanceof String && originalCharsetName != null && newCharsetName != null
				&& originalCharsetName.length() > 0 && newCharsetName.length() > 0) {
			try {
				value = new String(((String) value).getBytes(originalCharsetName), newCharsetName);
			} catch (java.io.UnsupportedEncodingException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		}
		return value;
	}

	/**
	 * Oracle存储过程参数的类型名对应的OracleTypes类型; 数据集参数与不认识的类型为游标
	 */
	public static int calculateOracleType(String typeName) {
		String type = typeName == null ? "" : typeName.trim().toUpperCase();
		if (type.startsWith("VARCHAR") || type.startsWith("NVARCHAR") || type.equals("STRING")) {
			return OracleTypes.VARCHAR;
		} else if (type.startsWith("CHAR") || type.startsWith("NCHAR")) {
			return OracleTypes.CHAR;
		} else if (type.startsWith("NUMBER") || type.startsWith("NUMERIC") || type.startsWith("INT")
				|| type.startsWith("DECIMAL") || type.startsWith("FLOAT") || type.startsWith("DOUBLE")) {
			return OracleTypes.NUMBER;
		} else if (type.equals("DATE")) {
			return OracleTypes.DATE;
		} else if (type.startsWith("TIMESTAMP")) {
			return OracleTypes.TIMESTAMP;
		} else if (type.equals("CLOB")) {
			return OracleTypes.CLOB;
		} else if (type.equals("BLOB")) {
			return OracleTypes.BLOB;
		}
		return OracleTypes.CURSOR;
	}

	/**
	 * 字典的键或值写为文字: 公式以"="开头
	 */
	public static String writeDictObject(Object obj) {
		if (obj == null) {
			return "";
		}
		if (obj instanceof Formula) {
			String content = ((Formula) obj).getContent();
			return content != null && content.startsWith("=") ? content : "=" + content;
		}
		return obj.toString();
	}

	/**
	 * 由文字读出字典的键或值: 以"="开头的为公式
	 */
	public static Object readDictObject(String text) {
		if (text == null) {
			return null;
		}
		if (Formula.canBeFormula(text)) {
			return new Formula(text);
		}
		return text;
	}
}
