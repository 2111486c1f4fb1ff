/*
 * Static JDBC helpers for binding statement parameters, finding a query's result columns, calling
 * stored procedures and managing the connections registered with the shared DatasourceManager.
 * Column lookups all go through checkInColumnInformation, which sends procedure calls (as judged
 * by isProcedure) to remoteProcedureCall and wraps plain queries in a filter that is never true,
 * so that only metadata comes back. checkInColumnNames and checkInColumnTypeMap reshape that
 * metadata, and both swallow failures into empty results. The close and rollback helpers log SQL
 * errors and do not rethrow them, so they can be used in cleanup code without a try block.
 */
package com.fr.data.core.db;

import com.fr.base.FRContext;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.DatasourceManager;
import com.fr.data.core.DataUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.OracleDialect;
import com.fr.data.core.db.dml.Table;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.JNDIDatabaseConnection;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.data.pool.DBCPConnectionPoolAttr;
import com.fr.script.Primitive;
import com.fr.util.Utils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;

/**
 * 数据库处理类
 * <p/>
 * CHECK IN : consider the class as a database handler to check out the list of column in table.<br>
 * that is ,the information of the columns in the table.<br>
 * e.g: the type,the size,the name,etc
 *
 */
public class DBUtils {
    /**
     * The private constructor prevents instantiation, because every member is static.
     */
    private DBUtils() {

    }

    /**
     * 得到一个绑定工厂用以调用TypeHandler的setValue(处理绑定字段)
     */

    public static void applyColumnTypeValue(Dialect dialect,
                                            Connection conn, Table table, String columnName,
                                            PreparedStatement pstmt,
                                            int columnIndex, int columnType, Object columnValue)
            throws SQLException {
        // Each binding is logged at info level with its 1-based index, JDBC type code, the value
        // as text and the value's class name (or NULL).
        FRContext.getLogger().info("columnIndex:" + columnIndex + "["
                + columnType + "]" + "<--->"
                + "columnValue:" + Utils.objectToString(columnValue) +
                "[" + (columnValue == null ? "NULL" : columnValue.getClass().getName()) + "]");

        // Both Java null and the script-level Primitive.NULL reach setNull with the column's
        // declared type, so the dialect's type handler never receives a null value.
        if (isNULL(columnValue)) {
            pstmt.setNull(columnIndex, columnType);
            return;
        }
        
        // When the dialect reports the column as year data, the value goes through
        // DateUtils.date2Year before binding, so the handler receives the converted value and not
        // the original one.
        if(dialect.isYearData(conn, columnType, table, columnName)){
        	columnValue = DateUtils.date2Year(columnValue);
        }

        // The handler comes from the dialect's factory, keyed by the JDBC type code, and it
        // performs the actual set call on pstmt.
        dialect.buildSQLTypeHandlerFactory().getTypeHandler(new Integer(columnType))
                .setValue(pstmt, columnIndex, columnValue, columnType);
    }

    /**
     * 判断传入的值是否为null，这里不能直接用columnValue == null, 因为有的函数会返回Primitive.NULL等变量。
     *
     * @param columnValue 要判断的值。
     */

    public static boolean isNULL(Object columnValue) {
        return columnValue == null || Primitive.NULL.equals(columnValue);
    }

    /**
     * Return FineReport type by JDBC type
     */

    public static int getColumnFRType(int columnType) {
        // The groups are checked in a fixed order: string, number, null, stream, boolean. A code
        // that appears in more than one array maps to the first group that contains it.
        for (int i = 0; i < DBConstants.STRING_ARRAY.length; i++) {
            if (DBConstants.STRING_ARRAY[i] == columnType) {
                return DBConstants.FR_STRING;
            }
        }
        for (int i = 0; i < DBConstants.NUMBER_ARRAY.length; i++) {
            if (DBConstants.NUMBER_ARRAY[i] == columnType) {
                return DBConstants.FR_NUMBER;
            }
        }
        for (int i = 0; i < DBConstants.NULL_ARRAY.length; i++) {
            if (DBConstants.NULL_ARRAY[i] == columnType) {
                return DBConstants.FR_NULL;
            }
        }
        for (int i = 0; i < DBConstants.STREAM_ARRAY.length; i++) {
            if (DBConstants.STREAM_ARRAY[i] == columnType) {
                return DBConstants.FR_STREAM;
            }
        }
        for (int i = 0; i < DBConstants.BOOLEAN_ARRAY.length; i++) {
            if (DBConstants.BOOLEAN_ARRAY[i] == columnType) {
                return DBConstants.FR_BOOLEAN;
            }
        }
        // A code that matches no group is treated the same as a null-type column.
        return DBConstants.FR_NULL;
    }

