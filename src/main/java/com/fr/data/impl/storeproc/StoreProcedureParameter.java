/*
 * Describes one stored-procedure argument or result entry: a name, a mode code held in schema, a
 * type code, a value and, for tabular results, row_list. A String given to setValue is converted
 * by sqlType according to the current type, so the type must be set before the value. toString
 * produces the bracketed form that StoreProcedure persists and parses, and writeXML/readXML give a
 * separate element-based form.
 */
package com.fr.data.impl.storeproc;

import com.fr.base.Parameter;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.util.Date;
import java.util.List;

/**
 * 存储过程参数.
 */
public class StoreProcedureParameter extends Parameter {
    //参数值
    private Object value;
    //参数模式,in/out/inout
    private int schema;
    //参数类型,主要用于in,inout参数.
    private int type;

    /**
     * Holds one Object[] per row; it is filled for result-set outputs or with a single-row wrapper
     * for scalar outputs.
     */
    private List row_list;

    /**
     * 初始化
     */
    public StoreProcedureParameter() {
        // Defaults are an empty name, schema 2147483645 and type -10, for which sqlType yields a
        // plain Object.
        this("", new Object(), 2147483645, -10);
    }

    /**
     * 参数名,对象值,参数模式,参数类型.
     */
    public StoreProcedureParameter(String Name, Object obj, int schema, int type) {
        // The three-argument constructor first sets a type default, then setValue replaces it; a
        // String obj is converted according to type.
        this(Name, schema, type);
        this.setValue(obj);
    }

    /**
     * 构造器
     *
     * @param name   参数名
     * @param schema 参数模式
     * @param type   参数类型
     */
    public StoreProcedureParameter(String name, int schema, int type) {
        this.name = name;
        this.schema = schema;
        this.type = type;
        this.value = sqlType(type, "");
    }

    /**
     * 获取对应type的默认值
     */
    private Object sqlType(int type, String sqlvalue) {
        // An empty string gives a fixed default per code: 16 gives true, 3 gives 1.0, 4 gives 1,
        // 12 gives "", and 91 gives the current time. Non-empty text is parsed, so type 4 with
        // "42" gives Integer 42, and bad numbers throw NumberFormatException. Code -10 always
        // gives a new Object, and unknown codes give "".
        switch (type) {
            case 16:
                return sqlvalue.equals("") ? new Boolean(true) : Boolean.valueOf(sqlvalue);
            case 3:
                return sqlvalue.equals("") ? new Double(1.0) : new Double(Double.parseDouble(sqlvalue));
            case 4:
                return sqlvalue.equals("") ? new Integer(1) : new Integer(Integer.parseInt(sqlvalue));
            case 12:
                return sqlvalue.equals("") ? new String() : String.valueOf(sqlvalue);
            case 91:
                if (sqlvalue.equals("")) {
                    return new Date();
                } else {
                    return new Date(sqlvalue);
                }
            case -10:
                return new Object();
            default:
                return new String();
        }
    }

    //取参数的值
    public Object getValue() {
        // A null value is reported as "", so toString and writeXML always have an object to print.
        return value == null ? "" : value;
    }

    //设置value值
    public void setValue(Object value) {
        // Only Strings are converted; with type 3, "2.5" becomes Double 2.5, while any other
        // object, including null, is stored unchanged.
        if (value instanceof String) {
            this.value = sqlType(this.type, (String) value);
        } else {
            this.value = value;
        }
    }

    //取参数的模式
    public int getSchema() {
        return schema;
    }


    /**
     * 设置参数的模式,in,out或者in|out
     */
    public void setSchema(int schema) {
        this.schema = schema;
    }

    /**
     * 取得参数的类型
     *
     * @return 参数的类型
     */
    public int getType() {
        return type;
    }


    /**
     * 设置参数的类型
     *
     * @param type 入参的类型
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 输出参数信息
     *
     * @return 打印信息
     */
    public String toString() {
        StringBuffer ParString = new StringBuffer();
        // Produces the four bracketed fields in the fixed order name, type, schema, value that
        // StoreProcedure.setParameterList expects.
        ParString.append("[name:" + this.getName() + "]");
        ParString.append("[type:" + this.getType() + "]");
        ParString.append("[schema:" + this.getSchema() + "]");
        ParString.append("[value:" + this.getValue().toString() + "]");

        return ParString.toString();
    }

    /**
     * 当是Object--out的时候,保存返回集
     */

    public void setRow_list(List row_list) {
        this.row_list = row_list;
    }

    public List getRow_list() {
        return row_list;
    }

    /**
     * 输出参数信息
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Attributes")
                .attr("name", this.getName())
                .attr("type", this.getType())
                .attr("schema", this.getSchema())
                .end();

        if (getValue() != null) {
            BaseXMLUtils.writeObject(writer, getValue());
        }
    }

    /**
     * 读取参数信息
     */
    public void readXML(XMLableReader reader) {
        // Missing schema or type attributes default to 0. writeXML emits Attributes before the
        // value element, so on reading the type is set before any String value is converted.
        if (reader.isChildNode()) {
            String tmpString = reader.getTagName();

            if ("Object".equals(tmpString) || "O".equals(tmpString)) {
                this.setValue(BaseXMLUtils.readObject(reader));
            } else if ("Attributes".equals(tmpString)) {
                String tmpStr = null;
                if ((tmpStr = reader.getAttrAsString("name", null)) != null) {
                    this.setName(tmpStr);
                }
                this.setSchema(reader.getAttrAsInt("schema", 0));
                this.setType(reader.getAttrAsInt("type", 0));
            }
        }
    }
}
