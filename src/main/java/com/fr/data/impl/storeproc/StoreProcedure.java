/*
 * Calls a database stored procedure over JDBC and turns its result sets and output parameters into
 * ProcedureDataModel arrays. creatDataModel either goes through the CacheManager shared cache or
 * calls creatCacheableDataModel. That method runs call, and storeProcedureCall binds inputs,
 * executes and fills outParameterList. It then picks in-memory or disk-backed models by comparing
 * the total row count with maxMemRowCount. The connection and statement stay in fields from the
 * call until release(), which the model builders invoke in finally. Settings persist through
 * readXML/writeXML, with the parameters stored as one concatenated toString string that
 * setParameterList parses back.
 */
package com.fr.data.impl.storeproc;

import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Inter;
import com.fr.base.Parameter;
import com.fr.base.XMLable;
import com.fr.base.file.CacheManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableDataException;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.Oracle10gDialect;
import com.fr.data.core.db.dml.Table;
import com.fr.script.Calculator;
import com.fr.script.core.parser.UtilEvalError;
import com.fr.util.ParameterHelper;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A store procedure datasource.
 */
public class StoreProcedure implements XMLable {

    public static final String XML_TAG = "StoreProcedure";

    /**
     * Placeholder instance that yields no parameters and no models, ignores XML in both
     * directions, and returns itself from clone, so it stays one shared object.
     */
    public static final StoreProcedure EMPTY_STOREPROCEDURE = new StoreProcedure() {
        private static final long serialVersionUID = 4457423545960500801L;
        public Parameter[] getParameters(Calculator c) {
            return new Parameter[0];
        }

        public Object clone() throws CloneNotSupportedException {
            return this;
        }

        public void readXML(XMLableReader xinput) {
        }

        public void writeXML(XMLPrintWriter xprintWriter) {
        }

        public boolean equals(Object ob) {
            return super.equals(ob);
        }

        public ProcedureDataModel[] creatDataModel(Calculator calculator) {
            return new ProcedureDataModel[0];
        }
    };

    /**
     * Computed once when the class loads; isShareTableData needs both this and the instance's
     * share flag to be true.
     */
    private static boolean shareAvailable = com.fr.base.core.util.A.A.A(com.fr.base.core.A.B())
        && com.fr.base.core.util.A.A.a.E();

    //select数据是否共享
    private boolean share = false;

    //最大内存行数
    private int maxMemRowCount = -1;

    //返回的out参数列表。
    private List outParameterList = new ArrayList();

    /**
     * Opened by storeProcedureCall and closed by release(); transient, so it is not serialized
     * with the data source.
     */
    private transient Connection connection;

    /**
     * Prepared from the connection on each call; output parameters are read from it after execute,
     * so it must stay open until release().
     */
    private transient CallableStatement statement;

    //数据源.
    private com.fr.data.impl.Connection database;

    //sql语句
    private String query;

    //参数列表
    private StoreProcedureParameter[] parameters;

    private static final long serialVersionUID = 1L;

    /**
     * 初始化
     */
    public StoreProcedure() {
        this(null, null, null);
    }

    /**
     * 构造器
     *
     * @param database   数据源
     * @param query      sql语句
     * @param parameters 参数列表
     */
    public StoreProcedure(com.fr.data.impl.Connection database, String query, StoreProcedureParameter[] parameters) {
        this.database = database;
        this.query = query;
        // A null argument becomes an empty array, so a newly built instance can loop over
        // parameters.length without a null check.
        this.parameters = (parameters == null) ? new StoreProcedureParameter[0] : parameters;
    }


    /**
     * callProcedure .
     */
    public void call(Calculator calculator) throws SQLException, TableDataException {
        storeProcedureCall(calculator);
    }

    /**
     * Closes the statement and connection left open by the last call; the model builders run it in
     * finally after every out parameter has been copied into row lists.
     */
    public void release() {
        DBUtils.closeStatement(statement);
        DBUtils.closeConnection(connection);
    }


