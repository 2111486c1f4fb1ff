/*
 * Adds multi-selection settings on top of the combo box: a delimiter, optional start and end
 * symbols, and whether the selection is returned as an array. It sends these to the client config
 * and stores them as attributes of one "RAAttr" XML element. The delimiter defaults to a comma,
 * the symbols to empty, and array return to true.
 */
package com.fr.form.ui;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;
import com.fr.web.Repository;

public class ComboCheckBox extends ComboBox {
    private String delimiter = ",";//分隔符
    private String startSymbol = "";//起始符号
    private String endSymbol = "";//结束符号
    private boolean returnArray = true;//显示返回或显示值是否使用数组

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    /**
     * @return 起始符号
     */
    public String getStartSymbol() {
        return startSymbol;
    }

    /**
     * @param startSymbol 起始符号
     */
    public void setStartSymbol(String startSymbol) {
        this.startSymbol = startSymbol;
    }

    /**
     * @return 结束符号
     */
    public String getEndSymbol() {
        return endSymbol;
    }

    /**
     * @param endSymbol 结束符号
     */
    public void setEndSymbol(String endSymbol) {
        this.endSymbol = endSymbol;
    }

    public boolean isReturnArray() {
        return returnArray;
    }

    public void setReturnArray(boolean returnArray) {
        this.returnArray = returnArray;
    }

    public String getXType() {
        return "combocheckbox";
    }

    /**
     * Empty settings are left out of the config. returnArray is sent only when true, so a missing
     * key means false.
     */
    public JSONObject createJSONConfig(Object model, Repository reportRepository, Calculator calculator) throws JSONException {
        JSONObject jo = super.createJSONConfig(model, reportRepository, calculator);
        if (!StringUtils.isEmpty(delimiter)) {
            jo.put("delimiter", delimiter);
        }
        if (returnArray) {
            jo.put("returnArray", true);
        }
        if (!StringUtils.isEmpty(startSymbol)) {
            jo.put("startSymbol", this.startSymbol);
        }
        if (!StringUtils.isEmpty(endSymbol)) {
            jo.put("endSymbol", this.endSymbol);
        }
        return jo;
    }

    /**
     * 读取ComboCheckBox对象.
     *
     * @param reader XML读取器
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Only child elements are read here, and only "RAAttr" among them. Each missing attribute
        // keeps the field's current value.
        if (!reader.isChildNode()) {
            return;
        }
        String tagName = reader.getTagName();
        if (tagName.equals("RAAttr")) {
            returnArray = reader.getAttrAsBoolean("isArray", returnArray);
            delimiter = reader.getAttrAsString("delimiter", delimiter);
            startSymbol = reader.getAttrAsString("start", startSymbol);
            endSymbol = reader.getAttrAsString("end", endSymbol);
        }
    }

    /**
     * 输出ComboCheckBox对象.
     *
     * @param writer XML输出器
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("RAAttr");
        // A comma delimiter is the default and is not written. On reading, a missing attribute
        // then keeps the comma.
        if (!",".equals(delimiter)) {
            writer.attr("delimiter", delimiter);
        }
        // The start and end symbols are written only inside this branch, that is, only when
        // returnArray is false.
        if (!returnArray) {//默认值是true，只在非默认时输出
            writer.attr("isArray", returnArray);
            if (!StringUtils.isEmpty(startSymbol)) {
                writer.attr("start", startSymbol);
            }
            if (!StringUtils.isEmpty(endSymbol)) {
                writer.attr("end", endSymbol);
            }
        }
        writer.end();
    }

    /**
     * 比较两个对象是否相等
     *
     * @param obj 要比较的对象
     * @return 相等返回true
     */
    public boolean equals(Object obj) {
        // Compares the delimiter and array flag here, then the combo box fields through
        // super.equals.
        return obj instanceof ComboCheckBox
                && ComparatorUtils.equals(this.delimiter, ((ComboCheckBox) obj).delimiter)
                && this.returnArray == ((ComboCheckBox) obj).returnArray
                && super.equals(obj);
    }
}
