/*
 * Builds a key/value dictionary from two columns of a data set, reusing key, value and condition
 * handling from FormulaDisplayDictionary. getDependence gathers the parameter names the dictionary
 * needs: the parent's, plus the data set's declared parameters. When a NameTableData wraps a plain
 * DBTableData that declares none, the names are parsed from its SQL instead. asTableData hands the
 * data to the parent when it is used, rendering template placeholders in that SQL through the
 * calculator. XML reading accepts an old and a new attribute tag and turns 1-based column indices
 * into 0-based ones.
 */
package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.core.DataXMLUtils;
import com.fr.script.Calculator;
import com.fr.util.BaseScriptUtils;
import com.fr.util.ParameterHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据字典，是将表中的两列数据存放在map中.
 */
public class TableDataDictionary extends FormulaDisplayDictionary {
    private TableData tableData;
    private transient List kvs;

    public TableDataDictionary() {
        // Defaults to the empty data set, with keys from column 0 and values from column 1.
        this(TableData.EMPTY_TABLEDATA, 0, 1);
    }

    public TableDataDictionary(TableData tableData, int keyIndex, int valueIndex) {
        this.setTableData(tableData);
        this.setKeyColumnIndex(keyIndex);
        this.setValueColumnIndex(valueIndex);
    }

    /**
     * 设置表数据
     *
     * @param tableData 表数据
     */
    public void setTableData(TableData tableData) {
        this.tableData = tableData;
    }

    /**
     * 获取表数据
     *
     * @return 表数据
     */
    public TableData getTableData() {
        return tableData;
    }

    public String[] getDependence(Calculator calculator) {
        ArrayList dependence = new ArrayList();
        String[] referenceParaNames = super.getDependence(calculator);
        if (referenceParaNames != null) {
            for (int i = 0; i < referenceParaNames.length; i++) {
                dependence.add(referenceParaNames[i]);
            }
        }
        if (tableData != null) {
            // For a NameTableData this call resolves and caches the wrapped data set, which the
            // instanceof check below depends on.
            Parameter ps[] = tableData.getParameters(calculator);
            if (ps == null || ps.length == 0) {
                //单纯SQL数据库数据集的参数则需要从Query里解析
                if (getTableData() instanceof NameTableData &&
                        ((NameTableData) getTableData()).getTableData() instanceof DBTableData) {
                    String query = ((DBTableData) ((NameTableData) getTableData()).getTableData()).getQuery();
                    ps = ParameterHelper.analyze4Parameters(query, true);
                    // This branch returns the query-derived names alone, not the parent names
                    // gathered above.
                    return BaseScriptUtils.getDependenceByParameter(ps);
                }
            } else {
                for (int i = 0; i < ps.length; i++) {
                    Parameter p = ps[i];
                    // Null entries and unnamed parameters are skipped; duplicates are not removed,
                    // so a name listed by both the parent and the data set appears twice.
                    if (p != null && p.getName() != null)
                        dependence.add(p.getName());
                }
            }
        }
        return (String[]) dependence.toArray(new String[0]);
    }

    protected TableData asTableData(Calculator calculator) {
        //单纯SQL数据库数据集的参数需要替换Query的参数
        if (getTableData() instanceof NameTableData &&
                ((NameTableData) getTableData()).getTableData() instanceof DBTableData) {
            DBTableData dbTableData = (DBTableData) ((NameTableData) getTableData()).getTableData();
            // Each call builds a new DBTableData on the same database, with the query rendered
            // against the calculator, leaving the stored query untouched.
            return new DBTableData(dbTableData.getDatabase(), TemplateUtils.renderTpl(calculator, dbTableData.getQuery()));
        } else {
            return getTableData();
        }
    }

    /**
     * 读取xml 内容
     *
     * @param reader xml文件读取器
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            //TableDataMapAttr是老版本，TableDataDictAttr是新的xml节点
            if ("TableDataDictAttr".equals(tagName) || "TableDataMapAttr".equals(tagName)) {
                String keyColumnIndex = reader.getAttrAsString("keyColumnIndex", null);
                if (keyColumnIndex != null) {
                    // Files store 1-based indices, e.g. keyColumnIndex="1" becomes 0; a
                    // non-numeric value throws NumberFormatException.
                    this.setKeyColumnIndex(Integer.parseInt(keyColumnIndex) - 1);//兼容 从1开始
                }
                String valueColumnIndex = reader.getAttrAsString("valueColumnIndex", null);
                if (valueColumnIndex != null) {
                    this.setValueColumnIndex(Integer.parseInt(valueColumnIndex) - 1);
                }
                String tableDataName = reader.getAttrAsString("tableDataName", null);
                if (null != tableDataName) {
                    // A tableDataName attribute gives a lazily resolved NameTableData; a nested
                    // TableData element read afterwards replaces it.
                    this.setTableData(new NameTableData(tableDataName));
                }
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String tn = reader.getTagName();
                            if ("TableData".equals(tn)) {
                                TableDataDictionary.this.setTableData(DataXMLUtils.readXMLTableData(reader));
                            }
                            if ("Condition".equals(tn)) {
                                // Sets the condition field inherited from the parent directly.
                                TableDataDictionary.this.condition = DataXMLUtils.readCondition(reader);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 输出(写)xml 内容<br>
     *
     * @param writer xml文件输出器
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // The data set is written nested inside TableDataDictAttr, which is where readXML's
        // TableData branch reads it back.
        writer.startTAG("TableDataDictAttr");

        DataXMLUtils.writeXMLTableData(writer, this.getTableData());

        writer.end();
    }

    /**
     * 判断两个数据模型是否相等，根据每个属性值是否相等.
     *
     * @param obj 另一个数据模型，与本对象进行比较.
     * @return 如果相等，返回true; 否则返回false.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TableDataDictionary)) {
            return false;
        }
        // Inherited state is compared first, and the data sets are compared only if that matches.
        boolean b = super.equals(obj);
        if (b) {
            TableDataDictionary tdm = (TableDataDictionary) obj;
            b = ComparatorUtils.equals(this.tableData, tdm.tableData);
        }
        return b;
    }

    /**
     * 返回描述字符串
     *
     * @return 包含表数据的描述字符串
     */
    public String toString() {
        return "TableDataDict[" + this.getTableData() + "]";
    }

    public Object clone() throws CloneNotSupportedException {
        // Relies on the parent's clone, so the copy shares the same tableData reference.
        return (TableDataDictionary) super.clone();
    }

}