    /**
     * Builds a call string with one placeholder per processed parameter, then lets ParameterHelper
     * resolve context references in it using the same parameters.
     */
    private String getNewQuery(Dialect dialect, Parameter[] parameters) {
        String querySql = getCallQuery(dialect, parameters.length);
        return ParameterHelper.analyzeCurrentContextTableData4Templatee(querySql, parameters);
    }

    /**
     * 存储过程调用.
     */
    private synchronized void storeProcedureCall(Calculator calculator) throws SQLException, TableDataException {


        try {
            // Each call opens a new connection and keeps it in a field until release(); on failure
            // the error is logged and rethrown to the caller.
            connection = database.createConnection();
        } catch (Exception ex) {
            FRContext.getLogger().error(ex.getMessage(), ex);
            throw new TableDataException(ex.getMessage(), ex);
        }
        ResultSet rs = null;
        // The dialect comes from the live connection and decides both the quoting of the procedure
        // name and the SQL type handlers used for binding.
        Dialect dialect = DialectFactory.generateDialect(connection);

        // ps is index-aligned with parameters: ps[i] supplies the value for parameters[i], which
        // is bound at JDBC position i + 1.
        Parameter[] ps = Calculator.processParameters(calculator, parameters);
        String strUnnamed = this.getNewQuery(dialect, ps);
        statement = connection.prepareCall(strUnnamed);

        //输入参数设置
        for (int i = 0; i < parameters.length; i++) {
            StoreProcedureParameter pi = parameters[i];

            //存储过程出参是Object类型的，无法用标准的类型去对应获取Object类型的值
            SQLTypeHandlerAdpter4StoreProcedure setHander =
                new SQLTypeHandlerAdpter4StoreProcedure(dialect.buildSQLTypeHandlerFactory().getTypeHandler(
                    new Integer(pi.getType())));

            //out Parameter 类Object 不需要输入
            if (pi.getSchema() != 2147483645) {
                //输入参数的类型
                try {

                    // A Formula value is evaluated by the calculator, a Date is sent as a
                    // "yyyy-MM-dd HH:mm:ss" string, and any other value is passed unchanged,
                    // together with the parameter's type code.
                    setHander
                        .setValue(statement,
                                i + 1,
                                ps[i].getValue() instanceof Formula ?
                                        calculator.eval((Formula) ps[i].getValue()) :
                                        ps[i].getValue() instanceof Date ?
                                                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ps[i].getValue()) :
                                                ps[i].getValue(),
                                pi.getType());

                } catch (UtilEvalError e) {
                    // A formula that fails to evaluate is only logged, so that position is left
                    // unbound and the loop carries on with the next parameter.
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            }

            //输出参数的类型
            if (pi.getSchema() != 2147483646) {
                //out参数的类型.
                setHander.registerOutParameter(statement, i + 1, null, pi.getType());
            }
        }


        // Runs only after every input is bound and every output is registered; a SQL error here
        // propagates to the caller with the connection still open.
        statement.execute();

        FRContext.getLogger().info("SQL:\n" + strUnnamed);
        // Cleared before refilling, so repeated calls on the same instance do not accumulate
        // results from earlier runs.
        outParameterList.clear();
        //rs需要考虑多个ResultSet.
        //将第一个ResultSet放在outparalist里的第一个.
        rs = statement.getResultSet();
        // Returned result sets come first in outParameterList, named Table1, Table2 and so on,
        // each holding its metadata as value, schema 2147483645 and type -10. Output parameters
        // follow in declaration order.
        if (rs != null) {
            ResultSetMetaData meta = rs.getMetaData();
            StoreProcedureParameter out = new StoreProcedureParameter("Table1",
                    new ResultSetMetaDataEx(meta),
                    2147483645, -10);

            out.setRow_list(readList(out, rs, meta, dialect));
            outParameterList.add(out);

            int count = 1;

            // Each further result set gets the next number, so the third one returned becomes
            // "Table3".
            while (statement.getMoreResults()) {
                count++;
                rs = statement.getResultSet();
                meta = rs.getMetaData();
                out = new StoreProcedureParameter("Table" + count,
                        new ResultSetMetaDataEx(meta),
                        2147483645, -10);
                out.setRow_list(readList(out, rs, meta, dialect));
                outParameterList.add(out);
            }

        }

        // Output parameters are read only after all result sets are consumed, at the same 1-based
        // index they were registered with.
        for (int i = 0; i < parameters.length; i++) {
            StoreProcedureParameter pi = parameters[i];
            if (pi.getSchema() != 2147483646) {
                Object o = new Object();
                //取得输出参数
                o = statement.getObject(i + 1);
                StoreProcedureParameter out = new StoreProcedureParameter(
                        pi.getName(),
                        null,
                        pi.getSchema(),
                        pi.getType());

                // An output that is itself a ResultSet is read fully into rows with its metadata
                // stored as value; any other object becomes the entry's scalar value.
                if (o instanceof ResultSet) {
                    rs = (ResultSet) o;
                    ResultSetMetaData meta = rs.getMetaData();
                    out.setValue(new ResultSetMetaDataEx(meta));
                    out.setRow_list(readList(out, rs, meta, dialect));
                } else {
                    out.setValue(o);
                }
                outParameterList.add(out);
            }

        }

        // Closes the result set last assigned to rs; the statement and connection stay open until
        // release().
        DBUtils.closeResultSet(rs);
    }

