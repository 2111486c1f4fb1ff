/*
 * Maps JDBC type codes to MySQL column types and builds MySQL-specific SQL: the auto-increment
 * suffix, the last-insert-id query, limit paging and foreign key clauses. It also reads
 * stored-procedure parameters and bodies from the mysql.proc table. Year-column detection queries
 * the table and caches the answer in a static synchronized map, so every instance shares it. The
 * map key is built from the connection URL, the user, the table and the column. Both procedure
 * readers take the database name from the connection URL and pass "db`proc" to
 * getProcedureParametersSql, which splits that string on the backtick again and escapes each part.
 */
package com.fr.data.core.db.dialect;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dml.Table;
import com.fr.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySQLDialect extends AbstractDialect {

    /**
     * Appended by createSequence together with defaultAutoIncreaseEM, e.g. "id int" becomes "id
     * int unsigned auto_increment".
     */
    private String defaultAutoIncrease = "unsigned ";

    private String defaultAutoIncreaseEM = "auto_increment";

    //用来保存year类型的sql语句返回的结果，时间对于同一个查询是比较长的，因此这里要保存下来提高效率
    private static Map yearDataMap = Collections.synchronizedMap(new HashMap());

    /**
     * Backtick quotes make identifiers quoted through AbstractDialect come out as `name`.
     */
    public MySQLDialect() {
        super();
        left_quote = "`";
        right_quote = "`";

    }

    /**
     * Returns MySQL type text for a java.sql.Types code. SMALLINT and BIGINT splice size in
     * verbatim, while numeric, decimal, varchar and varbinary go through withLength, with "255"
     * passed as the fallback for the last two. CHAR shares the varchar mapping, and codes not
     * listed fall through to TypeUtils.getTypeName.
     */
    public String columnType2SQL(int type, String size) {
        switch (type) {
            case Types.INTEGER:
                return "int";
            case Types.SMALLINT:
                return "SMALLINT(" + size + ")";
            case Types.NUMERIC:
                return withLength("numeric", size, null);
            case Types.DECIMAL:
                return withLength("decimal", size, null);
                //bigint，int8：+/-922万亿
                //long
            case Types.BIGINT:
                return "BIGINT(" + size + ")";
            case Types.REAL:
                return "FLOAT";
            case Types.BIT:
                return "VARCHAR(1)";
            case Types.CHAR:
            case Types.VARCHAR:
                return withLength("varchar", size, "255");
            case Types.LONGVARCHAR:
                return "longtext";
            case Types.BINARY:
                return "TINYBLOB";
            case Types.VARBINARY:
                return withLength("varbinary", size, "255");
            case Types.LONGVARBINARY:
                return "LONGBLOB";
            case Types.BLOB:
                return "MEDIUMBLOB";
            case Types.CLOB:
                return "longtext";
        }
        return TypeUtils.getTypeName(type);
    }

    public String table2SQL(Table table) {
        return super.table2SQL(table);
    }

    //增加自增字段
    public String createSequence(Connection c, String talbeName, String colName,
                                 String siqles) {
        //MYSQL中跟表，字段名没有关系
        return siqles + ' ' + defaultAutoIncrease + defaultAutoIncreaseEM;
    }

    //获得上条插入该表并一同通过数据库验证的自增值
    public String getIdentitySelectString() {
        // MySQL's last_insert_id() is scoped to the current connection, so this query must run on
        // the same connection that did the insert.
        return "select last_insert_id()";
    }

    /**
     * Does this dialect support some kind of <i>limit</i> functionality?
     *
     * @return True/false.
     */
    public boolean supportsLimit() {
        return true;
    }

    /**
     * Return processed SQL to support pagination, using MySQL's
     * <tt>limit offset, count</tt> syntax.
     *
     * @param querySqlString Sql query string
     * @param offset         Query offset
     * @param limit          Query limit size
     * @return Sql string contains limit offset.
     */
    public String getLimitString(String querySqlString, int offset, int limit) {
        // Example: ("select * from t", 20, 10) gives "select * from t limit 20, 10", which skips
        // 20 rows and returns at most 10. The extra 20 characters are only an initial buffer size.
        return new StringBuffer(querySqlString.length() + 20).
                append(querySqlString).
                append(" limit " + offset + ", " + limit).toString();
    }

    /**
     * 判断列的类型是否为year类型
     */
    public boolean isYearData(Connection conn, int dataType, Table table,
                              String colName) {
        // Non-DATE types return false at once, with no query and no cache entry.
        if (dataType != Types.DATE) {
            return false;
        }

        //connection不支持equals方法，所以要用一个key类将table，connection，columnName包起来，对每个列作缓存。

        YearDataKey key = new YearDataKey(conn, table, colName);
        // On a miss, isYear runs once and its result is stored as a Boolean, and later calls for
        // the same URL, user, table and column read it back. The get and the put are separate
        // calls, so two threads that miss at the same time may both run the query.
        if (yearDataMap.get(key) == null) {
            boolean yearOrNet = isYear(conn, table, colName);
            yearDataMap.put(key, new Boolean(yearOrNet));
            return yearOrNet;
        }
        return ((Boolean) yearDataMap.get(key)).booleanValue();
    }

    /**
     * Selects the column from the table and checks only the driver's type name for the first
     * result column. Any SQLException is logged and reported as false.
     */
    private boolean isYear(Connection conn, Table table, String colName) {
        String sql = "select " + colName + " from " + table.toString();
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(sql);
            ResultSet rs = pstmt.executeQuery();
            //YEAR
            return rs.getMetaData().getColumnTypeName(1).equalsIgnoreCase("YEAR");
        } catch (SQLException ex) {
            FRContext.getLogger().error(ex.getMessage(), ex);
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (SQLException ex1) {
                FRContext.getLogger().error(ex1.getMessage(), ex1);
            }
        }
        return false;
    }

    /**
     * Stands in for the Connection inside the cache key by using the URL and user name from the
     * connection metadata, so separate Connection objects to the same database and user share
     * entries. If the metadata lookup fails, url and user stay null.
     */
    private class YearDataKey {

        private String url = null;
        private String user = null;
        private Table table = null;
        private String columnName = null;

        public YearDataKey(Connection conn, Table table, String colName) {
            try {
                this.url = conn.getMetaData().getURL();
                this.user = conn.getMetaData().getUserName();
            } catch (SQLException e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
            this.table = table;
            this.columnName = colName;
        }


        /**
         * Folds the four fields with a multiplier of 37, using the same fields that equals
         * compares, so equal keys hash alike.
         */
        public int hashCode() {
            int result = 0;
            result = 37 * result + this.url.hashCode();
            result = 37 * result + this.user.hashCode();
            result = 37 * result + this.table.hashCode();
            result = 37 * result + this.columnName.hashCode();
            return result;

        }

        /**
         * All four fields must match, and ComparatorUtils.equals does each comparison.
         */
        public boolean equals(Object o) {
            if (!(o instanceof YearDataKey)) {
                return false;
            }
            YearDataKey key = (YearDataKey) o;
            if (ComparatorUtils.equals(this.url, key.url)
                    && ComparatorUtils.equals(this.user, key.user)
                    && ComparatorUtils.equals(this.table, key.table)
                    && ComparatorUtils.equals(this.columnName, key.columnName)
                    ) {
                return true;
            } else {
                return false;
            }

        }

    }

    /**
     * SQL执行任务调度相关jdbc适配类名
     */
    public String quartzDelegateClass() {
        return "org.quartz.impl.jdbcjobstore.MSSQLDelegate";
    }

    /**
     * 默认的验证数据库sql，Oracle中是select 1 from DUAL，一般都用select 1
     *
     * @param conn
     * @return
     */
    public String defaultValidationQuery(Connection conn) {
        return "select 1";
    }

    /**
     * @see Dialect#supportsCascadeDelete
     */
    public boolean supportsCascadeDelete() {
        return false;
    }

    /**
     * Constructs the foreign key constraint fragment for the
     * <tt>alter table</tt> clause of a <tt>create table</tt> statement.
     * Result will look something like <tt>, add constraint <fk name> foreign key ...(...) references ...(...)</tt>
     *
     * @param constraintName 约束名
     * @param foreignKey     外键名数组
     * @param referencedName 主表
     * @param primaryKey     主表属性名数组
     * @return foreign key definition fragment
     */
    public String buildForeignKeyString(String constraintName,
                                        String[] foreignKey, String referencedName, String[] primaryKey, boolean referencesPrimaryKey) {
            // Example: ("fk1", {a,b}, "t2", {x,y}) gives " add index fk1 (a, b), add constraint
            // fk1 foreign key (a, b) references t2 (x, y)", so an index with the constraint's name
            // is added before the constraint itself.
            String cols = StringUtils.join(", ", foreignKey);

            StringBuffer buf = new StringBuffer(30)
                    .append(" add index ").append(constraintName).append(" (").append(cols).append(")")
                    .append(", add constraint ").append(constraintName)
                    .append(" foreign key (")
                    .append(cols)
                    .append(") references ").append(referencedName);
            buf.append(" (")
                    .append(StringUtils.join(", ", primaryKey))
                    .append(')');
            return buf.toString();
    }


    /**
     * 获得数据库端创建并保存的用户名，或者是创建保存的sql语句,根据字段名取参数参数类型，字段长度
     *
     * @param conn
     * @param procName
     * @return List
     */
    public List getStoreProcedureDeclarationParameters(Connection conn, String procName, String dataBase) {
        // Returns an empty list when no mysql.proc row matches or a SQLException occurs. When a
        // row matches, the list holds whatever parameterToList builds from the param_list lines.
        List list = new ArrayList();
        Statement stmt = null;
        ResultSet rs = null;
        try {
            String connectionUrl = conn.getMetaData().getURL();
            connectionUrl = connectionUrl.indexOf('?') == -1 ? connectionUrl : connectionUrl.substring(0, connectionUrl.indexOf('?'));
            int databaseSegmentPosition = connectionUrl.lastIndexOf("/") == -1 ? 0 : (connectionUrl.lastIndexOf("/") + 1);
            String databaseName = connectionUrl.substring(databaseSegmentPosition, connectionUrl.length());
            // The backtick is the separator that getProcedureParametersSql splits on, so a
            // backtick inside either name would shift the split.
            String sql = getProcedureParametersSql(databaseName + "`" + procName);
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            if (rs.next()) {
                Blob procBlob = rs.getBlob("param_list");
                // The blob is decoded with the platform default charset and read line by line, and
                // blank lines are dropped.
                BufferedReader paramReader = new BufferedReader(new InputStreamReader(procBlob.getBinaryStream()));
                List paramList = new ArrayList();
                try {
                    String tempLine = "";

                    while (true) {
                        tempLine = paramReader.readLine();
                        if (tempLine == null) {
                            break;
                        }
                        if (!tempLine.equals("")) {
                            paramList.add(tempLine);
                        }
                    }
                } catch (IOException e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }

                String[] parame = new String[paramList.size()];
                for (int i = 0; i < paramList.size(); i++) {
                    String eachline = (String) paramList.get(i);
                    // A trailing comma is removed so that, e.g., "IN p_id INT," becomes "IN p_id
                    // INT". A line holding several declarations stays as one entry.
                    parame[i] = eachline.endsWith(",") ? eachline.substring(0, eachline.length() - 1) : eachline;
                }

                List params = parameterToList(parame);

                list.addAll(params);
            }

        } catch (SQLException ex) {
            FRContext.getLogger().error(ex.getMessage(), ex);
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(stmt);
        }
        return list;
    }


    protected String getProcedureParametersSql(String procName) {
        // Expects "db`proc": index 0 is the database and index 1 the procedure, and input without
        // a backtick throws ArrayIndexOutOfBoundsException here.
        String[] procNameRes = procName.split("`");
        // 转义名称中的反斜杠和单引号，防止SQL注入
        String name = procNameRes[1].replace("\\", "\\\\").replace("'", "''");
        // Backslashes are doubled and single quotes doubled, e.g. O'Brien becomes O''Brien, so
        // each value stays inside its quoted literal.
        String db = procNameRes[0].replace("\\", "\\\\").replace("'", "''");
        return "select param_list, body from mysql.proc where mysql.proc.name='" + name + "'" + " and mysql.proc.db='" + db + "' and mysql.proc.type='PROCEDURE'";
    }



    /**
     * Returns the body blob as text, or "ERROR FETCHING..." when no row matches or a SQLException
     * occurs.
     */
    public String getStoreProcedureText(Connection conn, String procName) {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            String connectionUrl = conn.getMetaData().getURL();
            connectionUrl = connectionUrl.indexOf('?') == -1 ? connectionUrl : connectionUrl.substring(0, connectionUrl.indexOf('?'));
            int databaseSegmentPosition = connectionUrl.lastIndexOf("/") == -1 ? 0 : (connectionUrl.lastIndexOf("/") + 1);
            String databaseName = connectionUrl.substring(databaseSegmentPosition, connectionUrl.length());
            // Keeps only the part after the last dot, so "otherdb.p1" is looked up as p1 in the
            // database named by the connection URL.
            String[] nameInfo = procName.split("\\.");	//处理跨库的存储过程
            String sql = getProcedureSql(databaseName + "`" + nameInfo[nameInfo.length - 1]);
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            StringBuffer parseLine = new StringBuffer();
            if (rs.next()) {
                Blob procBlob = rs.getBlob("body");
                BufferedReader paramReader = new BufferedReader(new InputStreamReader(procBlob.getBinaryStream()));
                String reslut = Utils.reader2String(paramReader);
                return reslut;
            }
        } catch (SQLException ex) {
            FRContext.getLogger().error(ex.getMessage(), ex);
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(stmt);
        }
        return "ERROR FETCHING...";

    }

    /**
     * The shared query selects both param_list and body, so getStoreProcedureText can read body
     * from the same result.
     */
    protected String getProcedureSql(String procName) {
        return getProcedureParametersSql(procName);
    }
}
