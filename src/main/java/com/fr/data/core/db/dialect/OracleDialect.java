/*
 * Oracle dialect: it quotes identifiers with double quotes, maps type codes to Oracle column types
 * and pages results with nested rownum queries. It lists tables from all_tables and reads
 * procedure arguments and source from user_arguments and user_source. Auto-increment is emulated
 * in order: createSequence drops and re-creates a sequence and stores its name, the quoted table
 * and the column on the instance, and createTrigger then reads them to attach a before-insert
 * trigger. Because those fields are instance state, a second createSequence on the same instance
 * overwrites them before the trigger is built. DATE values go through a static handler factory
 * shared by all instances.
 */
package com.fr.data.core.db.dialect;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.handler.DBTimestampTypeHandler;
import com.fr.data.core.db.handler.DialectSQLTypeHandlerFactory;
import com.fr.data.core.db.handler.SQLTypeHandlerFactory;
import com.fr.data.impl.storeproc.StoreProcedureParameter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class OracleDialect extends AbstractDialect {
    /**
     * Defaults to 50 and is read and changed through getFetchSize and setFetchSize.
     */
    private int oracleFetchSize = 50;

    /**
     * Written by createOracleSequence and read by createTrigger. While sequenceName is empty,
     * createTrigger does nothing.
     */
    private String sequenceName = "";
    private String table = "";
    private String column = "";

    public String getSequenceName() {
        return sequenceName;
    }

    public void setSequenceName(String sequenceName) {
        this.sequenceName = sequenceName;
    }

    public OracleDialect() {
        super();
        left_quote = "\"";
        right_quote = "\"";
    }

    public int getFetchSize() {
        return oracleFetchSize;
    }

    public void setFetchSize(int fetchSize) {
        this.oracleFetchSize = fetchSize;
    }

    //增加自增字段
    public String createSequence(Connection c, String tableName,
                                 String colName, String siqles) {
        // The column SQL comes back unchanged, because the sequence and a later trigger supply the
        // values. Sequence failures are logged and not rethrown.
        try {
            createOracleSequence(c, tableName, colName);
        } catch (SQLException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        return siqles;
    }

    private void createOracleSequence(Connection c, String tableName,
                                      String colName) throws SQLException {
        // The first and last characters are always removed on the assumption that the name is
        // quoted, e.g. "\"orders\"" becomes ORDERS_SEQUENCE.
        String seqName = tableName.substring(1, tableName.length() - 1) + "_sequence";
        seqName = seqName.toUpperCase();

        this.sequenceName = seqName;
        this.table = tableName;
        this.column = colName;
        Statement stmt = c.createStatement();
        // Any existing sequence is dropped first so the create does not collide, and a failed
        // drop, for example when none exists, is ignored after closing the statement.
        try {
            String dropSQl = "drop sequence " + seqName.toUpperCase();
            stmt.execute(dropSQl);
            stmt.close();
        } catch (Exception e) {
            stmt.close();
        }
        PreparedStatement pst = null;
        // Numbering starts at 1 and steps by 1, wraps after maxvalue because of cycle, and is not
        // cached.
        String createSQl = "create sequence " + seqName + " start with 1 increment by 1 minvalue 0 maxvalue 999999999999 cycle nocache";
        pst = c.prepareStatement(createSQl);
        pst.execute();
        pst.close();
    }

    /**
     * Neither strips quotes nor changes case, e.g. ORDERS gives ORDERS_SEQUENCE.nextval.
     */
    public static String getOracleIncNextValue(String tableName) {
        return tableName + "_SEQUENCE.nextval";
    }

    public static String getOravleIncCURRValue(String tableName) {
        // Surrounding double quotes are stripped, e.g. "\"orders\"" gives orders_SEQUENCE.CURRVAL.
        // Unquoted Oracle identifiers are case-insensitive, so this resolves to the upper-cased
        // sequence.
        if (tableName.startsWith("\"") && tableName.endsWith("\"")) {
            tableName = tableName.substring(1, tableName.length() - 1);
        }
        return tableName + "_SEQUENCE.CURRVAL";
    }

    /**
     * 得到上条插入该表并一同通过数据库验证的自增值的sql语句
     *
     * @param table
     * @param column
     * @param type
     * @return
     */
    public String getIdentitySelectString(String table, String column, int type)
            throws Exception {
        // Only table is used. Oracle's CURRVAL requires a nextval earlier in the same session,
        // which the insert trigger provides.
        String sequence = getOravleIncCURRValue(table);
        return "select " + sequence + " from dual";
    }

    /**
     * 创建序列重启的时候需要自动建立一个触发器，执行插入行为前拿到自增值赋给自增字段
     * 在oracle中触发器的名字是 [表名]Trigger
     *
     * @param c
     */
    public void createTrigger(Connection c) {
        if (StringUtils.isBlank(sequenceName)) {
            return;
        }

        StringBuffer sql = new StringBuffer();
        // The trigger name is the table with its first and last characters removed plus "Trigger",
        // e.g. ordersTrigger. Each inserted row gets sequence.nextval in the column.
        String triggerName = this.table.substring(1, this.table.length() - 1) + "Trigger";
        sql.append("create or replace trigger ").append(triggerName)
                .append(" before insert on ").append(this.table)
                .append(" for each row begin select ")
                .append(this.sequenceName).append(".nextval into :new.");
        String col = column;
        // The column's double quotes are removed only when they wrap the whole name, e.g. "\"ID\""
        // becomes ID in :new.ID.
        if (column.matches("^\".*\"$"))
            col = column.substring(1, column.length() - 1);
        sql.append(col).append(" from dual; end;");
        Statement statement = null;

        try {
            statement = c.createStatement();
            statement.execute(sql.toString());
            statement.close();
        } catch (SQLException e) {
            FRContext.getLogger().error(e.getMessage(), e);
            // On the success path the statement is closed inside the try, so it only needs closing
            // here after a failure.
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException e1) {
                FRContext.getLogger().error(e1.getMessage(), e1);
            }
        }

    }

    /**
     * Most numeric codes become NUMBER(size) with size spliced in verbatim, while BOOLEAN gives
     * NUMBER(1,0) and OTHER gives NCLOB. CHAR, VARCHAR2 and RAW go through withLength, and
     * VARCHAR2 and RAW pass "255" as the fallback. Codes not listed fall through to
     * TypeUtils.getTypeName.
     */
    public String columnType2SQL(int type, String size) {
        switch (type) {
            case Types.NUMERIC:
            case Types.DECIMAL:
                return withLength("NUMBER", size, null); //$NON-NLS-1$
            case Types.BIT:
                return "VARCHAR2(1)"; //$NON-NLS-1$
            case Types.BOOLEAN:
                return "NUMBER(1,0)"; //$NON-NLS-1$
            case Types.TINYINT:
                return "NUMBER(" + size + ")"; //$NON-NLS-1$
            case Types.SMALLINT:
                return "NUMBER(" + size + ")"; //$NON-NLS-1$
            case Types.INTEGER:
                return "NUMBER(" + size + ")"; //$NON-NLS-1$
            case Types.BIGINT:
                return "NUMBER(" + size + ")"; //$NON-NLS-1$
            case Types.REAL:
                return "NUMBER(" + size + ")"; //$NON-NLS-1$
            case Types.FLOAT:
            case Types.DOUBLE:
                return "NUMBER(" + size + ")"; //$NON-NLS-1$
            case Types.CHAR:
                return withLength("CHAR", size, null); //$NON-NLS-1$
            case Types.VARCHAR:
                return withLength("VARCHAR2", size, "255"); //$NON-NLS-1$
            case Types.LONGVARCHAR:
                return "LONG"; //$NON-NLS-1$
            case Types.BINARY:
                return withLength("RAW", size, "255"); //$NON-NLS-1$
            case Types.VARBINARY:
                return withLength("RAW", size, "255"); //$NON-NLS-1$
            case Types.LONGVARBINARY:
                return "LONG RAW"; //$NON-NLS-1$
            case Types.OTHER:
                return "NCLOB"; //$NON-NLS-1$

        }
        return TypeUtils.getTypeName(type);
    }


    //获取Oracle数据库SQL
    private String getOracleSQL(String userName, boolean isDBA) {
        // Non-DBA users skip the SYSTEM and SYSAUX tablespaces. A non-blank userName adds an owner
        // filter with single quotes doubled, e.g. "APP" appends and owner='APP'.
        String sqlString = "";
        if (!isDBA) {
            sqlString = "select owner,table_name from all_tables where tablespace_name<>'SYSTEM' and tablespace_name<>'SYSAUX'";
            if (!StringUtils.isBlank(userName)) {
                sqlString += " and owner='" + userName.replace("'", "''") + "'";
            }
        } else {
            sqlString = "select owner,table_name from all_tables";
            if (!StringUtils.isBlank(userName)) {
                sqlString += " where owner='" + userName.replace("'", "''") + "'";
            }
        }
        return sqlString;
    }

    /**
     * Each row becomes a TableProcedure of kind "TABLE" bound to this dialect, and SQLExceptions
     * propagate to the caller.
     */
    public List getTableProcedure(Connection conn, String userName, boolean isDBA) throws Exception {

        List list = new ArrayList();
        PreparedStatement ppstmt = null;
        ResultSet rs = null;
        ppstmt = conn.prepareStatement(getOracleSQL(userName, isDBA));
        rs = ppstmt.executeQuery();
        while (rs.next()) {
            TableProcedure t = new TableProcedure(rs.getString("owner"), rs.getString("table_name"), "TABLE", this);
            list.add(t);
        }
        rs.close();
        ppstmt.close();
        return list;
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
     * Return processed SQL to support pagination, wrapping the query with
     * Oracle's <tt>rownum</tt> and keeping a trailing <tt>for update</tt> clause.
     *
     * @param sql    Sql query string
     * @param offset Query offset
     * @param limit  Query limit size
     * @return Sql string contains limit offset.
     */
    public String getLimitString(String sql, int offset, int limit) {
        // Example: "select * from t for update" with offset 20 and limit 10 gives "select * from (
        // select row_.*, rownum rownum_ from ( select * from t ) row_ where rownum <= 30) where
        // rownum_ > 20 for update". The sql is trimmed first so trailing spaces do not hide the
        // clause. The 11 characters are the length of " for update", and the clause is re-attached
        // to the outer query.
        sql = sql.trim();
        boolean hasForUpdateClause = false;
        if (sql.toLowerCase().endsWith(" for update")) {
            sql = sql.substring(0, sql.length() - 11);
            hasForUpdateClause = true;
        }
        StringBuffer pagingSelect = new StringBuffer(sql.length() + 100);
        pagingSelect.append("select * from ( select row_.*, rownum rownum_ from ( ");

        pagingSelect.append(sql);
        pagingSelect.append(" ) row_ where rownum <= " + (offset + limit) + ") where rownum_ > " + offset);
        if (hasForUpdateClause) {
            pagingSelect.append(" for update");
        }
        return pagingSelect.toString();
    }

    public String quartzDelegateClass() {
        return "org.quartz.impl.jdbcjobstore.oracle.OracleDelegate";
    }

    /**
     * 默认的验证数据库sql，Oracle中是select 1 from DUAL
     *
     * @param conn
     * @return
     */
    public String defaultValidationQuery(Connection conn) {
        return "select 1 from dual";
    }

    /**
     * Builds one parameter per user_arguments row, in position order. A null name becomes
     * "storeParameter" plus the 1-based row count k. A CURSOR type gets the fixed code -10, and
     * any other type is mapped from pls_type. VARCHAR types with a non-empty dataBase use the
     * constructor that carries it. On a SQLException, the parameters built so far are returned.
     */
    public List getStoreProcedureDeclarationParameters(Connection conn, String procName, String dataBase) {
        List list = new ArrayList();
        String sql = getProcedureParametersSql(procName);
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            int k = 0;
            while (rs.next()) {
                k++;
                String vpName = rs.getString("argument_name");//参数名称
                String vpType = rs.getString("Data_type");//参数类型
                String vpMode = rs.getString("in_out");//IN out模式
                String pls_type = rs.getString("pls_type");//pls_integer
                if (vpType == null) {
                    vpType = "";
                }
                int vsqlType = 0;
                if (vpType.toUpperCase().indexOf("CURSOR") > -1) {
                    vsqlType = -10;
                } else {
                    vsqlType = sql2ColumnTypeForProcedure(pls_type);
                }
                StoreProcedureParameter parameter = null;
                if(vpType.toUpperCase().indexOf("VARCHAR") != -1 && StringUtils.isNotEmpty(dataBase)){
                    parameter = new StoreProcedureParameter((vpName == null ? "storeParameter" + k : vpName), dataBase
                            , sql2ParameterType(vpMode), vsqlType);
                }else{
                    parameter = new StoreProcedureParameter((vpName == null ? "storeParameter" + k : vpName)
                            , sql2ParameterType(vpMode), vsqlType);
                }

                list.add(parameter);
            }
        } catch (SQLException ex) {
            FRContext.getLogger().error(ex.getMessage(), ex);
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(stmt);
        }
        return list;
    }

    /**
     * Returns the single static factory, so every OracleDialect instance shares its registrations.
     */
    public SQLTypeHandlerFactory buildSQLTypeHandlerFactory(){
        return oracleDialectSQLTypeHandlerFactory;
    }


    public static DialectSQLTypeHandlerFactory oracleDialectSQLTypeHandlerFactory = new DialectSQLTypeHandlerFactory();


    static {
        // Runs once at class load, so DATE columns are handled by DBTimestampTypeHandler before
        // any instance uses the factory.
        oracleDialectSQLTypeHandlerFactory.register(Types.DATE, new DBTimestampTypeHandler());
    }

    public String getProcedureParametersSql(String procName) {
        // user_arguments covers only the current user's objects. Ordering by position keeps the
        // list in declaration order.
        return "select argument_name, Data_type, in_out, pls_type from sys.user_arguments WHERE OBJECT_NAME='" + quoteLiteral(procName) + "' order by position";
    }

    protected String getProcedureSql(String procName) {
        // Returns one row per source line, ordered by LINE, and getValueName names TEXT as the
        // user_source column holding each line.
        return "SELECT * FROM SYS.user_source WHERE NAME = '" + quoteLiteral(procName) + "' AND TYPE = 'PROCEDURE' ORDER BY NAME, LINE";
    }

    private static String quoteLiteral(String value) {
        // Null passes through unchanged, and only single quotes are doubled.
        return value == null ? null : value.replace("'", "''");
    }

    protected String getValueName() {
        return "TEXT";
    }

}
