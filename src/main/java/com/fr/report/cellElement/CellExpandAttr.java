package com.fr.report.cellElement;

import java.io.Serializable;

import com.fr.base.ColumnRow;
import com.fr.base.Constants;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 单元格的扩展属性: 扩展方向(Constants.TOP_TO_BOTTOM, LEFT_TO_RIGHT, 缺省为NONE即不扩展), 左父格, 上父格和扩展后的排序.
 */
public class CellExpandAttr implements XMLable, Serializable {

    public static final String XML_TAG = "Expand";

    private byte direction = Constants.NONE;
    private ColumnRow leftParentColumnRow = null;
    private ColumnRow upParentColumnRow = null;
    /**
     * 排序: 0为不排序, 1升序, 2降序.
     */
    private int order = 0;
    private String sortFormula = null;

    public CellExpandAttr() {
    }

    public byte getDirection() {
        return this.direction;
    }

    public void setDirection(byte direction) {
        this.direction = direction;
    }

    public ColumnRow getLeftParentColumnRow() {
        return this.leftParentColumnRow;
    }

    public void setLeftParentColumnRow(ColumnRow leftParentColumnRow) {
        this.leftParentColumnRow = leftParentColumnRow;
    }

    public ColumnRow getUpParentColumnRow() {
        return this.upParentColumnRow;
    }

    public void setUpParentColumnRow(ColumnRow upParentColumnRow) {
        this.upParentColumnRow = upParentColumnRow;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setSortFormula(String sortFormula) {
        this.sortFormula = sortFormula;
    }

    /**
     * 行列增删后调整父格和排序公式中的引用.
     */
    public void modColumnRow(MOD_COLUMN_ROW mcr) {
        if (this.leftParentColumnRow != null) {
            this.leftParentColumnRow = mcr.mod_columnrow(this.leftParentColumnRow);
        }
        if (this.upParentColumnRow != null) {
            this.upParentColumnRow = mcr.mod_columnrow(this.upParentColumnRow);
        }
        if (this.sortFormula != null) {
            this.sortFormula = mcr.mod_fm_statement(this.sortFormula);
        }
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            this.direction = (byte) reader.getAttrAsInt("dir", Constants.NONE);
            String s;
            if ((s = reader.getAttrAsString("leftParentColumnRow", null)) != null) {
                this.leftParentColumnRow = ColumnRow.valueOf(s);
            }
            if ((s = reader.getAttrAsString("upParentColumnRow", null)) != null) {
                this.upParentColumnRow = ColumnRow.valueOf(s);
            }
            this.order = reader.getAttrAsInt("order", 0);
            this.sortFormula = reader.getAttrAsString("sortFormula", null);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("dir", this.direction);
        if (this.leftParentColumnRow != null) {
            writer.attr("leftParentColumnRow", this.leftParentColumnRow.toString());
        }
        if (this.upParentColumnRow != null) {
            writer.attr("upParentColumnRow", this.upParentColumnRow.toString());
        }
        if (this.order != 0) {
            writer.attr("order", this.order);
        }
        if (this.sortFormula != null) {
            writer.attr("sortFormula", this.sortFormula);
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        CellExpandAttr cloned = (CellExpandAttr) super.clone();
        if (this.leftParentColumnRow != null) {
            cloned.leftParentColumnRow = (ColumnRow) this.leftParentColumnRow.clone();
        }
        if (this.upParentColumnRow != null) {
            cloned.upParentColumnRow = (ColumnRow) this.upParentColumnRow.clone();
        }
        return cloned;
    }
}