    /**
     * 调用存储过程，存储过程会根据类型来决定是否读取返回的结果集。
     * 这里会根据缓存的类型，来决定是否使用模板间共享.
     */
    public ProcedureDataModel[] creatDataModel(Calculator calculator) {
        // The shared path hands the database, query, this instance and calculator to CacheManager;
        // otherwise the procedure is called directly for this request.
        if (isShareTableData()) {
            return CacheManager.getInstance().getProcedureDataModel(database, query, this, calculator);
        } else {
            return creatCacheableDataModel(calculator);
        }
    }


    /**
     * 增加disk和memory cache,将对应多有的数据保存到对应的文件里去.
     */
    public ProcedureDataModel[] creatCacheableDataModel(Calculator calculator) {
        //首先调用存储过程.
        try {
            // Call errors are printed, the connection is released and no models are built.
            call(calculator);
        } catch (SQLException e1) {
            e1.printStackTrace();
            release();
            return new ProcedureDataModel[0];
        } catch (TableDataException e1) {
            e1.printStackTrace();
            release();
            return new ProcedureDataModel[0];
        }

        //-1不缓存到硬盘.
        if (this.maxMemRowCount < 0) {
            return creatMemCacheableDataModel(calculator);
        }

        //达到一定值后,就缓存在硬盘文件里
        int nsize = outParameterList.size();
        int count = 0;
        for (int i = 0; i < nsize; i++) {
            StoreProcedureParameter param = (StoreProcedureParameter) this.outParameterList.get(i);


            if (param.getRow_list() != null) {
                List v = param.getRow_list();

                count += v.size();

            } else {
                count++;
            }
        }


        // A count equal to the limit goes to disk; only strictly smaller counts stay in memory.
        if (count < this.maxMemRowCount) {
            return creatMemCacheableDataModel(calculator);

        } else {
            return creatDiskCacheableDataModel(calculator);
        }

    }

