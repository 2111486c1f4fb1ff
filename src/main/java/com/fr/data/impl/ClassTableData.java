/*
 * Produces table data by instantiating a class chosen by name, then forwards data-model and
 * parameter requests to that instance. The instance is created on first use and cached. The class
 * name is saved as the className attribute of a ClassTableDataAttr XML element.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.XMLable;
import com.fr.base.core.A;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.AbstractParameterTableData;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.script.Calculator;

/**
 * 根据配置文档中的类名构造TableData
 */
public class ClassTableData extends AbstractParameterTableData implements XMLable {
    private String className;
    /**
     * Cached instance; it holds TableData.EMPTY_TABLEDATA after a failed creation, so creation is
     * not retried.
     */
    private TableData _tableData = null;

    /**
     * 构造函数
     */
    public ClassTableData() {
    }

    /**
     * 构造函数
     *
     * @param className 类名
     */
    public ClassTableData(String className) {
        this.setClassName(className);
    }

    /**
     * 返回类名
     *
     * @return 类名
     */
    public String getClassName() {
        return this.className;
    }

    /**
     * 设置类名
     *
     * @param className 类名
     */
    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * 创建TableData
     * 在Class里面把该类newInstance出来, 失败时返回TableData.EMPTY_TABLEDATA
     *
     * @return 根据类名创建出来的TableData
     */
    private TableData createTableData() {
        if (this._tableData == null) {
            try {

                // newInstance is called on the object returned for the class name, and the result
                // is cast to TableData; any exception, including a failed cast, is logged and
                // replaced by the empty table data.
                this._tableData = (TableData) A
                        .A(getClassName()).newInstance();
            } catch (Exception e) {
                FRContext.getLogger().error("ClassName: " + getClassName());
                FRContext.getLogger().error(e.getMessage(), e);
                this._tableData = TableData.EMPTY_TABLEDATA;
            }
        }
        return this._tableData;
    }

    public DataModel createDataModel(Calculator calculator) {
        return this.createTableData().createDataModel(calculator);
    }

    public Parameter[] getParameters(Calculator calculator) {
        return this.createTableData().getParameters(calculator);
    }

    public String toString() {
        return "ClassTableData[Class:" + this.getClassName() + "]";
    }

    /**
     * 重写一下equals
     *
     * @param obj obj
     * @return 是否相等
     */
    public boolean equals(Object obj) {
        return obj instanceof ClassTableData && super.equals(obj) &&
                ComparatorUtils.equals(this.className, ((ClassTableData) obj).className);
    }

    public Object clone() throws CloneNotSupportedException {
        // The clone shares only the class name and builds its own instance on first use.
        return new ClassTableData(this.getClassName());
    }


    /**
     * 从XML文件中读取一个ClassTableData
     *
     * @param reader
     */
    public void readXML(XMLableReader reader) {
        String cName;
        if (reader.isChildNode()) {
            if (reader.getTagName().equals("ClassTableDataAttr")) {
                // Elements other than ClassTableDataAttr, or a missing className attribute, leave
                // the current name unchanged.
                if ((cName = reader.getAttrAsString("className", null)) != null) {
                    // 设置ClassName
                    setClassName(cName);
                }
            }
        }
    }

    /**
     * 向XML文件中写入ClassTableData
     *
     * @param writer
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("ClassTableDataAttr").attr("className", getClassName()).end();
    }
}
