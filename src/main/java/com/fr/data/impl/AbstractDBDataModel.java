/*
 * Runs one SQL query or procedure call against a Connection and lets subclasses read its rows a
 * little at a time. initConnectionAndResultAndCheckInColumns opens the JDBC connection, statement
 * and result set once and caches the column metadata. iterateResultSet then walks that cursor,
 * handing each row to a listener that decides which rows to read and when to stop. The cursor is
 * closed when iteration runs off the end, on release, or through tryDestroy once no
 * SharedDBDataModel is registered. Row counts come from a separate count query run on its own
 * connection.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.data.AbstractDataModel;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;
import com.fr.data.core.db.ColumnInformation;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.MSSQLDialect;

import java.io.UnsupportedEncodingException;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractDBDataModel extends AbstractDataModel {
    //注册这个DataModel的SharedDBDataModel们
    protected Set registedDBTableData = new HashSet();
    protected Connection database;    //连接Database
    protected String sql;    //查询的SQL

    protected transient java.sql.Connection connection;
    protected transient Statement statement;
    protected transient ResultSet resultSet;
    protected transient boolean isCheckRowOver = false;
    protected transient ColumnInformation[] columnInformations = null;
    protected transient Dialect dialect = null;
    /**
     * -1 means not yet computed; Integer.MIN_VALUE marks a failed count, and because it differs
     * from -1 the count query is not run again.
     */
    protected transient int shortcutRowCount = -1;            //行数

    protected AbstractDBDataModel() {
        this(null, null);
    }

    protected AbstractDBDataModel(Connection database, String sql) {
        this.database = database;
        this.sql = sql;
        dealSQLCharset();
    }

    /**
     * When both charset names on the connection are non-blank, the SQL text is encoded with the
     * new charset and the bytes are decoded as the original charset; an unsupported charset name
     * is only logged, and the SQL stays as given.
     */
    private void dealSQLCharset() {
        if (this.database != null && this.sql != null
                && StringUtils.isNotBlank(this.database.getOriginalCharsetName()) && StringUtils.isNotBlank(this.database.getNewCharsetName())) {
            try {
                this.sql = new String(this.sql.getBytes(this.database.getNewCharsetName()), this.database.getOriginalCharsetName());
            } catch (UnsupportedEncodingException e) {
                //输入正确的字符集编码
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * 需要同步, 因为registedTableData里面有东西
     * 注册
     *
     * @param dbtd 该对象销毁调用unRegister来解除
     */
    public final synchronized void register(SharedDBDataModel dbtd) {
        registedDBTableData.add(dbtd);
    }

    /**
     * 需要同步, 因为registedTableData里面有东西
     * 反注册
     *
     * @param dbtd 要解除注册的对象
     */
    public final synchronized void unRegister(SharedDBDataModel dbtd) {
        registedDBTableData.remove(dbtd);
    }

    /**
     * 获取列数
     *
     * @return 列数
     */
    public int getColumnCount() throws TableDataException {
        // Column metadata is read from the result set, so asking for the column count opens the
        // connection and runs the query if that has not happened yet.
        if (columnInformations == null) {
            initConnectionAndResultAndCheckInColumns();
        }
        return columnInformations.length;
    }

    /**
     * 获取列名
     *
     * @param columnIndex 列索引
     * @return 列名
     */
    public String getColumnName(int columnIndex) throws TableDataException {
        if (columnInformations == null) {
            initConnectionAndResultAndCheckInColumns();
        }
        return columnInformations[columnIndex].getColumnName();
    }

    /**
     * 遍历ResultSet
     *
     * @param listener 监听器
     * @throws Exception
     */
    protected void iterateResultSet(IterateResultSetListener listener) throws Exception {
        listener.init();
        // Does nothing when a connection is already open, so a second call resumes from where the
        // previous call left the cursor instead of re-running the query.
        initConnectionAndResultAndCheckInColumns();

        //生成Dialect对象
        Dialect dialect = DialectFactory.generateDialect(this.connection);
        int cLen = getColumnCount();
        String originalCharsetName = this.database.getOriginalCharsetName();
        String newCharsetName = this.database.getNewCharsetName();

        while (this.resultSet.next()) {
            // The listener can skip a row without its values being read; skipped rows also bypass
            // the last-row and stop checks below.
            if (!listener.beforeGetValuesbyRowIndex(cLen)) {
                continue;
            }

            for (int col = 0; col < cLen; col++) {
                try {
                    // Result set columns are 1-based while columnInformations and the listener use
                    // 0-based indexes, hence col + 1; the charset names and dialect are passed on
                    // to DataUtils for reading the value.
                    Object obj = DataUtils.getResultSetObject(this.resultSet, this.columnInformations[col].getColumnType(), col + 1, originalCharsetName, newCharsetName, dialect);
                    listener.afterGetValueByColumnRowIndex(obj, col);
                } catch (SQLException e) {
                    // A failure on one column is reported for that column only, and the remaining
                    // columns of the row are still read.
                    listener.exceptionOnGetValueByColumnRowIndex(col);
                }
            }

            if (listener.checkLastAndBreak()) {
                break;
            }

            // Returning here leaves the connection and cursor open and the check-over flag
            // unchanged, so the next call continues with the following row.
            if (listener.afterGetValuesByRowIndex()) {
                return;
            }
        }

        listener.afterIterator();
        setCheckRowOverState(true);    //已经检查完了underCheckRowOver
        releaseConnection();
    }

    protected abstract void initRowValueStatus();

    /**
     * 初始化Connection 和 resultSet
     * 初始化columnInformations[]
     */
    protected synchronized void initConnectionAndResultAndCheckInColumns() throws TableDataException {
        if (this.connection != null)
            return;

        try {
            if (this.database == null) {
                throw new TableDataException(Inter.getLocText("Utils-Connection_can_not_be_null"));
            }

            this.connection = this.database.createConnection();
            if (this.connection == null) {
                throw new TableDataException(Inter.getLocText("Utils-Can_not_create_connection") +
                        ":" + this.database.toString());
            }
            if (DBUtils.isProcedure(this.sql)) {
                Object[] objs = DBUtils.remoteProcedureCall(this.connection, this.sql);
                this.statement = (Statement) objs[0];
                this.resultSet = (ResultSet) objs[1];
            } else {
                if (this.dialect == null) {
                    this.dialect = DialectFactory.generateDialect(this.connection);
                }
                Dialect dialect = DialectFactory.generateDialect(this.connection);
                // For an MSSQLDialect the SQL runs through a CallableStatement; every other
                // dialect gets a plain Statement, with the dialect's fetch size applied only when
                // it is positive.
                if (dialect instanceof MSSQLDialect) {
                    this.statement = this.connection.prepareCall(this.sql);
                    this.resultSet = ((CallableStatement) this.statement).executeQuery();
                } else {
                    this.statement = this.connection.createStatement();
                    if (dialect.getFetchSize() > 0) {
                        this.statement.setFetchSize(dialect.getFetchSize());
                    }
                    this.resultSet = this.statement.executeQuery(this.sql);
                }
            }

            // Column metadata is kept across reconnects, so after a release and reopen the columns
            // from the first execution are reused.
            if (this.columnInformations == null) {
                this.columnInformations = DBUtils.checkInColumnInformationByMetaData(this.resultSet.getMetaData());
            }
        } catch (Exception e) {
            try {
                releaseConnection();
            } catch (Exception e2) {
            }
            throw new TableDataException("Query:" + sql + "\n" + e.getMessage(), e);
        }

        // Runs only after a successful open, so the subclass can reset its per-row position to
        // match the fresh cursor.
        initRowValueStatus();
    }

    /**
     * 行数
     *
     * @return 行数
     */
    protected int shortcutGetRowCount() {
        if (this.shortcutRowCount == -1) {
            java.sql.Connection conn = null;
            try {
                // A separate connection is used so counting does not disturb the open cursor; it
                // is closed in finally even when the count fails.
                conn = this.database.createConnection();
                if (this.dialect == null) {
                    this.dialect = DialectFactory.generateDialect(conn);
                }
                String sql2Get = this.dialect.getCountSql(this.sql);

                Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery(sql2Get);
                rs.next();
                this.shortcutRowCount = rs.getInt(1);
                rs.close();
                stmt.close();
            } catch (Exception e) {
                this.shortcutRowCount = Integer.MIN_VALUE;
            } finally {
                if (conn != null) {
                    try {
                        conn.close();
                    } catch (SQLException e) {
                        FRContext.getLogger().error(e.getMessage(), e);
                    }
                }
            }
        }
        return this.shortcutRowCount;
    }


    /**
     * 这个方法有同步, 因为要从registedTableData里面拿出东西
     * 判断这个TableData还是不是垃圾, 如果是的话, 就销毁它. 否则啥都不做
     *
     * @throws SQLException SQLException
     */
    public final synchronized void tryDestroy() throws SQLException {
        if (this.registedDBTableData.isEmpty()) {    //已经没有人申请了~
            release();
        }
    }

    /**
     * 销毁
     */
    public synchronized void release() throws SQLException {
        // Clearing the check-over flag lets a later read reopen the query and iterate from the
        // start.
        releaseConnection();
        setCheckRowOverState(false);
    }

    /**
     * 关闭ResultSet, Statement和Connection
     */
    protected synchronized void releaseConnection() throws SQLException {
        // Closes the result set, then the statement, then the connection, and clears all three so
        // the next open creates fresh ones; with no connection open this does nothing.
        if (this.connection != null) {
            if (this.resultSet != null) {
                this.resultSet.close();
            }
            if (this.statement != null) {
                this.statement.close();
            }
            this.connection.close();

            this.connection = null;
            this.statement = null;
            this.resultSet = null;
        }
    }

    /**
     * 销毁
     */
    public synchronized void finalize() throws Throwable {
        super.finalize();
        release();
    }

    /**
     * @return 是否已检查完所有行
     */
    protected boolean isCheckRowOver() {
        return this.isCheckRowOver;
    }

    /**
     * @param opt 是否已检查完所有行
     */
    protected void setCheckRowOverState(boolean opt) {
        this.isCheckRowOver = opt;
    }
}