    /**
     * 根据存储过程缓存到内存的数据来创建datamodel,
     * 默认案例是属于一次读入所有内存的datamodel.
     */
    private ProcedureDataModel[] creatMemCacheableDataModel(Calculator calculator) {
        // Builds one model per outParameterList entry, in the same order. A table entry uses its
        // metadata's column count and names. A scalar entry is wrapped as one row with one column
        // named after the parameter. finally releases the connection even on success, so the
        // models rely only on rows already read.
        try {

            //构造需要返回的数据.
            int nsize = outParameterList.size();
            ProcedureDataModel[] result = new ProcedureDataModel[nsize];
            for (int i = 0; i < nsize; i++) {
                StoreProcedureParameter param = (StoreProcedureParameter) this.outParameterList.get(i);
                MemCachedProcedureDataModel model = null;

                if (param.getValue() instanceof ResultSetMetaDataEx) {
                    ResultSetMetaDataEx metaEx = (ResultSetMetaDataEx) param.getValue();
                    int colCount = metaEx.getColumnCount();    //总列数
                    String[] names = metaEx.getColumnName();    //所有列名

                    model = new MemCachedProcedureDataModel(param, colCount, names);
                } else {
                    List row_list = new ArrayList();
                    row_list.add(new Object[] {param.getValue()});
                    param.setRow_list(row_list);

                    model = new MemCachedProcedureDataModel(param,
                            1, new String[] {param.getName()});
                }

                result[i] = model;
            }
            return result;
        } catch (Exception e1) {
            // Any failure while building is logged, and an empty array is returned after the
            // finally block has released resources.
            FRContext.getLogger().info(Inter.getLocText("Utils-Can_not_find_the_corresponding_TableData"));
        } finally {
            release();
        }
        return new ProcedureDataModel[0];
    }

    /**
     * 将数据缓存到外存,并且将数据填充到硬盘调用里.
     */
    private ProcedureDataModel[] creatDiskCacheableDataModel(Calculator calculator) {
        // Same construction as the in-memory builder, but produces DiskCacheProcereDataModel
        // instances; the connection is likewise released in finally.
        try {

            //构造需要返回的数据.
            int nsize = outParameterList.size();
            ProcedureDataModel[] result = new ProcedureDataModel[nsize];
            for (int i = 0; i < nsize; i++) {
                StoreProcedureParameter param = (StoreProcedureParameter) this.outParameterList.get(i);
                DiskCacheProcereDataModel model = null;

                if (param.getValue() instanceof ResultSetMetaDataEx) {
                    ResultSetMetaDataEx metaEx = (ResultSetMetaDataEx) param.getValue();
                    int colCount = metaEx.getColumnCount();    //总列数
                    String[] names = metaEx.getColumnName();    //所有列名
                    model = new DiskCacheProcereDataModel(param, colCount, names);
                } else {
                    List row_list = new ArrayList();
                    row_list.add(new Object[] {param.getValue()});
                    param.setRow_list(row_list);

                    model = new DiskCacheProcereDataModel(param,
                            1, new String[] {param.getName()});
                }

                result[i] = model;
            }
            return result;
        } catch (Exception e1) {
            FRContext.getLogger().info(Inter.getLocText("Utils-Can_not_find_the_corresponding_TableData"));
        } finally {
            release();
        }
        return new ProcedureDataModel[0];
    }


    /**
     * 取得连接.
     *
     * @return 连接
     */
    public com.fr.data.impl.Connection getDatabaseConnection() {
        return database;
    }

    /**
     * 设置连接
     *
     * @param database 连接
     */
    public void setDatabaseConnection(com.fr.data.impl.Connection database) {
        this.database = database;
    }

    /**
     * Splits query on dots and keeps at most the last two segments as the Table parts, so "a.b.c"
     * uses "b" and "c". A single segment becomes a one-part Table. The dialect quotes the name,
     * and count placeholders follow: 0 gives "()", 3 gives "(?,?,?)".
     */
    public String getCallQuery(Dialect dialect, int count) {
        StringBuffer sb = new StringBuffer();
        sb.append("{call ");
        String[] tmpStr = query.split("\\.");
        Table table = null;
        if (tmpStr.length > 1) {
            table = new Table(tmpStr[tmpStr.length - 2], tmpStr[tmpStr.length - 1]);
        } else {
            table = new Table(tmpStr[0]);
        }

        sb.append(dialect.table2SQL(table) + "(");
        for (int i = 0; i < count; i++) {
            sb.append('?');
            if (i != count - 1) {
                sb.append(',');
            }
        }
        sb.append(')');
        sb.append("}");
        return sb.toString();
    }

