/*
 * Supplies default SQL generation and JDBC metadata handling behind the Dialect interface, which
 * database-specific subclasses override piece by piece. Identifier quoting depends on the
 * protected left_quote/right_quote pair: column2SQL and table2SQL quote only when both are
 * non-blank, so a subclass turns quoting on by setting them in its constructor. Several public
 * methods are templates over protected hooks: getIdentitySelectString delegates to a no-arg
 * version that throws, supportsLimitOffset follows supportsLimit, getStoreProcedureText and
 * isSupportFetchText depend on getProcedureSql and getValueName, and parseValue ends in
 * parseOtherValue. Procedure parameter text flows through parameterToList into sql2ParameterType
 * and sql2ColumnTypeForProcedure.
 */
package com.fr.data.core.db.dialect;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.handler.DefaultSQLTypeHandlerFactory;
import com.fr.data.core.db.handler.SQLTypeHandlerFactory;
import com.fr.data.impl.storeproc.StoreProcedureParameter;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class AbstractDialect implements Dialect, Serializable {
    /**
     * Both quotes start null, so the base dialect leaves column and table names unquoted until a
     * subclass assigns them.
     */
    protected String left_quote = null;
    protected String right_quote = null;

    /**
     * 默认的fetch size
     */
    private static int fetchSize = -1;

    /**
     * Returns the static fetchSize, which is -1 and shared by every instance; nothing here changes
     * it, so a dialect that wants another value overrides this method, as DB2Dialect does.
     */
    @Override
    public int getFetchSize() {
        return fetchSize;
    }

    @Override
    public String column2SQL(String columnName) {
        // A blank name yields null, not an empty string.
        if (StringUtils.isBlank(columnName)) {
            return null;
        }
        // Without both quotes the name comes back exactly as given, untrimmed.
        if (StringUtils.isBlank(left_quote) || StringUtils.isBlank(right_quote)) {
            return columnName;
        }
        // With both quotes set to a double quote, " id " becomes "id" wrapped in double quotes;
        // only the surrounding whitespace is dropped.
        return new StringBuffer().append(left_quote).append(columnName.trim()).append(right_quote).toString();
    }

    @Override
    public String columnType2SQL(int type, String length) {
        // The length argument is ignored here; subclasses that need sized types use withLength.
        return TypeUtils.getTypeName(type);
    }

    /**
     * The type name with its length in brackets; a blank length takes defaultLength, and with
     * neither the name stands alone.
     */
    protected static String withLength(String name, String length, String defaultLength) {
        // A whitespace-only length counts as absent: withLength("varchar", "  ", "255") gives
        // "varchar(255)", and with a null default it gives plain "varchar".
        if (length == null || length.trim().length() == 0) {
            length = defaultLength;
        }
        return length == null ? name : name + "(" + length + ")";
    }

    @Override
    public String table2SQL(Table table) {
        // A null table yields an empty string rather than null.
        if (table == null) {
            return "";
        }
        if (StringUtils.isBlank(left_quote) || StringUtils.isBlank(right_quote)) {
            // When quoting is off, the table's own toString form is used as-is.
            return table.toString();
        }
        StringBuffer buffer = new StringBuffer();
        String schema = table.getSchema();
        // Only the table name goes through column2SQL; the schema stays unquoted, so with double
        // quotes schema S and name T give S."T".
        if (!StringUtils.isBlank(schema)) {
            buffer.append(schema).append('.');
        }
        buffer.append(column2SQL(table.getName()));
        return buffer.toString();
    }

    @Override
    public String[] getSchemas(Connection connection) throws Exception {
        DatabaseMetaData dbm = connection.getMetaData();
        List l = new ArrayList();
        // Schemas are listed only when the driver reports a non-blank schema term; otherwise an
        // empty array is returned. Each value from the first column is trimmed.
        if (!StringUtils.isBlank(dbm.getSchemaTerm())) {
            ResultSet sr = dbm.getSchemas();
            while (sr.next()) {
                l.add(sr.getString(1).trim());
            }
        }
        return (String[]) l.toArray(new String[l.size()]);
    }

    @Override
    public List getTableProcedure(Connection connection, String schema,
                                  boolean containProcedure) throws Exception {
        if (connection == null) {
            throw new Exception("Cannot connect to database!");
        }
        List list = new ArrayList();
        String catalog = null;
        // The catalog is read only when a schema is given; a null schema passes null for both, so
        // getTables does not filter by either.
        if (schema != null) {
            catalog = connection.getCatalog();
        }
        DatabaseMetaData dbmd = connection.getMetaData();
        // Only the TABLE type is requested, so views are not listed, and the "%" pattern matches
        // every table name.
        String[] tabletype = { "TABLE" };
        ResultSet rs = null;
        try {
            rs = dbmd.getTables(catalog, schema, "%", tabletype);
        } catch (SQLException e) {
            rs = dbmd.getTables(catalog, schema, "%", tabletype);
        }
        // In the standard JDBC getTables result, columns 2, 3 and 4 are TABLE_SCHEM, TABLE_NAME
        // and TABLE_TYPE; each row becomes a TableProcedure that carries this dialect.
        while (rs.next()) {
            list.add(new TableProcedure(rs.getString(2), rs.getString(3), rs
                    .getString(4), this));
        }
        rs.close();

        return list;
    }

    @Override
    public String createSequence(Connection conn, String schema,
                                 String tablename, String pk) {

        // The default adds no sequence definition and returns the last argument unchanged.
        return pk;
    }

    @Override
    public String getIdentitySelectString(String table, String column,
                                          int type) throws Exception {
        // The table, column and type arguments are ignored; subclasses supply the no-arg hook, as
        // DB2Dialect does.
        return getIdentitySelectString();
    }

    protected String getIdentitySelectString() throws Exception {
        throw new Exception("Dialect does not support identity key generation");
    }

    @Override
    public void setAutoCommit(Connection conn, boolean autoCommit)
            throws SQLException {
        // Passes the flag straight to the connection; AccessDialect overrides this to leave it
        // untouched.
        conn.setAutoCommit(autoCommit);
    }

    @Override
    public String getLimitString(String sql, int offset, int limit) {
        // Callers should check supportsLimit first; per the interface contract, a dialect
        // returning true there must implement this method.
        throw new UnsupportedOperationException("paged queries not supported");
    }

    public boolean supportsLimit() {
        return false;
    }

    @Override
    public boolean supportsLimitOffset() {
        // Follows supportsLimit, so a subclass that overrides only supportsLimit turns on both.
        return this.supportsLimit();
    }

    @Override
    public String getCountSql(String sql) {
        // Wraps the query as a derived table, e.g. "select a from t" becomes "SELECT COUNT(*) AS
        // rowcount FROM (select a from t) t"; null stays null.
        return sql == null ? null : new StringBuffer()
                .append("SELECT COUNT(*) AS rowcount FROM (").append(sql)
                .append(") t").toString();
    }

    @Override
    public boolean isYearData(Connection conn, int fd, Table table,
                              String column) {
        return false;
    }

    @Override
    public String quartzDelegateClass() {
        // 默认的驱动
        return "org.quartz.impl.jdbcjobstore.StdJDBCDelegate";
    }

    /**
     * 验证连接的sql, 执行完毕后关闭连接
     *
     * @param conn 连接
     * @return 校验sql, 找不到表时返回空字符串
     */
    @Override
    public String defaultValidationQuery(Connection conn) {
        try {
            DatabaseMetaData dbMeta = conn.getMetaData();
            ResultSet tablese = dbMeta.getTableTypes();
            while (tablese.next()) {
                // Tables are scanned only once the driver lists a TABLE type among its table
                // types.
                if ("TABLE".equals(tablese.getString("TABLE_TYPE"))) {
                    // The cursor variable is switched to the table listing itself, and the first
                    // row with a non-blank name decides the query.
                    tablese = dbMeta.getTables(null, null, "%",
                            new String[] { "TABLE" });
                    while (tablese.next()) {
                        String tableNames = tablese.getString("TABLE_NAME");
                        if (StringUtils.isNotBlank(tableNames)) {
                            String schem = tablese.getString("TABLE_SCHEM");
                            // A non-blank schema prefixes the name, e.g. schema APP and table T1
                            // give APP.T1.
                            if (StringUtils.isNotBlank(schem)) {
                                tableNames = new StringBuffer()
                                        .append(schem).append(".")
                                        .append(tableNames).toString();
                            }
                            // The "where 1 = 2" condition matches no rows, so running the query
                            // only checks that the table is reachable, e.g. "select count(*) from
                            // APP.T1 where 1 = 2".
                            String sql = new StringBuffer()
                                    .append("select count(*) from ")
                                    .append(tableNames).append(" where 1 = 2")
                                    .toString();
                            FRContext.getLogger().info(
                                    new StringBuffer().append("try ValidationQuery:")
                                            .append(sql).toString());
                            return sql;
                        }
                    }
                }
            }
        } catch (SQLException e) {
            // On a metadata error the connection is closed and the method falls through to return
            // an empty string.
            try {
                if (conn != null) {
                    conn.close();
                    conn = null;
                }
            } catch (SQLException se) {
            }
        } finally {
            // The finally block closes the connection on every path, including the successful
            // return above, so the caller must not reuse it afterwards.
            try {
                if (conn != null) {
                    conn.close();
                    conn = null;
                }
            } catch (SQLException se) {
            }
        }
        return "";
    }

    /**
     * 过程参数
     *
     * @param connection 连接
     * @param storeProc  过程名称
     * @param schema     SCHEMA
     * @return 参数列表
     */
    @Override
    public List getStoreProcedureDeclarationParameters(Connection connection,
                                                       String storeProc, String schema) {
        // The base dialect reports no parameters and returns a new empty list.
        return new ArrayList();

    }

    public SQLTypeHandlerFactory buildSQLTypeHandlerFactory() {
        // Uses the shared default factory instance; dialects with their own type handling override
        // this.
        return DefaultSQLTypeHandlerFactory.getInstance();
    }

    public boolean supportsCascadeDelete() {
        return true;
    }

    /**
     * Build a string sequence representing this Constraint. Template method to
     * allow subclasses to override the generated SQL.
     *
     * @return The Build sequence representing this Constraint.
     */
    public String buildForeignKeyString(String id, String[] columns,
                                        String referenceTable, String[] refColumns, boolean isSelfReferential) {
        // Produces " add constraint <id>" followed by the foreign key clause from
        // foreignKeyString.
        return new StringBuffer(30).append(" add constraint ").append(id)
                .append(
                        foreignKeyString(columns, referenceTable, refColumns, isSelfReferential))
                .toString();
    }

    protected String foreignKeyString(String[] columns, String referenceTable,
                                      String[] refColumns, boolean isSelfReferential) {
        StringBuffer buf = new StringBuffer().append(" foreign key (").append(
                StringUtils.join(", ", columns));
        buf.append(") references ").append(referenceTable);
        // A self-referential key omits the referenced column list and names only the table.
        if (!isSelfReferential) {
            buf.append(" (").append(StringUtils.join(", ", refColumns))
                    .append(')');
        }
        return buf.toString();
    }

    protected int sql2ColumnTypeForProcedure(String sql) {
        // Matching is by substring on the uppercased text, with the first hit winning: "VARCHAR2"
        // gives VARCHAR, "BIGINT" gives INTEGER, "DATETIME" gives DATE, and null or any unmatched
        // name gives VARCHAR.
        if (sql == null) {
            return Types.VARCHAR;
        } else if (sql.toUpperCase().indexOf("CHAR") > -1
                || sql.toUpperCase().indexOf("BIT") > -1) {
            return Types.VARCHAR;
        } else if (sql.toUpperCase().indexOf("INT") > -1) {
            return Types.INTEGER;
        } else if (sql.toUpperCase().indexOf("DECIMAL") > -1
                || sql.toUpperCase().indexOf("NUMERIC") > -1
                || sql.toUpperCase().indexOf("DOUBLE") > -1
                || sql.toUpperCase().indexOf("FLOAT") > -1) {
            return Types.DECIMAL;
        } else if (sql.toUpperCase().indexOf("DATE") > -1) {
            return Types.DATE;
        } else if (sql.toUpperCase().indexOf("BOOLEAN") > -1) {
            return Types.BOOLEAN;
        } else {
            return Types.VARCHAR;
        }
    }

    protected int sql2ParameterType(String sql) {
        // Compares the mode word case-insensitively against OUT, IN and INOUT, each mapped to its
        // own code; any other word falls back to the IN code.
        if (sql.toUpperCase().equals("OUT")) {
            return Integer.MAX_VALUE - 2;
        } else if (sql.toUpperCase().equals("IN")) {
            return Integer.MAX_VALUE - 1;
        } else if (sql.toUpperCase().equals("INOUT")) {
            return Integer.MAX_VALUE - 3;
        }
        return Integer.MAX_VALUE - 1;
    }
    /**
     * Whether the dialect supports adding a unique constraint within the create or alter table syntax.
     *
     * @return True if supported; false otherwise.
     */
    public boolean supportsUniqueConstraintInCreateAlterTable() {
        return true;
    }

    /**
     * Check whether the JDBC driver supports the isUniqueViolationException and returns detailed information about the
     * constraint violation.
     *
     * @return True if the isUniqueViolationException is supported; false otherwise.
     */
    public boolean supportsUniqueViolationExceptionCheck() {
        return false;
    }

    /**
     * Check whether the specified SQLException has been thrown due to a unique constraint violation.
     *
     * @param sqle The SQLException thrown during JDBC calls.
     *
     * @return True if the violation exception was thrown; false otherwise.
     */
    public boolean isUniqueViolationException(SQLException sqle) {
        return false;
    }

    /**
     * Each entry is split on single spaces and the empty pieces are dropped before the token count
     * decides the layout.
     */
    protected List parameterToList(String[] s) {
        List proc = new ArrayList();
        for (int i = 0; i < s.length; i++) {
            String[] strings = s[i].trim().split(" ");
            List newStrings = new ArrayList();
            for (int j = 0; j < strings.length; j++) {
                if (!strings[j].equals("")) {
                    newStrings.add(strings[j].trim());
                }
            }
            // Two tokens are read as name then type with the IN code, e.g. "a INT" becomes
            // parameter a, IN, INTEGER.
            if (newStrings.size() == 2) {
                proc.add(new StoreProcedureParameter(
                        (String) newStrings.get(0),
                        Integer.MAX_VALUE - 1,
                        sql2ColumnTypeForProcedure((String) newStrings
                                .get(1))));
            } else if (newStrings.size() >= 2) {
                // Three or more tokens are read as mode, name, type, with later tokens ignored,
                // e.g. "OUT b VARCHAR" becomes parameter b, OUT, VARCHAR; entries with fewer than
                // two tokens are skipped.
                proc.add(new StoreProcedureParameter((String) newStrings
                        .get(1), sql2ParameterType((String) newStrings
                        .get(0)), sql2ColumnTypeForProcedure((String) newStrings
                        .get(2))));
            }
        }
        return proc;
    }

    @Override
    public String getStoreProcedureText(Connection conn, String procedure) {
        // Only the part after the last dot is kept, so "SCH.PROC" becomes "PROC".
        String[] ss = procedure.split("\\.");
        procedure = ss[ss.length - 1];
        String sql = getProcedureSql(procedure);
        // An empty query from getProcedureSql means no support, and the connection is not touched;
        // the base hooks return empty, so the base dialect always ends here.
        if (StringUtils.isEmpty(sql)) {
            return " Not Support Yet";
        }
        Statement stmt = null;
        ResultSet rs = null;
        String res = "";
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            // The text of every row, read from the column named by getValueName, is concatenated
            // in order.
            while (rs.next()) {
                String source = rs.getString(this.getValueName());
                res = new StringBuffer().append(res).append(source).toString();
            }
            // No text and a SQLException both produce the same "ERROR FETCHING..." string.
            if (StringUtils.isEmpty(res)) {
                res = "ERROR FETCHING...";
            }
        } catch (SQLException e) {
            return "ERROR FETCHING...";
        } finally {
            // Closes the result set and statement only; the connection stays with the caller.
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(stmt);
        }
        return res;
    }

    /**
     * Names the column getStoreProcedureText reads the source from; empty in the base dialect.
     */
    protected String getValueName() {
        return "";
    }

    /**
     * Subclasses return a query that fetches the procedure source; an empty result here marks
     * fetching as unsupported.
     */
    protected String getProcedureSql(String procedure) {
        return "";
    }

    /**
     * Hook for a query that fetches procedure parameters; the base dialect returns empty.
     */
    protected String getProcedureParametersSql(String procedure) {
        return "";
    }
    
    @Override
    public boolean isSupportFetchText() {
    	// Probes getProcedureSql with a sample name, so support follows whatever a subclass's
    	// getProcedureSql returns.
    	return !StringUtils.isEmpty(getProcedureSql("abc`bca"));
    }


    /**
     * 解析结果集中的值
     *
     * @return Object
     */
    public Object parseValue(Object v, int type) {
        // A BigDecimal read for a BIGINT or INTEGER column becomes a Long via longValue, which
        // drops any fraction, e.g. 42 becomes 42L; other values pass through untouched.
        if ((v instanceof java.math.BigDecimal) && (type == Types.BIGINT ||
                type == Types.INTEGER)) {
            v = new Long(((java.math.BigDecimal) v).longValue());
        }
        return parseOtherValue(v,type);
    }

    /**
     * 解析其它的JDBC返回的值
     *
     * @return Object
     */
    protected Object parseOtherValue(Object v, int type){
        // Hook for further per-dialect conversion; the base dialect returns the value unchanged.
        return v;
    }
}
