package com.fr.report.cellElement;

import java.io.Serializable;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 单元格的分页属性: 行前/行后/列前/列后分页, 分页时是否重复显示, 是否可以被分页断开.
 */
public class CellPageAttr implements XMLable, Serializable {

    /**
     * 没有设置分页属性的单元格使用的缺省值, 不要修改它.
     */
    public static final CellPageAttr DEFAULT_CELLPAGEATTR = new CellPageAttr();

    public static final String XML_TAG = "CellPageAttr";

    private boolean pageBeforeRow = false;
    private boolean pageAfterRow = false;
    private boolean pageBeforeColumn = false;
    private boolean pageAfterColumn = false;
    /**
     * 单元格被分页断开时, 是否在每一页中重复显示.
     */
    private boolean repeat = false;
    private boolean canBreakOnPaginate = true;

    public CellPageAttr() {
    }

    public boolean isPageBeforeRow() {
        return this.pageBeforeRow;
    }

    public void setPageBeforeRow(boolean pageBeforeRow) {
        this.pageBeforeRow = pageBeforeRow;
    }

    public boolean isPageAfterRow() {
        return this.pageAfterRow;
    }

    public void setPageAfterRow(boolean pageAfterRow) {
        this.pageAfterRow = pageAfterRow;
    }

    public boolean isPageBeforeColumn() {
        return this.pageBeforeColumn;
    }

    public void setPageBeforeColumn(boolean pageBeforeColumn) {
        this.pageBeforeColumn = pageBeforeColumn;
    }

    public boolean isPageAfterColumn() {
        return this.pageAfterColumn;
    }

    public void setPageAfterColumn(boolean pageAfterColumn) {
        this.pageAfterColumn = pageAfterColumn;
    }

    public boolean isRepeat() {
        return this.repeat;
    }

    public boolean isCanBreakOnPaginate() {
        return this.canBreakOnPaginate;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            this.pageBeforeRow = reader.getAttrAsBoolean("pageBeforeRow", false);
            this.pageAfterRow = reader.getAttrAsBoolean("pageAfterRow", false);
            this.pageBeforeColumn = reader.getAttrAsBoolean("pageBeforeColumn", false);
            this.pageAfterColumn = reader.getAttrAsBoolean("pageAfterColumn", false);
            this.repeat = reader.getAttrAsBoolean("repeat", false);
            this.canBreakOnPaginate = reader.getAttrAsBoolean("canBreakOnPaginate", true);
        }
    }

    /**
     * 只写出与缺省值不同的属性.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        if (this.pageBeforeRow) {
            writer.attr("pageBeforeRow", true);
        }
        if (this.pageAfterRow) {
            writer.attr("pageAfterRow", true);
        }
        if (this.pageBeforeColumn) {
            writer.attr("pageBeforeColumn", true);
        }
        if (this.pageAfterColumn) {
            writer.attr("pageAfterColumn", true);
        }
        if (this.repeat) {
            writer.attr("repeat", true);
        }
        if (!this.canBreakOnPaginate) {
            writer.attr("canBreakOnPaginate", false);
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
