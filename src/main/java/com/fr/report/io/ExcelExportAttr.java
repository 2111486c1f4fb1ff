/*
 * Holds the Excel export options: two flags for hidden rows and hidden columns, a workbook
 * password and a protected word. They are stored as XML attributes on an ExcelExportAttr tag, with
 * both strings passed through CodeUtils.passwordEncode on write and passwordDecode on read.
 * Reading also accepts the flags as child elements.
 */
package com.fr.report.io;

import com.fr.base.CodeUtils;
import com.fr.base.StringUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.io.Serializable;

public class ExcelExportAttr implements XMLReadable, Cloneable, Serializable {

    /**
     * Both flags start false, and writeXML emits a flag's attribute only while that flag is false.
     */
    private boolean isExportHidedRow = false;
    private boolean isExportHidedColumn = false;
    private String password = null;//工作簿密码
    private String protectedWord = null;

    public boolean isExportHidedRow() {
        return isExportHidedRow;
    }

    public void setExportHidedRow(boolean hidedRow) {
        this.isExportHidedRow = hidedRow;
    }

    public boolean isExportHidedColumn() {
        return isExportHidedColumn;
    }

    public void setExportHidedColumn(boolean hidedColumn) {
        this.isExportHidedColumn = hidedColumn;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void writeXML(XMLPrintWriter writer) {

        writer.startTAG("ExcelExportAttr");
        if (!isExportHidedColumn())
            writer.attr("hideColumn", isExportHidedColumn);
        if (!isExportHidedRow())
            writer.attr("hideRow", isExportHidedRow);
        // Blank or null strings are left out entirely, so reading them back leaves the field
        // unchanged.
        if (StringUtils.isNotBlank(this.getPassword())) {
            writer.attr("pwd", CodeUtils.passwordEncode(password));
        }
        if (StringUtils.isNotBlank(this.getProtectedWord())) {
            writer.attr("protectedWord", CodeUtils.passwordEncode(this.getProtectedWord()));
        }
        writer.end();
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // An attribute that is absent defaults to true, which matches writeXML leaving out
            // true values.
            this.setExportHidedRow(reader.getAttrAsBoolean("hideRow", true));
            this.setExportHidedColumn(reader.getAttrAsBoolean("hideColumn", true));
            String pwd = null;
            // A stored string is decoded only when its attribute is present; otherwise the current
            // value stays.
            if ((pwd = reader.getAttrAsString("pwd", null)) != null) {
                this.setPassword(CodeUtils.passwordDecode(pwd));
            }
            if ((pwd = reader.getAttrAsString("protectedWord", null)) != null) {
                this.setProtectedWord(CodeUtils.passwordDecode(pwd));
            }
        }
        if (reader.isChildNode()) {
            String name = reader.getTagName();
            String value = null;
            if ("ExportHidedRow".equals(name)) {// hideRow
                if ((value = reader.getElementValue()) != null) {
                    // Boolean.valueOf treats any text other than "true", ignoring case, as false.
                    this.setExportHidedRow(Boolean.valueOf(value).booleanValue());
                }
            } else if ("ExportHidedColumn".equals(name)) {//hideColumn
                if ((value = reader.getElementValue()) != null) {
                    this.setExportHidedColumn(Boolean.valueOf(value).booleanValue());
                }
            }
        }
    }

    public Object clone() throws CloneNotSupportedException {

        // super.clone already copies every field, including both strings; the setter calls then
        // set the two flags again from this object.
        ExcelExportAttr excelExportAttr = (ExcelExportAttr) super.clone();
        excelExportAttr.setExportHidedColumn(this.isExportHidedColumn());
        excelExportAttr.setExportHidedRow(this.isExportHidedRow());
        return excelExportAttr;
    }

    public String getProtectedWord() {
        return protectedWord;
    }

    public void setProtectedWord(String protectedWord) {
        this.protectedWord = protectedWord;
    }
}