    /**
     * close the connection
     *
     * @param connection the connection
     */

    public static void closeConnection(Connection connection) {
        // A null connection is ignored, and a close failure is only logged, so the caller never
        // sees the exception.
        try {
            if (connection != null) {
                connection.close();
                connection = null;
            }
        } catch (SQLException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * close the statement
     *
     * @param statement the statement
     */

    public static void closeStatement(Statement statement) {
        try {
            if (statement != null) {
                statement.close();
                statement = null;
            }
        } catch (SQLException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }

    }

    /**
     * close the resultset
     *
     * @param resultSet the resultset
     */

    public static void closeResultSet(ResultSet resultSet) {
        try {
            if (resultSet != null) {
                resultSet.close();
                resultSet = null;
            }
        } catch (SQLException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * rollback .
     *
     * @param con the connection
     */

    public static void rollback(Connection con) {
        try {
            if (con == null) {
                return;
            }
            // Under JDBC, calling rollback on an auto-commit connection is an error, so that case
            // is only logged. The connection's auto-commit setting is left unchanged.
            if (con.getAutoCommit() == false) {
                con.rollback();
                FRContext.getLogger().info("Rollback Successfully");
            } else {
                FRContext.getLogger().info("Failed to rollback because of the connection is autoCommit");
            }
        } catch (SQLException ex) {
            FRContext.getLogger().error(ex.getMessage(), ex);
        }
    }

    /**
     * 存储过程调用方法。除{call procedure(?)}外，
     * 也支持 $[data1]$、$[@report]$ 类似的参数写法。
     *
     * @param cc  数据连接
     * @param sql 存储过程语句
     */

    public static Object[] remoteProcedureCall(Connection cc, String sql)
            throws SQLException {
        // Slot 0 holds the statement and slot 1 the result set. The caller owns both and must
        // close them, as checkInColumnInformation does.
        Object[] ret = new Object[2];
        Statement stmt = null;
        ResultSet rset = null;
        // The output-parameter path is taken only for an Oracle dialect whose SQL contains a ? or
        // a $[ marker; every other call runs as a plain callable query further down.
        if (DialectFactory.generateDialect(cc) instanceof OracleDialect
                && (sql.indexOf("?") != -1 || sql.indexOf("$[") != -1)) {

            CallableStatement cstmt = null;
            int startIndex = 0;
            // paramPosi is the 1-based position the next ? will take. outParamPosition is the
            // parameter that supplies the result set, and it defaults to the first one.
            int paramPosi = 1;
            int outType;
            int outParamPosition = 1;

            // A literal ? takes precedence: only parameter 1 is registered, as a cursor output,
            // and any $[ markers in the same SQL are not parsed.
            if (sql.indexOf("?") != -1) {
                stmt = cc.prepareCall(sql);
                cstmt = (CallableStatement) stmt;
                cstmt.registerOutParameter(1, OracleTypes.CURSOR);
            } else if (sql.indexOf("$[") != -1) {
                Map<Integer, Integer> map = new HashMap<Integer, Integer>();
                StringBuffer sb = new StringBuffer();
                boolean cursor = false;
                // Each $[name]$ is replaced by ? and the text between markers is copied unchanged.
                // For example, "{call p($[@report]$, $[data1]$)}" becomes "{call p(?, ?)}", with
                // position 1 as the result parameter because of the @; the types of both positions
                // come from calculateOracleType.
                while (true) {
                    int beginIndex = sql.indexOf("$[", startIndex);
                    if (beginIndex < 0) {
                        sb.append(sql.substring(startIndex));
                        break;
                    }
                    sb.append(sql.substring(startIndex, beginIndex));
                    int endIndex = sql.indexOf("]$", beginIndex + 2);
                    // When no closing ]$ follows, the loop stops, and the text from the unclosed
                    // $[ onward is left out of the rewritten call.
                    if (endIndex <= beginIndex) {
                        break;
                    }
                    String t = sql.substring(beginIndex + 2, endIndex);
                    // An empty marker $[]$ is dropped without adding a ? and without using up a
                    // position.
                    if (t != null && t.length() > 0) {
                        // 数据集参数, 可以不带@
                        if (t.startsWith("@")) {
                            // A leading @ always claims the result position, even after an earlier
                            // parameter of cursor type, and the @ is removed before the type
                            // lookup.
                            outParamPosition = paramPosi;
                            t = t.substring(1);
                            cursor = true;
                        }
                        outType = DataUtils.calculateOracleType(t);
                        // Without an @, the first parameter of cursor type becomes the result
                        // position, unless a position has already been claimed.
                        if (outType == OracleTypes.CURSOR && !cursor) {
                            outParamPosition = paramPosi;
                            cursor = true;
                        }
                        // Every named parameter is registered as an output with its computed type,
                        // not only the result parameter.
                        map.put(new Integer(paramPosi), new Integer(outType));
                        startIndex = endIndex + 2;
                        sb.append('?');
                        paramPosi++;
                    } else {
                        startIndex = endIndex + 2;
                    }
                }
                // Prepares the rewritten call and registers each recorded parameter as an
                // output.
                stmt = cc.prepareCall(sb.toString());
                cstmt = (CallableStatement) stmt;
                Set<Integer> posis = map.keySet();
                Integer posi;
                // Because each parameter is registered by its explicit position, the unordered
                // iteration of the HashMap does not matter.
                for (Iterator<Integer> iter = posis.iterator(); iter.hasNext();) {
                    posi = (Integer) iter.next();
                    cstmt.registerOutParameter(posi.intValue(), ((Integer) map
                            .get(posi)).intValue());
                }
            }

            cstmt.execute();

            // When the driver's statement implements OracleCallableStatement, the cursor at
            // outParamPosition is read directly as a result set.
            if (cstmt instanceof OracleCallableStatement) {
                rset = ((OracleCallableStatement) cstmt)
                        .getCursor(outParamPosition);
            } else { // 非Oracle驱动的语句: 输出参数可能是结果集, 也可能是查询语句
                Object obj = cstmt.getObject(outParamPosition);
                if (obj instanceof ResultSet) {
                    rset = (ResultSet) obj;
                } else {
                    String resultObj = obj.toString();
                    // 执行返回的查询语句
                    stmt = cc.createStatement();
                    rset = stmt.executeQuery(resultObj);
                }

            }

        } else {
            // A non-Oracle call, or one without markers, must return its rows directly from a
            // forward-only, read-only callable query.
            stmt = cc.prepareCall(sql, ResultSet.TYPE_FORWARD_ONLY,
                    ResultSet.CONCUR_READ_ONLY);
            rset = ((CallableStatement) stmt).executeQuery();
        }
        ret[0] = stmt;
        ret[1] = rset;
        return ret;
    }

    /**
     * create an empty query result set of <code>sql</code>
     *
     * @param datacon the connection
     * @param sql     sql分析
     * @return the column names in the empty result set
     */

    public static String[] checkInColumnNames(Connection datacon, String sql) {
        // Any SQLException is logged and an empty array is returned, so a failure looks the same
        // as a query with no columns.
        ColumnInformation[] info;

        try {
            info = checkInColumnInformation(datacon, sql);

            String[] columnNames = new String[info.length];
            for (int i = 0; i < info.length; i++) {
                // The names are column labels, taken from getColumnLabel, so a SQL alias appears
                // instead of the underlying column name.
                columnNames[i] = info[i].getColumnName();
            }
            return columnNames;
        } catch (SQLException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }

        return new String[0];
    }

    /**
     * Create an empty query result set of <code>sql</code> and its
     * column's type.
     *
     * @param datacon the connection
     * @param sql     the statement
     * @return A map from <br> column names -- where key is the column name
     * to <br> column types -- where value is the column type.
     */

    public static JSONObject checkInColumnTypeMap(Connection datacon,
                                                  String sql) {
        ColumnInformation[] info;

        try {
            info = checkInColumnInformation(datacon, sql);
            JSONObject typeMap = new JSONObject();

            for (int i = 0; i < info.length; i++) {
                // Each value is the integer JDBC type code of the column.
                typeMap.put(info[i].getColumnName(), info[i].getColumnType());
            }

            return typeMap;
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }

        return new JSONObject();

    }

    /**
     * 根据名字返回数据连接
     *
     * @param name 数据连接名
     * @return 数据连接, 不存在时为null
     */

    public static NameDatabaseConnection checkDBConnection(String name) {
        DatasourceManager dsm = DatasourceManager.getInstance();
        // Every registered name is scanned. A matching name whose stored connection is null is
        // skipped, which gives a null result. If construction fails, the error is logged and the
        // scan continues.
        for (Iterator iter = dsm.getConnectionNameIterator(); iter.hasNext(); ) {
            String connName = (String) iter.next();
            com.fr.data.impl.Connection conn = dsm.getConnection(connName);

            if (conn == null) {
                continue;
            }
            if (ComparatorUtils.equals(name, connName)) {
                try {
                    return new NameDatabaseConnection(connName);
                } catch (Exception ex) {
                    FRContext.getLogger().error(ex.getMessage(), ex);
                }
            }
        }

        return null;
    }

    /**
     * Create an empty query result set of <code>sql</code>
     *
     * @param datacon 数据库连接对象
     * @param sql     查询的sql语句
     * @return 嵌至于ColumnInformation的列的信息。
     * @throws SQLException 如果出现连接错误或访问数据库错误。
     */

    public static ColumnInformation[] checkInColumnInformation(
            Connection datacon, String sql) throws SQLException {
        ColumnInformation[] info;

        // A null connection is reported as an SQLException, the same way as other connection
        // failures.
        if (datacon == null) {
            throw new SQLException("Cannot connect to database!");
        }

        Statement stmt = null;
        ResultSet rset = null;
        try {
            // 存储过程
            if (isProcedure(sql)) {
                Object[] ret = remoteProcedureCall(datacon, sql);
                stmt = (Statement) ret[0];
                rset = (ResultSet) ret[1];
            } else {
                stmt = datacon.createStatement();
                try{
                    // The query is wrapped as a derived table under a condition that is never
                    // true, so only column metadata comes back. For example, "select a from x"
                    // becomes "select * from (select a from x) t where 4 = 5". If the database
                    // rejects this wrapped form, the statement is closed and the original SQL runs
                    // unchanged.
                    rset = stmt.executeQuery("select * from (" + sql + ") t where 4 = 5");
                }catch (Exception e){
                    stmt.close();

                    stmt = datacon.createStatement();
                    rset = stmt.executeQuery(sql);
                }
            }
        } catch (SQLException e) {
            // On failure, whatever was opened is closed before the exception is rethrown. On
            // success, both are closed after the metadata has been read.
            if(rset != null){
                rset.close();
            }
            if(stmt != null){
                stmt.close();
            }

            throw e;
        }

        // The metadata has to be read while rset is still open, so the two close calls must stay
        // after this step.
        ResultSetMetaData rsmd = rset.getMetaData();
        info = checkInColumnInformationByMetaData(rsmd);

        rset.close();
        stmt.close();

        return info;
    }

    /**
     * 在ResultSetMetaData中获取column名称及类型
     *
     * @param rsmd ResultSet的元数据
     * @return 列的信息
     * @throws SQLException 访问元数据出错时
     */

    public static ColumnInformation[] checkInColumnInformationByMetaData(
            ResultSetMetaData rsmd) throws SQLException {
        int columnCount = rsmd.getColumnCount();
        ColumnInformation[] info = new ColumnInformation[columnCount];

        // JDBC columns are numbered from 1 and the array from 0, hence i + 1. For example, column
        // 1 goes into info[0].
        for (int i = 0; i < columnCount; i++) {
            info[i] = new ColumnInformation(rsmd.getColumnLabel(i + 1), rsmd
                    .getColumnType(i + 1), rsmd.getColumnTypeName(i + 1));
            rsmd.getScale(i + 1);
        }
        return info;
    }

    /**
     * 判断是否存储过程
     *
     * @param sql 判断的sql语句
     * @return 判断是否存储过程语句
     */

    public static boolean isProcedure(String sql) {
        if (sql == null) {
            return false;
        }
        // This matches the JDBC escape form: a leading "{" and then, after optional whitespace,
        // CALL in any letter case. " { Call p(?)}" returns true, while "call p()" without the
        // brace returns false.
        if ((sql.trim().startsWith("{")) && (((sql.trim().substring(1)).trim()).toUpperCase()).startsWith("CALL")) {
            return true;
        }

        return false;
    }

    /**
     * 判断表是否存在
     */

    public static boolean isExsitedTable(com.fr.data.impl.Connection connection, String tname) {
        boolean existedTable = false;
        try {
            // Tables come from the current environment's list of TABLE procedures and are compared
            // by name without regard to case. Any exception is logged at info level and treated as
            // "not found".
            TableProcedure tableProcedure[] = FRContext.getCurrentEnv().getTableProcedure(connection, "TABLE", null);
            for (TableProcedure tp : tableProcedure) {
                if (tname.equalsIgnoreCase(tp.getName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            FRContext.getLogger().info(e.getMessage());
        }
        return existedTable;
    }

    /**
     * 刷新数据库连接。
     */

    public static void refreshDatabase() {
        DatasourceManager m = DatasourceManager.getInstance();
        for (Iterator<String> ite = m.getConnectionNameIterator(); ite.hasNext(); ) {
            String newName = ite.next();
            com.fr.data.impl.Connection operatorConnection = m.getConnection(newName);
            // The connection stored under the same name is replaced with a new object that copies
            // only driver, URL, user and password. Every other setting is left at the new object's
            // defaults.
            if (operatorConnection instanceof JDBCDatabaseConnection) {
                JDBCDatabaseConnection originCon = new JDBCDatabaseConnection();
                String driver = (((JDBCDatabaseConnection) operatorConnection)
                        .getDriver());
                String dbUrl = (((JDBCDatabaseConnection) operatorConnection)
                        .getURL());
                String dbUser = (((JDBCDatabaseConnection) operatorConnection)
                        .getUser());
                String dbPassWord = (((JDBCDatabaseConnection) operatorConnection)
                        .getPassword());
                originCon.setDriver(driver);
                originCon.setURL(dbUrl);
                originCon.setUser(dbUser);
                originCon.setPassword(dbPassWord);
                m.putConnection(newName, originCon);
            } else if (operatorConnection instanceof JNDIDatabaseConnection) {
                // A JNDI entry is rebuilt from its context table, JNDI name and the two charset
                // names. Connection types other than JDBC and JNDI are left untouched.
                JNDIDatabaseConnection originCon = new JNDIDatabaseConnection();
                Hashtable hashtable = (((JNDIDatabaseConnection) operatorConnection)
                        .getContextHashtable());
                String jndiNmae = (((JNDIDatabaseConnection) operatorConnection)
                        .getJNDIName());
                String newCharsetName = (((JNDIDatabaseConnection) operatorConnection)
                        .getNewCharsetName());
                String originalCharsetName = (((JNDIDatabaseConnection) operatorConnection)
                        .getOriginalCharsetName());
                originCon.setContextHashtable(hashtable);
                originCon.setJNDIName(jndiNmae);
                originCon.setNewCharsetName(newCharsetName);
                originCon.setOriginalCharsetName(originalCharsetName);
                m.putConnection(newName, originCon);
            }
        }
    }

    /**
     * 创建嵌入式HSQLDB数据库连接, maps中的键值对附加在连接URL后,
     * logSize限制在1到200之间。
     */

    public static JDBCDatabaseConnection getEmbeddedDB(
            String dbName, Map maps, int logSize, DBCPConnectionPoolAttr poolAttr) {

        // The database files live under the environment path, then dbName, then "db". The URL is
        // that path with "emb:jdbc:hsqldb:file:" in front.
        String workSpace = BaseCoreUtils.pathJoin(new String[]{FRContext.getCurrentEnv().getPath(),
                dbName, "db"});
        String url = "emb:jdbc:hsqldb:file:" + workSpace;

        if (maps != null) {
            // Each map entry is appended as key=value followed by ";", in the map's iteration
            // order. For example, {shutdown=true} makes the URL end in ";shutdown=true;".
            StringBuffer sb = new StringBuffer(";");
            Set<Map.Entry> set = maps.entrySet();
            for(Map.Entry e : set){
                sb.append(e.getKey()).append("=").append(e.getValue()).append(";");
            }
            url += sb.toString();
        }

        JDBCDatabaseConnection embedded = new JDBCDatabaseConnection(
                "org.hsqldb.jdbcDriver", url, "sa", "");
        embedded.setDbcpAttr(poolAttr);

        Connection connection = null;
        try {
            // The log size is clamped to the range 1 to 200. A value of 0 or below becomes 1, 250
            // becomes 200, and 50 stays 50.
            if (logSize <= 0) {
                logSize = 1;
            } else if (logSize > 200) {
                logSize = 200;
            }

            // One connection is opened only to apply the HSQLDB log size. Any failure is wrapped
            // in a RuntimeException, and the connection is closed either way; the returned object
            // opens its own connections later.
            connection = embedded.createConnection();
            connection.createStatement().execute("SET FILES LOG SIZE " + logSize);

        } catch (Exception e) {
            throw new RuntimeException("CREATE EMB-DB: SET LOGSIZE FAILED!", e);
        } finally {
            closeConnection(connection);
        }
        return embedded;
    }

}
