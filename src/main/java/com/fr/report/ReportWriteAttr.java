/*
 * Holds a report's write-back settings: an ordered list of submiters, a parallel list of their
 * names, and a list of value verifiers. submit runs the submiters in list order. Built-in and free
 * SQL submiters share one JDBC connection per database name. If any step fails, every open
 * connection is rolled back; a finally block then commits and closes them all. readXML rebuilds
 * the lists from child nodes, including older tag formats, and writeXML writes all submiters and
 * then all verifiers inside one ReportWriteAttr element. clone gives the copy its own lists,
 * cloning each submiter and verifier.
 */
package com.fr.report;

import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Inter;
import com.fr.base.XMLable;
import com.fr.base.core.LicenseStore;
import com.fr.base.core.util.license.License;
import com.fr.base.write.DBManipulation;
import com.fr.base.write.ValueVerifier;
import com.fr.base.write.WriteException;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableDataSource;
import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.report.write.BuiltInSQLSubmiter;
import com.fr.report.write.ClassSubmiter;
import com.fr.report.write.FreeSQLSubmiter;
import com.fr.report.write.Submiter;
import com.fr.util.Utils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 在线报表的数据写回属性, 分为两部分, 一部分是Submiter List, 一部分是Verifier.
 * Submiter是当用户确定(submit)时提交数据到数据库的对象, Verifier是当用户修改单元格内容时检测内容的对象.
 * Submiter和Verifier都可以扩展的
 */
public class ReportWriteAttr implements XMLable {

    /**
     * Name of the element that writeXML opens to wrap every submiter and verifier.
     */
    public static final String XML_TAG = "ReportWriteAttr";

    /* List : 记录所有 数据回写对象 的 名字之列表 */
    private List submiterNameList = new ArrayList();
    /* List : 记录所有 数据回写对象 之列表 */
    private List submiterList = new ArrayList();
    /* List : 记录所有 检测对象 之列表 */
    private List valueVerifierList = new ArrayList();

    /**
     * 构造
     */
    public ReportWriteAttr() {
    }

    /**
     * 得到当前多少Submiter(数据回写对象)
     * @return 当前多少Submiter(数据回写对象)
     */
    public int getSubmiterCount() {
        return submiterList.size();
    }

    /**
     * 得到一个Submiter(数据回写对象)
     * @param index Submiter(数据回写对象)的索引
     * @return Submiter(数据回写对象)
     */
    public Submiter getSubmiter(int index) {
        return (Submiter) submiterList.get(index);
    }

    /**
     * 添加一个Submiter(数据回写对象),名字为空.
     *
     *
     * @param submiter Submiter(写回对象)
     */
    public void addSubmiter(Submiter submiter) {
        // The submiter list and name list are kept index-aligned: every add appends to both, so
        // getSubmiterNameList(i) names getSubmiter(i).
        submiterList.add(submiter);
        // An unnamed submiter gets the empty string, which writeXML still writes out as its name
        // attribute.
        submiterNameList.add("");
    }

    /**
     * 添加一个Submiter(数据回写对象),用用户输入的名字.
     * @param name 名字
     * @param submiter Submiter(写回对象)
     */
    public void addSubmiter(String name, Submiter submiter) {
        submiterList.add(submiter);
        submiterNameList.add(name);
    }

    /**
     * 清除掉所有Submiter(写回对象)
     */
    public void clearSubmiters() {
        // Both lists are cleared together so their indexes stay aligned.
        submiterList.clear();
        submiterNameList.clear();
    }

    /**
     * 得到submiter(写回对象)的名字
     * @param index submiter(写回对象)的索引
     * @return submiter(写回对象)的名字
     */
    public String getSubmiterNameList(int index) {
        // The index must be valid for the submiter list too; an out-of-range index throws
        // IndexOutOfBoundsException from ArrayList.
        return (String) submiterNameList.get(index);
    }

    /**
     * 添加一个Verifier
     * @param verifier 校验者
     */
    public void addValueVerifier(ValueVerifier verifier) {
        valueVerifierList.add(verifier);
    }

    /**
     * 去除掉一个Verifier
     * @param index 校验的索引
     */
    public void removeValueVerifier(int index) {
        // Removing a verifier shifts every later verifier down by one index.
        valueVerifierList.remove(index);
    }

    /**
     * 获取当前多少个Verifier
     * @return verifier的个数
     */
    public int getValueVerifierCount() {
        return valueVerifierList.size();
    }

    /**
     * 获取编号为index的Verifier
     * @param index  索引
     * @return 编号为index的Verifier
     */
    public ValueVerifier getValueVerifier(int index) {
        return (ValueVerifier) valueVerifierList.get(index);
    }

    /**
     * 清除掉所有的校验
     */
    public void clearValueVerifiers() {
        valueVerifierList.clear();
    }

