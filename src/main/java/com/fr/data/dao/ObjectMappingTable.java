package com.fr.data.dao;

import com.fr.base.FRContext;
import com.fr.base.core.util.ListMap;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.AbstractTableObject;
import com.fr.data.core.db.tableObject.Column;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 由对象映射得出的表: 列来自字段映射, 唯一键来自映射的唯一列,
 * 外键(ForeignKeyFCMapper)引用关联类的表的主键.
 */
public class ObjectMappingTable extends AbstractTableObject {
	private ObjectTableMapper objectMapper;
	private ListMap mapping;

	private ObjectMappingTable(ObjectTableMapper objectMapper, ListMap mapping) {
		super();
		this.objectMapper = objectMapper;
		this.mapping = mapping;
	}

	/**
	 * 由映射创建表对象
	 * @param objectMapper 对象映射
	 * @param mapping 所有映射(类名或ClassArrayKey到映射), 用来找外键引用的表
	 */
	public static ObjectMappingTable createObjectMappingTable(ObjectTableMapper objectMapper, ListMap mapping) {
		ObjectMappingTable table = new ObjectMappingTable(objectMapper, mapping);
		FieldColumnMapper[] mappers = objectMapper.getFieldColumnMappers();
		for (int i = 0; mappers != null && i < mappers.length; i++) {
			Column column = mappers[i].createTableColumn();
			if (column != null) {
				table.addColumn(column);
			}
		}
		UniqueKey[] keys = objectMapper.getUniqueKeys();
		for (int i = 0; keys != null && i < keys.length; i++) {
			table.addUniqueKey(keys[i]);
		}
		return table;
	}

	/**
	 * 列在创建时由映射加入
	 */
	protected void initColumns() {
	}

	public Table getTable() {
		return objectMapper.getTable();
	}

	/**
	 * 每次检查时重新判断表是否为新建
	 */
	public void createTable(Connection connection) {
		newTable = false;
		super.createTable(connection);
	}

	/**
	 * 新建的表加上外键; 已存在的表保留原有的外键
	 */
	public void createForeignKey(Connection connection) throws SQLException {
		if (!newTable) {
			return;
		}
		Dialect dialect = DialectFactory.generateDialect(connection);
		FieldColumnMapper[] mappers = objectMapper.getFieldColumnMappers();
		for (int i = 0; i < mappers.length; i++) {
			if (!(mappers[i] instanceof ForeignKeyFCMapper) || mappers[i].getColumnName() == null) {
				continue;
			}
			ForeignKeyFCMapper fk = (ForeignKeyFCMapper) mappers[i];
			ObjectTableMapper related = fk.getRelatedClass() == null ? null : (ObjectTableMapper) mapping.get(fk.getRelatedClass().getName());
			if (related == null || related.getPrimaryKey() == null) {
				continue;
			}
			String constraintName = "FK_" + getTable().getName() + "_" + fk.getColumnName();
			StringBuffer sql = new StringBuffer("ALTER TABLE ").append(getTable().toStatementSQLString(dialect))
					.append(dialect.buildForeignKeyString(dialect.column2SQL(constraintName),
							new String[]{dialect.column2SQL(fk.getColumnName())},
							related.getTable().toStatementSQLString(dialect),
							new String[]{dialect.column2SQL(related.getPrimaryKey().getColumnName())}, false));
			if (fk.isDelCascade() && dialect.supportsCascadeDelete()) {
				sql.append(" ON DELETE CASCADE");
			}
			Statement stmt = null;
			try {
				stmt = connection.createStatement();
				FRContext.getLogger().info(sql.toString());
				stmt.execute(sql.toString());
			} catch (SQLException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			} finally {
				DBUtils.closeStatement(stmt);
			}
		}
	}

	/**
	 * 执行映射的数据初始化工作, 失败时记录其提示
	 */
	public void initData(DAOSession session) {
		DataInitJob job = objectMapper.getDataInitJob();
		if (job == null) {
			return;
		}
		try {
			job.initData(session, newTable);
		} catch (Exception e) {
			FRContext.getLogger().error(job.errorInfo() + " " + e.getMessage(), e);
		}
	}
}
