/*
 * Serializes data-layer objects to and from XML: connections, table data, stored procedures,
 * dictionaries, conditions, comparators, data sources and data functions. Each write method opens
 * a tag named for the object's kind and adds an optional name attribute. It then adds a class
 * attribute holding the runtime class name, lets the object write its own body, and closes the
 * tag. The read methods take that class attribute and map known class-name suffixes, older ones
 * included, to concrete types. Any other class is instantiated reflectively through LicenseStore,
 * and the reader then fills the new object from the current node.
 */
package com.fr.data.core;

import com.fr.base.ClassComparator;
import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.LicenseStore;
import com.fr.base.file.DatasourceManager;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.TableData;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.Condition;
import com.fr.data.condition.FormulaCondition;
import com.fr.data.condition.ListCondition;
import com.fr.data.condition.ObjectCondition;
import com.fr.data.core.define.DataSource;
import com.fr.data.core.define.FileDataSource;
import com.fr.data.core.define.URLDataSource;
import com.fr.data.impl.Connection;
import com.fr.data.impl.CustomDictionary;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.DatabaseDictionary;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.JNDIDatabaseConnection;
import com.fr.data.impl.MultiTDTableData;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.data.impl.NameTableData;
import com.fr.data.impl.RecursionTableData;
import com.fr.data.impl.TableDataDictionary;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.NoneFunction;
import com.fr.util.Utils;

import java.util.Comparator;

public class DataXMLUtils {

    /**
     * 私有构造函数.
     */
    private DataXMLUtils() {
    }

    /**
     * 将Connection对象写成XML.
     * @param writer 打印输出
     * @param dc Connection对象
     */
    public static void writeXMLConnection(XMLPrintWriter writer, Connection dc) {
        // Delegates with a null name, so no name attribute is written.
        writeXMLConnection(writer, dc, null);
    }

    /**
     * 将Connection对象写成XML.
     * @param writer 打印输出
     * @param dc Connection对象
     * @param name 名称
     */
    public static void writeXMLConnection(XMLPrintWriter writer, Connection dc, String name) {
        // A null connection produces no element at all, not an empty tag.
        if (dc == null) return;

        writer.startTAG("Connection");

        if (name != null) writer.attr("name", name);

        // readXMLConnection uses this runtime class name to choose which type to rebuild.
        writer.attr("class", dc.getClass().getName());

        // The connection writes its own attributes and children inside the open tag, and end()
        // must follow to close it.
        dc.writeXML(writer);

        writer.end();
    }

    /**
     * 将TableData对象写成XML.
     * @param writer 打印输出
     * @param t0 TableData对象
     */
    public static void writeXMLTableData(XMLPrintWriter writer, TableData t0) {
        // Same as passing a null name and sourceNeedFree false.
        writeXMLTableData(writer, t0, false);
    }

    /**
     * 将TableData对象写成XML.
     * @param writer 打印输出
     * @param t0 TableData对象
     * @param sourceNeedFree 是否同时导出数据源
     */
    public static void writeXMLTableData(XMLPrintWriter writer, TableData t0, boolean sourceNeedFree) {
        writeXMLTableData(writer, t0, null, sourceNeedFree);
    }

    /**
     * 将TableData对象写成XML.
     * @param writer 打印输出
     * @param t0 TableData对象
     * @param name 名称
     */
    public static void writeXMLTableData(XMLPrintWriter writer, TableData t0, String name) {
        writeXMLTableData(writer, t0, name, false);
    }

    /**
     * 将TableData对象写成XML.
     * @param writer 输出流
     * @param t0 TableData对象
     * @param name 名称
     * @param sourceNeedFree 是否同时导出数据源
     */
    public static void writeXMLTableData(XMLPrintWriter writer, TableData t0, String name, boolean sourceNeedFree) {
        // A null table data writes nothing. Only MultiTDTableData and RecursionTableData respond
        // to sourceNeedFree.
        if (t0 == null) return;

        writer.startTAG("TableData");

        if (name != null) writer.attr("name", name);

        writer.attr("class", t0.getClass().getName());
        // 对多层数据集，递归数据集导出数据源.
        if (sourceNeedFree && t0 instanceof MultiTDTableData) {
            ((MultiTDTableData)t0).writeXMLWithSource(writer);
        } else if (sourceNeedFree && t0 instanceof RecursionTableData) {
            ((RecursionTableData)t0).writeXMLWithSource(writer);
        } else {
            // Reached by every other table data type whatever the flag, and by the two types above
            // when sourceNeedFree is false.
            t0.writeXML(writer);
        }

        writer.end();
    }


