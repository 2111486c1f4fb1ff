/*
 * Adjusts the MSSQL dialect for Access: it maps JDBC types to Access column type names, marks
 * generated keys with AUTOINCREMENT, leaves auto-commit alone, and reports no procedure parameters
 * or procedure source query.
 */
package com.fr.data.core.db.dialect;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class AccessDialect extends MSSQLDialect {

    @Override
    public String createSequence(Connection conn, String schema,
                                 String tableName, String columnName) {
        // All arguments are ignored; the fixed keyword is returned.
        return "AUTOINCREMENT";
    }

    /**
     * The connection's auto-commit setting is never changed here.
     */
    public void setAutoCommit(Connection conn, boolean autoCommit)
            throws SQLException {
        // auto-commit is left unchanged
    }

    @Override
    public String columnType2SQL(int type, String length) {
        // Only BINARY and VARCHAR carry a length, and only when one is given; other listed types
        // map to fixed names, and unlisted types use TypeUtils.
        switch (type) {
            case Types.TINYINT:
                return "byte";
            case Types.BIGINT:
                return "Double";
            case Types.LONGVARBINARY:
                return "image";
            case Types.BINARY:
                return withLength("binary", length, null);
            case Types.LONGVARCHAR:
                return "longchar";
            case Types.NUMERIC:
                return "money";
            case Types.INTEGER:
                return "Integer";
            case Types.VARCHAR:
                return withLength("varchar", length, null);
            case Types.OTHER:
                return "GUID";
            case Types.BLOB:
                return "image";
            default:
                return TypeUtils.getTypeName(type);
        }


    }

    @Override
    public List getStoreProcedureDeclarationParameters(Connection conn, String procedure,
                                                       String schema) {
        List proc = new ArrayList();
        return proc;
    }

    public String getProcedureParametersSql(String procedure) {
        return null;
    }

    /**
     * Empty text is what AbstractDialect's getStoreProcedureText and isSupportFetchText read as no
     * support.
     */
    protected String getProcedureSql(String procedure) {
        return "";
    }
}
