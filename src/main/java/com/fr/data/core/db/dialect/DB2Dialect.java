/*
 * Adapts AbstractDialect to DB2: it double-quotes identifiers, maps JDBC types to DB2 column
 * types, keeps a per-instance fetch size, appends an identity clause for generated keys, and
 * builds paged queries with rownumber() over(). Procedure support reads routine source from
 * syscat.routines. getProcedureSql reuses getProcedureParametersSql, so getStoreProcedureText and
 * getStoreProcedureDeclarationParameters run the same query, and the inherited isSupportFetchText
 * reports support because that query is non-empty. Parameter lists are cut out of the source
 * header and passed to the inherited parameterToList.
 */
package com.fr.data.core.db.dialect;

import com.fr.base.FRContext;
import com.fr.data.core.db.DBUtils;
import com.fr.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class DB2Dialect extends AbstractDialect {

    /**
     * A per-instance value, unlike the static default in AbstractDialect; setFetchSize changes it.
     */
    private int db2FetchSize = 50;
    /**
     * Appended after the column definition by createSequence so DB2 generates values starting at
     * 1.
     */
    private String defaultAutoIncrease = "GENERATED ALWAYS AS IDENTITY (START WITH 1,INCREMENT BY 1,MINVALUE 1,NO CACHE)";

    public DB2Dialect() {
        // Setting both quotes makes the inherited column2SQL and table2SQL wrap names in double
        // quotes.
        left_quote = "\"";
        right_quote = "\"";
    }

    @Override
    public String columnType2SQL(int type, String length) {
        // VARCHAR and VARBINARY default to a length of 255 when none is given, e.g. a blank length
        // gives "varchar(255)"; CHAR, NUMERIC, DECIMAL and BLOB get a length only if one is
        // supplied.
        switch (type) {
            case Types.BIT:
                return "varchar(1)";
            case Types.TINYINT:
                return "smallint";
            case Types.LONGVARBINARY:
                return "long varchar";
            case Types.VARBINARY:
                return withLength("varbinary", length, "255");
            case Types.LONGVARCHAR:
                return "long varchar";
            case Types.CHAR:
                return withLength("char", length, null);
            case Types.NUMERIC:
                return withLength("numeric", length, null);
            case Types.DECIMAL:
                return withLength("decimal", length, null);
            case Types.INTEGER:
                return "integer";
            case Types.VARCHAR:
                return withLength("varchar", length, "255");
            case Types.BLOB:
                return withLength("blob", length, null);
            default:
                return TypeUtils.getTypeName(type);
        }
    }

    /**
     * 获取 FetchSize
     *
     * @return 默认为 50
     */
    @Override
    public int getFetchSize() {
        return db2FetchSize;
    }

    /**
     * 设置 DB2FetchSize
     *
     * @param db2FetchSize 默认为 50
     */
    public void setFetchSize(int db2FetchSize) {
        this.db2FetchSize = db2FetchSize;
    }

    /**
     * 生成序列的SQL
     *
     * @param conn      用来生成序列的连接，用来检查表是否存在, 如果表存在;只产生修改表的sql
     * @param schema    {@link com.fr.data.core.db.dml.Table 表的架构schema （可以为null）}
     * @param tablename 建表的表名
     * @param sql       原先产生的建表的sql
     * @return 添加了identity定义的sql
     */
    @Override
    public String createSequence(Connection conn, String schema,
                                 String tablename, String sql) {
        // Appends the identity clause to the given text with a single space, e.g. "id integer"
        // becomes "id integer GENERATED ALWAYS AS IDENTITY (...)".
        StringBuffer b = new StringBuffer();
        b.append(sql);
        b.append(' ');
        b.append(defaultAutoIncrease);
        return b.toString();
    }

    /**
     * 返回当前identity值的select sql语句
     *
     * @return 该序列的当前值得select语句
     */
    @Override
    public String getIdentitySelectString() {
        // Overriding the no-arg hook makes the inherited three-argument getIdentitySelectString
        // return this query instead of throwing.
        return "values identity_val_local()";
    }

    /**
     * 带分页功能的SQL语句
     *
     * @param sql    原sql语句
     * @param offset 起始位置（0 - N）
     * @param limit  结束位置
     * @return 带分页功能的SQL语句
     */
    @Override
    public String getLimitString(String sql, int offset, int limit) {
        // Trace: "select a from t order by a" with offset 10 and limit 20 gives "select * from (
        // select rownumber() over(order by a) as rownumber_, a from t order by a ) as temp_ where
        // rownumber_ between 11 and 20"; limit acts as the last row number, not a count.
        int start = sql.toLowerCase().indexOf("select");
        StringBuffer pagingSelect = new StringBuffer(sql.length() + 100)
                .append(sql.substring(0, start))
                .append("select * from ( select ");

        pagingSelect.append(getRowNumber(sql));

        // With DISTINCT the whole query becomes a derived table row_, and the row number is
        // computed over it without an ordering.
        if (hasDistinct(sql)) {
            pagingSelect.append(" row_.* from ( ").append(sql.substring(start)).append(" ) as row_");
        } else {
            pagingSelect.append(sql.substring(start + 6));
        }

        pagingSelect.append(" ) as temp_ where rownumber_ ");

        pagingSelect.append(new StringBuffer().append("between ").append(offset + 1).append(" and ").append(limit).toString());

        return pagingSelect.toString();
    }

    private static boolean hasDistinct(String sql) {
        return sql.toLowerCase().indexOf("select distinct") >= 0;
    }

    private String getRowNumber(String sql) {
        StringBuffer rownumber = new StringBuffer(50)
                .append("rownumber() over(");

        int orderByIndex = sql.toLowerCase().indexOf("order by");

        // Everything from the first "order by" to the end of the query is copied into the over()
        // clause, but only when it is not at position 0 and the query has no DISTINCT.
        if (orderByIndex > 0 && !hasDistinct(sql)) {
            rownumber.append(sql.substring(orderByIndex));
        }

        rownumber.append(") as rownumber_,");

        return rownumber.toString();
    }

    /**
     * 是否支持带分页的SQL
     *
     * @return 是或否<br>
     * 此处返回true
     */
    @Override
    public boolean supportsLimit() {
        return true;
    }

    @Override
    public String quartzDelegateClass() {
        // An empty class name, unlike the base dialect's default delegate.
        return "";
    }

    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    /**
     * 过程参数
     *
     * @param connection 连接
     * @param procedure  过程名称
     * @param schema     SCHEMA
     * @return 参数列表
     */
    @Override
    public List getStoreProcedureDeclarationParameters(Connection connection, String procedure,
                                                       String schema) {
        List proc = new ArrayList();
        String sql = getProcedureParametersSql(procedure);
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = connection.createStatement();
            rs = stmt.executeQuery(sql);
            // Only the first matching routine row is parsed.
            if (rs.next()) {
                BufferedReader bufReader = new BufferedReader(rs.getCharacterStream("text"));
                StringBuffer source = new StringBuffer();
                try {
                    String s = "";
                    // Lines are joined with no separator, and reading stops after a line that is
                    // just BEGIN, so only the header is kept.
                    while ((s = bufReader.readLine()) != null) {
                        source.append(s);
                        if (s.trim().toUpperCase().equals("BEGIN")) {
                            break;
                        }
                    }
                } catch (IOException e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }

                String str = source.toString();
                // Keeps text after the first "(" and before " BEGIN ", or up to the end; then the
                // last ")" cuts off the closing bracket of the parameter list.
                str = str.substring(str.indexOf("(") == -1 ? 0 : str.indexOf("(") + 1, str.toUpperCase().indexOf(" BEGIN ") == -1 ? str.length() : str.toUpperCase().indexOf(" BEGIN "));
                String str1 = str.substring(0, (str.lastIndexOf(")") == -1 ? str.length() : str.lastIndexOf(")")));
                StringBuffer sb = new StringBuffer();
                // 跳过括号中的内容(如类型长度)
                for (int i = 0; i < str1.length(); i++) {
                    // Bracketed parts such as type lengths are dropped: the inner loop stops on
                    // ")" and the for-loop step moves past it.
                    if (str1.charAt(i) == '(') {
                        while (i < str1.length()) {
                            if (str1.charAt(i) == ')') {
                                break;
                            }
                            i++;
                        }
                    } else {
                        sb.append(str1.charAt(i));
                    }
                }
                // Trace: header "P (IN A INT, OUT B VARCHAR(10))" then BEGIN yields "IN A INT, OUT
                // B VARCHAR", giving parameters A (IN, INTEGER) and B (OUT, VARCHAR).
                proc.addAll(parameterToList(sb.toString().split(",")));
            }
        } catch (SQLException e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return proc;
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(stmt);
        }
        return proc;
    }

    protected String getProcedureParametersSql(String procedure) {
        // Single quotes are doubled so the name stays inside the SQL string literal.
        String name = procedure == null ? null : procedure.replace("'", "''");
        return "SELECT text FROM syscat.routines WHERE ROUTINENAME='" + name + "' AND ROUTINETYPE='P'";
    }

    /**
     * 返回db2的过程内容
     */
    @Override
    public String getStoreProcedureText(Connection conn, String procedure) {
        // Keeps only the part after the last dot before querying.
        String[] ss = procedure.split("\\.");
        procedure = ss[ss.length - 1];
        String sql = getProcedureSql(procedure);
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            // Returns the whole text column of the first row; no matching row gives the error
            // string.
            if (rs.next()) {
                return Utils.reader2String(new BufferedReader(rs.getCharacterStream("text")));
            } else {
                return "ERROR FETCHING...";
            }
        } catch (SQLException e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return "ERROR FETCHING...";
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(stmt);
        }
    }

    protected String getProcedureSql(String procedure) {
        // Reuses the parameter query, so both procedure lookups read the same routine text.
        return getProcedureParametersSql(procedure);
    }
}
