/*
 * Writes one row to a table as an upsert, deleting it instead when a key column is flagged as
 * deleted. A WHERE clause is built from the parameter values. If it is valid, a flagged key column
 * deletes the row. Otherwise an UPDATE of the modified non-key columns is tried, or, when that
 * UPDATE fails validation, a SELECT checks whether the row already exists. Only when neither finds
 * a row, and no column's row is flagged deleted, is an INSERT of all columns run. Its
 * self-increment values are then recorded in self_incrementMap. pv is indexed in step with the
 * column configs.
 */
package com.fr.base.write.config;

import com.fr.base.FRContext;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Delete;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.InsertOrUpdate;
import com.fr.data.core.db.dml.Select;
import com.fr.data.core.db.dml.Update;
import com.fr.data.core.db.dml.Where;
import com.fr.script.Calculator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * 根据where条件先尝试更新已有行, 该行不存在时再插入; 主键被标记为删除时执行删除
 */
public class IntelliDMLConfig extends DMLConfig {

    /**
     * 参数长度与列长度一定是相同的
     *
     * @throws SQLException
     */
    public void dmlSubmit(Connection conn, Calculator calculator, Object[] pv, Map self_incrementMap) throws SQLException {
        if (this.getColumnConfigCount() == 0 || table == null) {
            return;
        }//如果没有列定义和表定义什么都不做

        Dialect dialect = DialectFactory.generateDialect(conn);
        Where where = this.generateWhere(conn, calculator, pv);
        // An invalid where skips delete, update and select entirely and goes straight to the
        // insert path below.
        if (Where.validate(where)) {
            //如果包含主键定义 , 判断主键是否被删除
            if (doDelete(calculator)) {
                new Delete(table, where, dialect).execute(conn);
                return;
            }
            //update
            Update update = new Update(table, where, dialect);
            addColumn2InsertOrUpdate(update, calculator, pv, conn);
            if (Update.validate(update)) {
                // A count above zero means the row existed and was changed. Zero means no row
                // matched, so control falls through to insert.
                if (update.execute(conn) > 0) {
                    return;
                }
            } else {
                //select
                Select select = new Select(table, where, dialect);
                ResultSet rs = null;
                java.sql.PreparedStatement statement = null;
                try {
                    statement = select.createPreparedStatement(conn);
                    rs = statement.executeQuery();
                    if (rs.next()) { // 有一行已经存在
                        return;
                    }
                } catch (SQLException se) {
                    // A failed select is logged, not rethrown, so control continues to the insert
                    // attempt.
                    FRContext.getLogger().error(se.getMessage(), se);
                } finally {
                    DBUtils.closeResultSet(rs);
                    DBUtils.closeStatement(statement);
                }
            }
        }

        /**
         * 如果这个"唯一编码"一开始就是标记为已删除的,那么此时insert没有必要再去执行了
         */
        if (isDeleted(calculator)) {
            return;
        }

        Insert insert = new Insert(table, dialect);
        addColumn2InsertOrUpdate(insert, calculator, pv, conn);
        if (insert.execute(conn) > 0) {
            //自增字段的话, 记录主键映射值.
            insert.putSelfInCreaseColumn2Map(this, self_incrementMap, conn);
        }
    }

    //主键列被标记为删除时返回true
    private boolean doDelete(Calculator calculator) {
        // Returns true at the first key column flagged deleted; non-key columns are never
        // consulted here.
        for (int i = 0; i < this.getColumnConfigCount(); i++) {
            ColumnConfig columnConfig = this.getColumnConfig(i);
            if (columnConfig.isKey() && columnConfig.isDeleted(calculator)) {
                return true;
            }
        }
        return false;
    }

    //任一列所在的行被标记为删除时返回true
    private boolean isDeleted(Calculator calculator) {
        // Unlike doDelete, any column counts, key or not.
        for (int i = 0; i < this.getColumnConfigCount(); i++) {
            ColumnConfig columnConfig = this.getColumnConfig(i);
            if (columnConfig.isDeletedColumnRow(calculator)) {
                return true;
            }
        }
        return false;
    }

    /**
     * For an update, key columns and unmodified columns are skipped, so only changed values are
     * written. For an insert, every column, keys included, is added. pv[i] is paired with column
     * i, so pv needs at least getColumnConfigCount() entries.
     */
    private void addColumn2InsertOrUpdate(InsertOrUpdate insertOrUpdate, Calculator calculator, Object[] pv, Connection conn) {
        for (int i = 0; i < this.getColumnConfigCount(); i++) {
            ColumnConfig columnConfig = this.getColumnConfig(i);
            if (columnConfig.isKey() && insertOrUpdate.isUpdate()) { //主键+更新, 忽略
                continue;
            }
            //更新语句时, 列没变不更新
            if (columnConfig.isModified(calculator) || !insertOrUpdate.isUpdate()) {
                String columnName = columnConfig.getColumnName();
                insertOrUpdate.addColumn(columnName, getColumnType(columnName, conn), pv[i]);
            }
        }
    }

    public String toString() {
        // The table prints as "null" when unset.
        return "update/insert into "
                + (this.table == null ? "null" : table.toString())
                + " " + super.toString();
    }
}