    /**
     * Writes a StoreProcedure element with the same layout as the other writers: an optional name,
     * the runtime class name, then the procedure's own XML. A null procedure writes nothing.
     */
    public static void writeXMLStoreProcedure(XMLPrintWriter writer, StoreProcedure t0, String n) {
        if (t0 == null) return;

        writer.startTAG("StoreProcedure");

        if (n != null) writer.attr("name", n);

        writer.attr("class", t0.getClass().getName());

        t0.writeXML(writer);

        writer.end();
    }

    /**
     * 将Dictionary对象写成XML.
     * @param writer 打印输出
     * @param dt Dictionary对象
     */
    public static void writeXMLDictionary(XMLPrintWriter writer, Dictionary dt) {
        // Delegates with no name attribute.
        writeXMLDictionary(writer, dt, null);
    }

    /**
     * 将Dictionary对象写成XML.
     * @param writer 打印输出
     * @param dt Dictionary对象
     * @param n 名字
     */
    public static void writeXMLDictionary(XMLPrintWriter writer, Dictionary dt, String n) {
        if (dt == null) return;

        writer.startTAG("Dictionary");

        if (n != null) writer.attr("name", n);

        writer.attr("class", dt.getClass().getName());

        dt.writeXML(writer);

        writer.end();
    }

    /**
     * 读取XML，创建DataFunction.
     * @param className 类名
     * @return 数据函数
     */
    public static DataFunction readXMLDataFunction(String className) {
        // 对以前的函数包名做兼容.
        className = Utils.replaceAllString(className, "com.fr.data.function", "com.fr.data.impl.function");
        // Runs after the first rename, so a name in the oldest package moves two steps:
        // com.fr.data.function.X becomes com.fr.data.impl.function.X and then
        // com.fr.data.util.function.X. Swapping the two calls would leave such names in the middle
        // package.
        className = Utils.replaceAllString(className,
                "com.fr.data.impl.function", "com.fr.data.util.function");

        try {
            // Needs a public no-argument constructor. If loading or instantiation fails, the error
            // is logged and a NoneFunction is returned instead of null.
            return (DataFunction)LicenseStore.loadClass(className)
                    .newInstance();
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }

        return new NoneFunction();
    }

    /**
     * 读取Connection.
     * @param reader 解析
     * @return Connection
     */
    public static Connection readXMLConnectionMap(XMLableReader reader) {
        // Reads a node of named Connection children and registers each connection in the singleton
        // DatasourceManager as a side effect.
        final DatasourceManager datasourceManager = DatasourceManager.getInstance();
        XMLObject xml = new XMLObject(null) {

            public void readXML(XMLableReader in) {
                // Clearing on the attribute callback makes the loaded list replace the manager's
                // existing connections rather than add to them.
                if (in.isAttr()) {
                    datasourceManager.clearAllConnection();
                }

                if (in.isChildNode()) {
                    if ("Connection".equals(in.getTagName())) {
                        String connectionName = null;
                        Connection conn = null;

                        String s = null;
                        if ((s = in.getAttrAsString("name", null)) != null) connectionName = s;

                        // A Connection child without a name attribute is skipped, since the
                        // manager stores connections by name.
                        if (connectionName == null) return;

                        // The child's own class attribute decides the concrete connection type.
                        conn = DataXMLUtils.readXMLConnection(in);

                        datasourceManager.putConnection(connectionName, conn);
                    }
                }
            }
        };

        reader.readXMLObject(xml);

        return (Connection)xml.getObject();
    }

