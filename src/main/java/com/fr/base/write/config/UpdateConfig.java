/*
 * Updates existing rows only and never inserts. It builds a WHERE from the parameter values, sets
 * every non-key column to its pv value, and executes once. Nothing runs when the where, table or
 * column configs are missing, or when the update fails validation.
 */
package com.fr.base.write.config;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Update;
import com.fr.data.core.db.dml.Where;
import com.fr.script.Calculator;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

/*
 * 执行update操作的表达组织类
 *
 */

public class UpdateConfig extends DMLConfig {

    /**
     * 参数长度与列长度一定是相同的
     *
     * @throws SQLException
     */
    public void dmlSubmit(Connection conn, Calculator calculator, Object[] pv, Map self_incrementMap) throws SQLException {
        Where where = this.generateWhere(conn, calculator, pv);
        if (where == null || table == null) {
            return;
        }//如果where为null或其他为null都什么都不做

        int columnCount = this.getColumnConfigCount();
        if (columnCount == 0) {
            return;
        } //如果没有列定义什么都不做.

        Dialect dialect = DialectFactory.generateDialect(conn);
        Update update = new Update(table, where, dialect);
        // Unlike IntelliDMLConfig, every non-key column is written whether or not it was modified.
        // pv[i] must line up with column i.
        for (int i = 0; i < columnCount; i++) {
            ColumnConfig columnConfig = this.getColumnConfig(i);
            if (!columnConfig.isKey()) { //主键更新忽略
                String columnName = columnConfig.getColumnName();
                Object value = pv[i];
                update.addColumn(columnName, getColumnType(columnName, conn), value);
            }
        }
        // With all columns keyed, no column is added, and an update that fails validation is
        // silently skipped.
        if (!Update.validate(update)) {
            return;
        }
        update.execute(conn);
    }

    public String toString() {
        return "update " + table.toString() + " " + super.toString();
    }
}
