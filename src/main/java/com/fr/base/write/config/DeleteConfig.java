/*
 * Deletes from the configured table, for each submitted row, the records whose key columns match
 * that row's values, using SQL built for the connection's database dialect.
 */
package com.fr.base.write.config;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Delete;
import com.fr.data.core.db.dml.Where;
import com.fr.script.Calculator;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

/**
 * 删除数据库记录的配置
 *
 */
public class DeleteConfig extends DMLConfig {

    public DeleteConfig() {
        // do nothing.
    }

    /**
     * 提交方法
     *
     * @param conn 数据库联接
     * @param calculator CalculatorProvider
     * @param data 提交的数据
     * @param map 需包装成的HashMap
     * @throws SQLException 数据库异常
     */
    public void dmlSubmit(java.sql.Connection conn, Calculator calculator, Object[] data, Map map) throws SQLException {
        // Key column values come from data by column position, and only columns marked as keys
        // take part.
        Where where = this.generateWhere(conn, calculator, data);

        // 没有Where子句或者没有Table是不合法的
        if (where == null || this.table == null) {
            // The method returns without running anything, so rows with no key columns, or a
            // config with no table, delete nothing and raise no error.
            return;
        }

        // The dialect is worked out from the connection on every call.
        Dialect dialect = DialectFactory.generateDialect(conn);

        Delete delete = new Delete(this.table, dialect);

        delete.setWhere(where);

        delete.execute(conn);
    }
}