    /**
     * 取得sql
     *
     * @return sql语句
     */
    public String getQuery() {
        return query;
    }

    /**
     * 设置sql
     *
     * @param query sql语句
     */
    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * 取得参数列表
     *
     * @return 参数列表
     */
    public StoreProcedureParameter[] getParameters() {
        // Returns the field itself, so callers and clones see changes made to its elements.
        return (StoreProcedureParameter[]) parameters;
    }


    /**
     * Concatenates each parameter's toString, such as "[name:a][type:4][schema:1][value:5]", which
     * is the format setParameterList reads back.
     */
    private String getParameterListString() {
        StringBuffer ParaString = new StringBuffer();
        for (int i = 0; i < parameters.length; i++) {
            ParaString.append(parameters[i].toString());
        }
        return ParaString.toString();
    }

    /**
     * Expects the toString format, four "]"-terminated fields per parameter in the order name,
     * type, schema, value, each read after its first ':'. A trailing incomplete group is
     * ignored.
     */
    private void setParameterList(String Para) {
        String[] paras = Para.split("]");
        // Sized from whole groups of four, which matches the trailing-group rule of the loop
        // below.
        StoreProcedureParameter[] pars = new StoreProcedureParameter[paras.length / 4];
        for (int i = 0; i + 3 < paras.length; i += 4) {
            StoreProcedureParameter para = new StoreProcedureParameter();
            String name = paras[i];
            String type = paras[i + 1];
            String schema = paras[i + 2];
            String value = paras[i + 3];
            // Keeps everything after the first ':', so a name containing further colons keeps
            // them. The type is set before the value because setValue converts strings using the
            // current type. "[name:a][type:4][schema:1][value:5]" gives name "a", type 4, schema 1
            // and Integer value 5.
            para.setName(name.substring(name.indexOf(':') + 1));
            para.setSchema(Integer.parseInt(schema.substring(schema.indexOf(':') + 1)));
            para.setType(Integer.parseInt(type.substring(type.indexOf(':') + 1)));
            para.setValue(value.substring(value.indexOf(':') + 1));

            pars[i / 4] = para;
        }
        setParameters(pars);
    }

    /**
     * 设置参数列表
     *
     * @param parameters 参数列表
     */
    public void setParameters(StoreProcedureParameter[] parameters) {
        this.parameters = parameters;
    }