    /**
     * 读取数据连接
     * @param reader 解析xml
     * @return Connection
     */
    public static Connection readXMLConnection(XMLableReader reader) {
        // Returns null when the class attribute is missing, or when the class cannot be loaded or
        // instantiated; only the second case is logged.
        Connection dc = null;

        String className;
        if ((className = reader.getAttrAsString("class", null)) != null) {
            // indexOf > 0 matches the marker anywhere after the first character. So
            // com.fr.data.impl.JDBCDatabaseConnection and names ending in .JDBCDatabase both take
            // this branch, and the JNDI test works the same way.
            if (className.indexOf(".JDBCDatabase") > 0) {
                dc = new JDBCDatabaseConnection();
            } else if (className.indexOf(".JNDIDatabase") > 0) {
                dc = new JNDIDatabaseConnection();
            } else if (className.endsWith(".NameDatabase")) {
                dc = new NameDatabaseConnection();
            } else {
                try {
                    dc = (Connection)LicenseStore.loadClass(className).newInstance();
                } catch (Exception e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            }

            // Only a connection that was actually created is populated from the node.
            if (dc != null) reader.readXMLObject(dc);
        }

        return dc;
    }

    /**
     * 读取表格数据.
     * @param reader xml解析
     * @return 表格数据
     */
    public static TableData readXMLTableData(XMLableReader reader) {
        // Returns null when there is no class attribute or when reflective loading fails, and that
        // failure is not logged.
        TableData td = null;

        String className;
        if ((className = reader.getAttrAsString("class", null)) != null) {
            // Names ending in .TableData$1 map to the shared EMPTY_TABLEDATA constant. The node is
            // not read into it, so that shared instance is left unchanged.
            if (className.endsWith(".TableData$1")) {
                td = TableData.EMPTY_TABLEDATA;
            } else {
                // Accepts the DBTableData name, JDBCTableData under any package, and the bare
                // unqualified JDBCTableData; all three are rebuilt as DBTableData.
                if (className.endsWith(".DBTableData") || className.endsWith(".JDBCTableData") ||
                        className.equals("JDBCTableData")) {
                    td = new DBTableData();
                } else if (className.endsWith(".EmbeddedTableData")) {
                    td = new EmbeddedTableData();
                } else if (className.endsWith(".NameTableData")) {
                    td = new NameTableData();
                } else {
                    try {
                        td = (TableData)LicenseStore.loadClass(className)
                                .newInstance();
                    } catch (Exception e) {
                        return null;
                    }
                }

                reader.readXMLObject(td);
            }
        }

        return td;
    }

    /**
     * Rebuilds a Dictionary from its class attribute, mapping several suffix spellings (for
     * example .TableDataMap, .DBMap, .ListMap) to the three built-in types. It returns null only
     * when the class attribute is absent.
     */
    public static Dictionary readXMLDictionary(XMLableReader reader) {
        Dictionary dict = null;

        String className;
        if ((className = reader.getAttrAsString("class", null)) != null) {
            if (className.endsWith(".TableDataDictionary") || className.endsWith(".TableDataDict") ||
                    className.endsWith(".TableDataMap")) {
                dict = new TableDataDictionary();
            } else if (className.endsWith(".DatabaseDictionary") || className.endsWith(".DBDict") ||
                    className.endsWith(".DBMap") || className.endsWith(".JDBCMap") ||
                    className.endsWith(".SimpleDBMap")) {
                dict = new DatabaseDictionary();
            } else if (className.endsWith(".CustomDictionary") || className.endsWith(".CustomDict") ||
                    className.endsWith(".CustomMap") || className.endsWith(".ListMap")) {
                dict = new CustomDictionary();
            } else {
                try {
                    dict = (Dictionary)LicenseStore.loadClass(className)
                            .newInstance();
                } catch (Exception e) {
                    // An unloadable dictionary class is logged and replaced by an empty
                    // CustomDictionary, which is then read from the same node.
                    FRContext.getLogger().error(e.getMessage(), e);
                    dict = new CustomDictionary();
                }
            }

            reader.readXMLObject(dict);
        }

        return dict;
    }

    /**
     * 从XML读取条件.
     * @param reader xml流
     * @return 条件
     */
    public static Condition readCondition(XMLableReader reader) {
        // Unlike readXMLCondition, there is no built-in type mapping and every class is loaded
        // reflectively. A failure either in loading or while reading the node is logged and yields
        // null.
        String className;
        if ((className = reader.getAttrAsString("class", null)) != null) {
            try {
                Condition condition = (Condition)LicenseStore.loadClass(className).newInstance();

                reader.readXMLObject(condition);

                return condition;
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }

        return null;
    }

    /**
     * 从XML读取Comparator.
     * @param reader xml流
     * @return 数据比较器
     */
    public static Comparator readXMLComparator(XMLableReader reader) {
        Comparator comparator = null;

        String className;
        if ((className = reader.getAttrAsString("class", null)) != null) {
            // Only ClassComparator is recognised by suffix. Anything else is loaded by name and
            // stays null if that fails.
            if (className.endsWith(".ClassComparator")) {
                comparator = new ClassComparator();
            } else {
                try {
                    comparator = (Comparator)LicenseStore.loadClass(className).newInstance();
                } catch (Exception e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            }

            // A comparator that is not XMLable keeps its default state because the node is not
            // read into it. A null comparator also fails this test.
            if (comparator instanceof XMLable) {
                reader.readXMLObject((XMLable)comparator);
            }
        }

        return comparator;
    }

    /**
     * 将Comparator装换成XML.
     * @param writer 输出流
     * @param comparator 比较器
     */
    public static void writeXMLComparator(XMLPrintWriter writer, Comparator comparator) {
        if (comparator == null) return;

        // startTAG returns the writer, so the class attribute is added to the new tag.
        writer.startTAG("Comparator").attr("class", comparator.getClass().getName());

        // A non-XMLable comparator is written as an empty element carrying only its class name,
        // which readXMLComparator can still instantiate.
        if (comparator instanceof XMLable) {
            ((XMLable)comparator).writeXML(writer);
        }

        writer.end();
    }

    /**
     * 从XML读取条件.
     * @param reader xml流
     * @return  条件
     */
    public static Condition readXMLCondition(XMLableReader reader) {
        // Returns null only when the class attribute is absent. An unloadable class is logged and
        // falls back to an empty ListCondition.
        Condition condition = null;

        String className;
        if ((className = reader.getAttrAsString("class", null)) != null) {
            if (className.endsWith(".CommonCondition")) {
                condition = new CommonCondition();
            } else if (className.endsWith(".FormulaCondition")) {
                condition = new FormulaCondition();
            } else if (className.endsWith(".ListCondition")) {
                condition = new ListCondition();
            } else if (className.endsWith(".ObjectCondition")) {
                condition = new ObjectCondition();
            } else {
                try {
                    condition = (Condition)LicenseStore.loadClass(className).newInstance();
                } catch (Exception e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                    condition = new ListCondition();
                }
            }

            if (condition instanceof XMLable) {
                reader.readXMLObject((XMLable)condition);
            }
        }

        return condition;
    }

    /**
     * 将条件转换成XML.
     * @param writer 输出流
     * @param condition 条件
     */
    public static void writeXMLCondition(XMLPrintWriter writer, Condition condition) {
        if (condition == null) return;

        writer.startTAG("Condition").attr("class", condition.getClass().getName());

        // Only XMLable conditions write a body, matching the check in readXMLCondition.
        if (condition instanceof XMLable) {
            condition.writeXML(writer);
        }

        writer.end();
    }

    /**
     * Trims whitespace from the class name before both the suffix tests and reflective loading, so
     * a padded attribute still resolves. Returns null when the attribute is missing or loading
     * fails.
     */
    public static DataSource readXMLDataSource(XMLableReader reader) {
        DataSource ds = null;
        String cn;
        if ((cn = reader.getAttrAsString("class", null)) != null) {
            String look = cn.trim();

            if (look.endsWith(".FileDataSource")) {
                ds = new FileDataSource();
            } else if (look.endsWith(".URLDataSource")) {
                ds = new URLDataSource();
            } else {
                try {
                    ds = (DataSource)LicenseStore.loadClass(look).newInstance();
                } catch (Exception e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            }

            if (ds instanceof XMLable) {
                reader.readXMLObject((XMLable)ds);
            }
        }

        return ds;
    }

    /**
     * Writes a DataSource element with its runtime class name and lets the source write its body;
     * a null source writes nothing. It is the counterpart of readXMLDataSource.
     */
    public static void writeXMLDataSource(XMLPrintWriter writer, DataSource ds) {
        if (ds == null) return;

        writer.startTAG("DataSource").attr("class", ds.getClass().getName());

        ds.writeXML(writer);

        writer.end();
    }
}
