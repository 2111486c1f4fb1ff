/*
 * Describes one column of a database write-back: the column name, the value to write and whether
 * the column is a key used to match rows. The value can be a cell reference, a parameter or a
 * plain object. isModified and isDeleted ask the calculator for the cells the value refers to, and
 * check their edit state to decide whether that column counts as changed or removed. readXML and
 * writeXML store the three fields as an element with name and isKey attributes and one child
 * element holding the value.
 */
package com.fr.base.write.config;

import com.fr.base.ArrayUtils;
import com.fr.base.ColumnRow;
import com.fr.base.ColumnRowRelated;
import com.fr.base.Constants;
import com.fr.base.Parameter;
import com.fr.base.ResultFormula;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.write.WriteCellAble;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;

/**
 * 反写数据库字段配置
 *
 */
public class ColumnConfig implements XMLable {
    /**
     * Element name that writeXML opens and that DMLConfig.readXML matches to build a new
     * ColumnConfig for each column entry.
     */
    public static final String XML_TAG = "ColumnConfig";

    // 字段名
    private String name;

    // 字段值
    private Object value;

    // 删除判断的标志
    private boolean isKey;

    /**
     * Leaves every field unset: name and value are null and isKey is false until readXML or the
     * setters fill them.
     */
    public ColumnConfig() {
        // do nothing
    }

    public ColumnConfig(String name, Object value, boolean isKey) {
        this.name = name;
        this.value = value;
        this.isKey = isKey;
    }

    public String getColumnName() {
        return this.name;
    }

    public void setColumnName(String name) {
        this.name = name;
    }

    public Object getColumnValue() {
        return this.value;
    }

    /**
     * Resolves every cell the value refers to and reports true as soon as one of them is modified,
     * stopping at the first hit.
     */
    public boolean isModified(Calculator calculator) {
        if (this.value instanceof ColumnRowRelated) {
            ColumnRow[] columnrows = ((ColumnRowRelated) this.value).getRelatedColumnRows();
            // A related value that refers to no cells at all counts as modified, so its column is
            // still written.
            if (ArrayUtils.isEmpty(columnrows)) {
                return true;
            }
            for (int i = 0; i < columnrows.length; i++) {
                // resolveRelateCellElements may return a single cell, an array of cells or null;
                // modifyOrNo handles all three cases.
                if (modifyOrNo(calculator.resolveRelateCellElements(columnrows[i]))) {
                    return true;
                }
            }
            return false;
        }
        // Any value that is not tied to cells, such as a constant or a plain string, is always
        // treated as modified.
        return true;
    }

