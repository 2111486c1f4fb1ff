package com.fr.data.core.db.dialect;

import java.sql.SQLException;
import java.sql.Types;

/**
 * HSQLDB 方言: 内置数据库(平台、日志、调度的表)所用.
 */
public class HSQLDialect extends AbstractDialect {

    public HSQLDialect() {
        super();
    }

    /**
     * 可变长的类型需要长度, 没有给出长度时用默认长度
     */
    public String columnType2SQL(int type, String length) {
        boolean hasLength = length != null && length.trim().length() > 0;
        switch (type) {
            case Types.CHAR:
                return "CHAR(" + (hasLength ? length : "1") + ")";
            case Types.VARCHAR:
                return "VARCHAR(" + (hasLength ? length : "255") + ")";
            case Types.LONGVARCHAR:
            case Types.CLOB:
                return "LONGVARCHAR";
            case Types.BINARY:
            case Types.VARBINARY:
                return "VARBINARY(" + (hasLength ? length : "255") + ")";
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return "BLOB";
            case Types.NUMERIC:
            case Types.DECIMAL:
                return hasLength ? "DECIMAL(" + length + ")" : "DECIMAL";
            case Types.BIT:
            case Types.BOOLEAN:
                return "BOOLEAN";
            case Types.TINYINT:
                return "TINYINT";
            case Types.SMALLINT:
                return "SMALLINT";
            case Types.INTEGER:
                return "INTEGER";
            case Types.BIGINT:
                return "BIGINT";
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
                return "DOUBLE";
            case Types.DATE:
                return "DATE";
            case Types.TIME:
                return "TIME";
            case Types.TIMESTAMP:
                return "TIMESTAMP";
            default:
                return TypeUtils.getTypeName(type);
        }
    }

    /**
     * 本会话刚插入的自增列的值, 明确给出值插入的行也能取到
     */
    protected String getIdentitySelectString() {
        return "CALL IDENTITY()";
    }

    public boolean supportsLimit() {
        return true;
    }

    public String getLimitString(String sql, int offset, int limit) {
        return new StringBuffer(sql.length() + 20).append(sql)
                .append(offset > 0 ? " LIMIT " + limit + " OFFSET " + offset : " LIMIT " + limit).toString();
    }

    public String quartzDelegateClass() {
        return "org.quartz.impl.jdbcjobstore.HSQLDBDelegate";
    }

    public String defaultValidationQuery(java.sql.Connection conn) {
        return "CALL NOW()";
    }

    public boolean supportsUniqueViolationExceptionCheck() {
        return true;
    }

    /**
     * HSQLDB 以SQLSTATE 23505 报告唯一约束冲突
     */
    public boolean isUniqueViolationException(SQLException sqle) {
        return "23505".equals(sqle.getSQLState()) || sqle.getErrorCode() == -104;
    }
}