    public List getOutParameterList() {
        return this.outParameterList;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    /**
     * Sharing needs the class-wide availability check and this instance's flag; either one false
     * sends creatDataModel down the direct path.
     */
    public boolean isShareTableData() {
        return shareAvailable && share;
    }


    public int getMaxMemRowCount() {
        return maxMemRowCount;
    }

    public void setMaxMemRowCount(int maxMemRowCount) {
        this.maxMemRowCount = maxMemRowCount;
    }


    /**
     * 读取
     *
     * @param reader 解析器
     */
    public void readXML(XMLableReader reader) {
        // Handles one child element per invocation. Attributes defaults to share false and
        // maxMemRowCount -1. A Connection element is read only when it has a class attribute.
        // "ParamterList" must match the tag spelled the same way in writeXML.
        if (reader.isChildNode()) {
            String tmpString = reader.getTagName();

            if ("Attributes".equals(tmpString)) {
                //保存select数据是否共享
                this.setShare(reader.getAttrAsBoolean("share", false));
                //最大内存行数
                this.setMaxMemRowCount(reader.getAttrAsInt("maxMemRowCount", -1));
            }

            if ("Connection".equals(tmpString)) {
                if (reader.getAttrAsString("class", null) != null) {
                    setDatabaseConnection(DataXMLUtils.readXMLConnection(reader));
                }
            } else if ("Query".equals(tmpString)) {
                String query_string = null;
                if ((query_string = reader.getElementValue()) != null) {
                    setQuery(query_string);
                }
            } else if ("ParamterList".equals(tmpString)) {
                String parameters_string = null;
                if ((parameters_string = reader.getElementValue()) != null) {
                    setParameterList(parameters_string);
                }
            }
        }
    }

    /**
     * 输出
     *
     * @param writer 输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        // share is written only when true, matching the false default on reading; maxMemRowCount
        // is always written, and the Connection element is skipped when database is null.
        writer.startTAG("Attributes");
        //保存select数据是否共享
        if (share) {
            writer.attr("share", share);
        }
        writer.attr("maxMemRowCount", this.getMaxMemRowCount())
                .end();
        if (database != null) {
            DataXMLUtils.writeXMLConnection(writer, database);
        }
        writer.startTAG("Query")
                .textNode(getQuery()).end();
        writer.startTAG("ParamterList")
                .textNode(getParameterListString()).end();
    }

    public String toString() {
        return XML_TAG;
    }

    /**
     * 克隆
     *
     * @return 复制的对象
     * @throws CloneNotSupportedException 如果clone不支持
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone makes a shallow copy, so database and the parameters array stay shared with
        // the original. outParameterList is replaced so clones do not share call results.
        StoreProcedure cloned = (StoreProcedure) super.clone();
        cloned.setDatabaseConnection(this.getDatabaseConnection());
        cloned.setParameters(this.getParameters());
        cloned.setQuery(this.getQuery());
        cloned.setMaxMemRowCount(this.getMaxMemRowCount());
        cloned.outParameterList = new ArrayList();
        return cloned;
    }

    /**
     * 读取resultset.
     */
    public synchronized List readList(StoreProcedureParameter out,
                                      ResultSet rs, ResultSetMetaData meta,
                                      Dialect dialect) throws TableDataException, SQLException {


        // The column count comes from out's value, so out must already hold a ResultSetMetaDataEx;
        // every row is read into an Object[] of that width.
        List v = new ArrayList();

        int colCount = ((ResultSetMetaDataEx) out.getValue()).getColumnCount();    //总列数
        try {
            int[] type_array = new int[colCount];
            if (meta != null) {
                for (int m = 0; m < colCount; m++) {
                    type_array[m] = meta.getColumnType(m + 1);
                }
            }

            // With Oracle10gDialect, DATE columns are read with getTimestamp; every other column,
            // and every column under other dialects, uses getObject.
            boolean canDebug = dialect instanceof Oracle10gDialect;
            while (rs.next()) {
                Object[] object = new Object[colCount];
                for (int j = 0; j < colCount; j++) {
                    try {
                        if (canDebug) {
                            // Oracle下DATE类型的列用getTimestamp取值
                            if (type_array[j] == Types.DATE) {
                                object[j] = rs.getTimestamp(j + 1);
                            } else {
                                object[j] = rs.getObject(j + 1);
                            }
                        } else {
                            object[j] = rs.getObject(j + 1);
                        }
                    } catch (SQLException ex) {
                        // A column that fails to read becomes null and the row is still kept.
                        object[j] = null;
                    }
                }
                v.add(object);
            }
            return v;
        } catch (Exception e) {
            // Any other failure releases the connection and statement, logs the cause if present,
            // and rethrows it as a TableDataException.
            try {
                release();
            } catch (Exception ex) {
                FRContext.getLogger().error("Error happens while releaseConnection");
            }
            if (e.getCause() != null) {
                FRContext.getLogger().error("Caused By:" + e.getCause().getMessage(), e.getCause());
            }
            throw new TableDataException(e.getMessage(), e);
        }
    }
}