    /**
     * 提交数据处理
     * @param workBook 工作表
     * @param ds       数据集
     * @param pl       参数
     * @throws WriteException 数据写回异常
     */
    public void submit(WriteECReport workBook, TableDataSource ds, Map pl) throws WriteException {

        // With no submiters, no connection is opened and only an info message is logged.
        if (submiterList.size() > 0) {
            // Maps a database connection name to its open Connection, so two submiters on the same
            // database share one connection and are committed together at the end.
            Map connectionMap = new HashMap();

            // finally to ensure all connection to be closed!
            try {
                for (int i = 0, len = submiterList.size(); i < len; i++) {
                    // 不支持时只执行第一个Submiter
                    if (!License.SUPPORT_ADVANCED_ONLINE_WRITER.isSupported()) {
                        // Without this license feature only index 0 runs; for example, with three
                        // submiters the loop breaks at i = 1 and skips the second and third.
                        if (i > 0)
                            break;
                    }
                    Submiter submiter = (Submiter) submiterList.get(i);
                    try {
                        // Stays null for submiters that are neither built-in nor free SQL, and for
                        // a built-in one without DML config; setConnection then receives null.
                        Connection conn = null;
                        if (submiter instanceof BuiltInSQLSubmiter) {

                            BuiltInSQLSubmiter sumiter = (BuiltInSQLSubmiter) submiter;
                            DBManipulation dbm = sumiter.getDBManipulation();
                            // A built-in submiter gets a connection only when its DML config is
                            // present.
                            if (dbm.getDmlConfig() != null) {
                                String DBConnectionName = dbm.getDBName();
                                NameDatabaseConnection dc = new NameDatabaseConnection(DBConnectionName);
                                // Reuses the connection already opened for this database name by
                                // an earlier submiter.
                                conn = (Connection) connectionMap.get(DBConnectionName);
                                if (conn == null) {
                                    try {
                                        // The new connection is cached only if creation succeeds,
                                        // so a failed name is not stored.
                                        conn = dc.createConnection();
                                        connectionMap.put(DBConnectionName, conn);
                                    } catch (Exception e) {
                                        throw new WriteException(Inter.getLocText("Utils-Can_not_create_connection") + ":" + dbm.getDBName() + "\n" + e.getMessage(), e);
                                    }
                                }
                            }
                        } else if (submiter instanceof FreeSQLSubmiter) {

                            FreeSQLSubmiter sumiter = (FreeSQLSubmiter) submiter;

                            String DBConnectionName = sumiter.getDBName();
                            NameDatabaseConnection dc = new NameDatabaseConnection(DBConnectionName);
                            conn = (Connection) connectionMap.get(DBConnectionName);
                            if (conn == null) {
                                try {
                                    conn = dc.createConnection();
                                    // Keyed by the same database name as the lookup above, so
                                    // later submiters on this database reuse it.
                                    connectionMap.put(sumiter.getDBName(), conn);
                                } catch (Exception e) {
                                    DBUtils.rollback(conn);
                                    throw new WriteException("can't connect to Database: "
                                        + sumiter.getDBName() + "\n" + e.getMessage(), e);
                                }
                            }
                        }

                        // The connection must be set before execute, because execute runs against
                        // it.
                        submiter.setConnection(conn);
                        submiter.execute(workBook, ds, pl);
                    } catch (Exception e) {
                        // Roll back all connections.
                        Iterator iterator = connectionMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry entry = (Map.Entry) iterator.next();
                            Connection conn = (Connection) entry.getValue();
                            DBUtils.rollback(conn);
                        }
                        // The wrapped exception leaves the method only after the finally block
                        // below has run.
                        throw new WriteException("submiter error happens.\n" + e.getMessage(), e);
                    }
                }
            } finally {
                // 提交并关闭所有connection
                Iterator iterator = connectionMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    Connection conn = (Connection) entry.getValue();
                    try {
                        if (conn == null || conn.isClosed()) {
                            continue;
                        }
                        try {
                            // With autocommit on, each statement was already committed when it
                            // ran, so no explicit commit is made.
                            if (!conn.getAutoCommit()) {
                                conn.commit();
                            }
                        } catch (SQLException e) {
                            // If a commit fails, this connection is rolled back, and every
                            // connection not yet visited is rolled back and closed. Later
                            // databases are therefore never committed after an earlier commit
                            // fails.
                            DBUtils.rollback(conn);
                            while (iterator.hasNext()) {
                                Connection conn2 = (Connection) ((Map.Entry) iterator.next()).getValue();
                                DBUtils.rollback(conn2);
                                DBUtils.closeConnection(conn2);
                            }
                            // The inner finally still closes the connection whose commit failed
                            // before this exception propagates.
                            throw new WriteException("Could not commit to Database : "
                                + entry.getKey() + "\n" + e.getMessage(), e);
                        }
                    } catch (SQLException e) {
                        // A SQLException from isClosed or getAutoCommit is only logged, and the
                        // loop moves on to the next connection.
                        FRContext.getLogger().error(e.getMessage(), e);
                    } finally {
                        // Closes the current connection whether the commit succeeded, was skipped
                        // or failed.
                        DBUtils.closeConnection(conn);
                    }
                }

            }
        } else {
            FRContext.getLogger().info("No Sumbiter defined!");
        }
    }


    /**
     * Only child nodes are handled; each recognised tag adds one submiter or verifier, and unknown
     * tags are ignored.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tmpName = reader.getTagName();
            // A Submiter node needs both a class and a name attribute; if either is missing, the
            // node is dropped without a log entry.
            if ("Submiter".equals(tmpName)) {
                String clsName = null;
                String tmp = reader.getAttrAsString("class", null);
                if (tmp != null) {
                    clsName = tmp;
                }
                if (clsName == null) {
                    return;
                }

                String name = null;
                tmp = reader.getAttrAsString("name", null);
                if (tmp != null) {
                    name = tmp;
                }
                if (name == null) {
                    return;
                }
                Submiter valveObject = null;
                // Built-in submiter types are matched by class-name suffix, so any package prefix
                // is accepted for them.
                if (clsName.endsWith(".BuiltInSQLSubmiter")) {
                    valveObject = new BuiltInSQLSubmiter();
                } else if (clsName.endsWith(".FreeSQLSubmiter")) {
                    valveObject = new FreeSQLSubmiter();
                } else if (clsName.endsWith(".ClassSubmiter")) {
                    valveObject = new ClassSubmiter();
                } else {
                    try {
                        // Any other class is loaded through LicenseStore and built with its no-arg
                        // constructor, and it must implement Submiter. If loading or the cast
                        // fails, the error is logged and the node is skipped.
                        valveObject = (Submiter) LicenseStore.loadClass(clsName)
                                .newInstance();
                    } catch (Exception e) {
                        FRContext.getLogger().errorWithServerLevel("Load class with name: " + tmp, e);
                        return;
                    }
                }
                // The new submiter reads its own nested content before it is added under its name.
                reader.readXMLObject(valveObject);
                this.addSubmiter(name, valveObject);
            } else if ("VV".equals(tmpName)) {
                // A VV node is a verifier that reads its own XML.
                addValueVerifier((ValueVerifier) reader.readXMLObject(new ValueVerifier()));
            } else if ("ValueVerifier".equals(tmpName)) {
                // A ValueVerifier node uses an older layout: a type attribute, defaulting to 0,
                // and a body holding a formula and a message joined by ",,.,,".
                ValueVerifier valueVerifier = new ValueVerifier();
                valueVerifier.setType(reader.getAttrAsInt("type", 0));
                String tmp;
                if ((tmp = reader.getElementValue()) != null) {
                    String splitString[] = Utils.splitString(tmp, ",,.,,");
                    // Only a body that splits into exactly two parts sets the formula (first part)
                    // and message (second part); otherwise the verifier keeps just its type.
                    if ((splitString == null) || (splitString.length != 2)) {
                        /* Nothing ! */
                    } else {
                        valueVerifier.setFormula(new Formula(splitString[0]));
                        valueVerifier.setMessage(splitString[1]);
                    }
                }
                // The verifier is added even when its body was missing or malformed.
                addValueVerifier(valueVerifier);
            } else if ("WriteSQLAttr".equals(tmpName) || "InsertAttr".equals(tmpName)) {
                // Older WriteSQLAttr and InsertAttr nodes become an unnamed built-in submiter,
                // read through readOldXML.
                BuiltInSQLSubmiter sumiter = new BuiltInSQLSubmiter();
                sumiter.readOldXML(reader);//兼容老的内置
                this.addSubmiter(sumiter);
            }

        }

    }


    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        int submiterCount = getSubmiterCount();
        for (int i = 0; i < submiterCount; i++) {
            Submiter valveObject = getSubmiter(i);
            // The class attribute is the fully qualified class name that readXML later matches by
            // suffix or loads by name. The name comes from the index-aligned name list.
            writer.startTAG("Submiter")
                    .attr("class", valveObject.getClass().getName())
                    .attr("name", this.getSubmiterNameList(i));
            valveObject.writeXML(writer);
            writer.end();
        }

        int vvCount = getValueVerifierCount();
        for (int i = 0; i < vvCount; i++) {
            ValueVerifier verifier = getValueVerifier(i);
            // Each verifier writes its own element, after all submiters; readXML accepts children
            // in any order.
            verifier.writeXML(writer);
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone is shallow, so the copy would share all three lists with the original until
        // they are replaced below.
        ReportWriteAttr cloned = (ReportWriteAttr) super.clone();

        if (this.submiterList != null) {
            cloned.submiterList = new ArrayList();
            for (int i = 0; i < this.submiterList.size(); i++) {
                Submiter val = (Submiter) this.submiterList.get(i);
                // Each submiter is cloned, so edits to the copy do not reach the original's
                // submiters.
                cloned.submiterList.add(val.clone());
            }
        }
        if (this.submiterNameList != null) {
            cloned.submiterNameList = new ArrayList();
            // The names are Strings, so copying the references is enough.
            cloned.submiterNameList.addAll(this.submiterNameList);
        }
        if (this.valueVerifierList != null) {
            cloned.valueVerifierList = new ArrayList();
            for (int i = 0; i < this.valueVerifierList.size(); i++) {
                ValueVerifier val = (ValueVerifier) this.valueVerifierList.get(i);
                // Each verifier is cloned, like the submiters.
                cloned.valueVerifierList.add(val.clone());
            }
        }
        return cloned;
    }

}
