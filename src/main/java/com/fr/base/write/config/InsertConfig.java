/*
 * Inserts one record into the configured table for each submitted row, leaving out columns whose
 * value is empty. After a successful insert, it asks the Insert object to put any self-increase
 * column value into the row's name-to-value map.
 */
package com.fr.base.write.config;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Insert;
import com.fr.script.Calculator;
import com.fr.script.Primitive;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

/**
 * 插入数据库记录的配置
 *
 */
public class InsertConfig extends DMLConfig {

    public InsertConfig() {
        // do nothing.
    }

    /**
     * 提交方法
     *
     * @param conn 数据库联接
     * @param calculator CalculatorProvider
     * @param values 提交的数据
     * @param map 需包装成的HashMap
     * @throws SQLException 数据库异常
     */
    public void dmlSubmit(java.sql.Connection conn, Calculator calculator, Object[] values, Map map) throws SQLException {
        // values[i] belongs to column i, so the array must have at least as many entries as there
        // are columns.
        int count = this.getColumnConfigCount();

        // With no columns or no table, nothing is inserted.
        if (count == 0 || this.table == null) {
            return;
        }

        Dialect dialect = DialectFactory.generateDialect(conn);

        Insert insert = new Insert(this.table, dialect);

        for (int i = 0; i < count; i++) {
            ColumnConfig column = this.getColumnConfig(i);

            // A column whose value is null, Primitive.NULL or an empty string is left out of the
            // column list altogether, so the insert names only the columns that have a value.
            Object columnValue = values[i];
            // 空值及空字符串不参与提交
            if (columnValue == null || columnValue == Primitive.NULL || (columnValue instanceof String && ((String) columnValue).length() == 0)) {
                continue;
            }
            String columnName = column.getColumnName();
            // The SQL type comes from the cached table metadata; a name not found there gives
            // Types.NULL.
            insert.addColumn(columnName, this.getColumnType(columnName, conn), columnValue);
        }

        // The map is filled only when the insert reports at least one affected row.
        if (insert.execute(conn) > 0) {
            // 回填self-increase的Column
            insert.putSelfInCreaseColumn2Map(this, map, conn);
        }
    }

    public String toString() {
        // Puts "insert into", the table and the base column and values text together.
        return new StringBuffer().append("insert into ").append(this.table.toString()).append(" ").append(super.toString()).toString();
    }
}