    /**
     * Decides whether one resolved cell, or any cell in a resolved array, holds a changed value.
     * An array is walked element by element with a recursive call for each one; null counts as
     * unchanged.
     */
    private boolean modifyOrNo(Object woj) {
        if ((woj != null) && woj.getClass().isArray()) {
            Object[] v = (Object[]) woj;
            // Every element of the array is cast to WriteCellAble, so an array holding anything
            // else throws ClassCastException here.
            WriteCellAble[] wc = new WriteCellAble[v.length];
            for (int i = 0; i < v.length; i++) {
                wc[i] = (WriteCellAble) v[i];
            }
            for (int i = 0; i < wc.length; i++) {
                if (modifyOrNo(wc[i])) {
                    return true;
                }
            }
            return false;
        } else {
            if (woj == null) {
                return false;
            }

            // A newly inserted cell is always changed, whatever its values are.
            if (((WriteCellAble) woj).isNewInsert()) {
                return true;
            }

            Object oriValue = ((WriteCellAble) woj).getOriValue();
            Object v = ((WriteCellAble) woj).getValue();
            // A value that is still a ResultFormula is treated as changed without comparing it to
            // the original.
            if (v instanceof ResultFormula) {
                return true;
            }
            // INIT_NULL is compared by reference and means no original value was recorded, which
            // reports unchanged. For example, an original of "a" and a current value of "b" reach
            // the final return true, while "a" and "a" return false.
            if (oriValue == Constants.INIT_NULL || ComparatorUtils.equals(oriValue, v)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Same walk as isModified, but asks whether any resolved cell is marked deleted. An empty
     * reference list, or a value not tied to cells, gives false.
     */
    public boolean isDeleted(Calculator calculator) {
        if (this.value instanceof ColumnRowRelated) {
            ColumnRow[] columnrows = ((ColumnRowRelated) this.value).getRelatedColumnRows();
            if (ArrayUtils.isEmpty(columnrows)) {
                return false;
            }
            for (int i = 0; i < columnrows.length; i++) {
                if (deleteOrNo(calculator.resolveRelateCellElements(columnrows[i]))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only a value that is itself a ColumnRow is checked here, and each cell it resolves to must
     * be a single WriteCellAble.
     */
    public boolean isDeletedColumnRow(Calculator calculator) {
        if (this.value instanceof ColumnRow) {
            ColumnRow[] columnrows = ((ColumnRow) this.value).getRelatedColumnRows();
            if (ArrayUtils.isEmpty(columnrows)) {
                return false;
            }
            for (int i = 0; i < columnrows.length; i++) {
                if (deleteOrNoWriteCellAble(calculator.resolveRelateCellElements(columnrows[i]))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A resolved array or any other non-cell object counts as not deleted; only a single
     * WriteCellAble is asked for its delete flag.
     */
    private boolean deleteOrNoWriteCellAble(Object woj) {
        if (woj instanceof WriteCellAble) {
            return ((WriteCellAble) woj).isDel();
        } else {
            return false;
        }

    }

    /**
     * An array is accepted only if its runtime type is WriteCellAble[], and is walked recursively.
     * Any other non-null object falls to the cast below.
     */
    private boolean deleteOrNo(Object woj) {
        if ((woj != null) && woj.getClass().isArray() && woj instanceof WriteCellAble[]) {
            WriteCellAble[] wc = (WriteCellAble[]) woj;
            for (int i = 0; i < wc.length; i++) {
                if (deleteOrNo(wc[i])) {
                    return true;
                }
            }
            return false;
        } else {
            if (woj == null) {
                return false;

            }
            // The cast throws ClassCastException if the resolved object is neither null, a
            // WriteCellAble[] nor a WriteCellAble.
            return ((WriteCellAble) woj).isDel();

        }
    }

    public void setColumnValue(Object value) {
        this.value = value;
    }

    public boolean isKey() {
        return this.isKey;
    }

    public void setKey(boolean isKey) {
        this.isKey = isKey;
    }

    /**
     * Key columns get a "* " prefix. For example, a key column ID with value 5 prints as "* ID:5",
     * and a non-key NAME with value A prints as "NAME:A".
     */
    public String toString() {
        return new StringBuffer().append(this.isKey ? "* " : "").append(this.name).append(":").append(this.value)
                .toString();
    }

    /**
     * 读取XML
     *
     * @param reader
     *            XML读取器
     */
    public void readXML(XMLableReader reader) {
        // The reader calls this once for the element's attributes and again for each child node,
        // so the two branches handle different calls.
        if (reader.isAttr()) {
            String newColumnName;
            // A missing name attribute keeps the current name rather than clearing it, while a
            // missing isKey attribute resets the flag to false.
            if ((newColumnName = reader.getAttrAsString("name", null)) != null) {
                this.name = newColumnName;
            }
            this.isKey = reader.getAttrAsBoolean("isKey", false);
        }

        // The child element's tag decides how the value is rebuilt, matching the three branches
        // used by writeXML.
        if (reader.isChildNode()) {
            Object newValue = null;
            String tagName = reader.getTagName();
            // The tag passes when "ColumnRow" ends with it, and the cell is rebuilt from its
            // column and row attributes, each defaulting to 0.
            if ("ColumnRow".endsWith(tagName)) {
                newValue = ColumnRow
                        .valueOf(reader.getAttrAsInt("column", 0), reader.getAttrAsInt("row", 0));
            } else if ("Parameter".equals(tagName)) {
                newValue = BaseXMLUtils.readParameter(reader);
            } else if ("Object".equals(tagName) || "O".equals(tagName)) {
                newValue = BaseXMLUtils.readObject(reader);
            } else {
                // An unrecognised child tag sets the value to an empty string instead of leaving
                // the previous value.
                newValue = "";
            }
            this.setColumnValue(newValue);
        }
    }

    /**
     * 写入XML
     *
     * @param writer
     *            XML输出器
     */
    public void writeXML(XMLPrintWriter writer) {
        // The value's runtime type picks the writer: cell reference, parameter, or the generic
        // object writer for everything else, including null.
        writer.startTAG(ColumnConfig.XML_TAG).attr("name", this.name).attr("isKey", this.isKey);
        if (this.value instanceof ColumnRow) {
            BaseXMLUtils.writeColumnRow(writer, (ColumnRow) this.value);
        } else if (this.value instanceof Parameter) {
            BaseXMLUtils.writeParameter(writer, (Parameter) this.value);
        } else {
            BaseXMLUtils.writeObject(writer, this.value);
        }
        writer.end();
    }

    /**
     * 和另一个ColumnConfig对象判断是否相等
     *
     * @param object
     * @return 与另一个ColumnConfig对象相等则返回true，否则返回false
     */
    public boolean equals(Object object) {
        if (!(object instanceof ColumnConfig)) {
            return false;
        }
        ColumnConfig anotherColumnConfig = (ColumnConfig) object;
        // The other object's name and value have equals called on them, so the comparison needs
        // both to be non-null.
        if (anotherColumnConfig.isKey == this.isKey && anotherColumnConfig.name.equals(this.name)
                && anotherColumnConfig.value.equals(this.value)) {
            return true;
        }

        return false;
    }

    /**
     * 克隆
     *
     * @return 克隆的对象
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        // Field-by-field copy through Object.clone, so the original and the copy share the same
        // value object.
        return (ColumnConfig) super.clone();
    }
}
