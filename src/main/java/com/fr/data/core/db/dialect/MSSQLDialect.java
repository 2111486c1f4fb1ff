package com.fr.data.core.db.dialect;

import java.sql.SQLException;
import java.sql.Types;

/**
 * SQL Server 方言.
 */
public class MSSQLDialect extends AbstractDialect {

    public MSSQLDialect() {
        super();
        left_quote = "[";
        right_quote = "]";
    }

    public String columnType2SQL(int type, String length) {
        switch (type) {
            case Types.BIT:
            case Types.BOOLEAN:
                return "bit";
            case Types.TINYINT:
                return "tinyint";
            case Types.SMALLINT:
                return "smallint";
            case Types.INTEGER:
                return "int";
            case Types.BIGINT:
                return "bigint";
            case Types.REAL:
                return "real";
            case Types.FLOAT:
            case Types.DOUBLE:
                return "float";
            case Types.NUMERIC:
                return withLength("numeric", length, null);
            case Types.DECIMAL:
                return withLength("decimal", length, null);
            case Types.CHAR:
                return withLength("char", length, null);
            case Types.VARCHAR:
                return withLength("varchar", length, "255");
            case Types.LONGVARCHAR:
            case Types.CLOB:
                return "text";
            case Types.BINARY:
                return withLength("binary", length, null);
            case Types.VARBINARY:
                return withLength("varbinary", length, "255");
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return "image";
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                return "datetime";
            default:
                return TypeUtils.getTypeName(type);
        }
    }

    protected String getIdentitySelectString() throws Exception {
        return "select @@identity";
    }

    public String quartzDelegateClass() {
        return "org.quartz.impl.jdbcjobstore.MSSQLDelegate";
    }

    public String defaultValidationQuery(java.sql.Connection conn) {
        return "select 1";
    }

    public boolean supportsUniqueViolationExceptionCheck() {
        return true;
    }

    /**
     * 2627 违反唯一约束, 2601 违反唯一索引
     */
    public boolean isUniqueViolationException(SQLException sqle) {
        return sqle.getErrorCode() == 2627 || sqle.getErrorCode() == 2601;
    }

    protected String getProcedureSql(String procedure) {
        return "exec sp_helptext '" + procedure + "'";
    }

    protected String getValueName() {
        return "Text";
    }
}
