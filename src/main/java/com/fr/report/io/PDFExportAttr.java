/*
 * Holds the optional password for PDF export and stores it as XML. writeXML writes a PDFExportAttr
 * tag and adds an encoded pdfpwd attribute only when the password is not blank. readXML decodes
 * that attribute when present, so a blank password leaves a fresh object's password at null. clone
 * is shallow, so the copy shares the password string.
 */
package com.fr.report.io;

import com.fr.base.CodeUtils;
import com.fr.base.StringUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.io.Serializable;

/**
 * 导出PDF格式时的参数
 */
public class PDFExportAttr implements XMLReadable, Cloneable, Serializable {
    private String password = null;

    public PDFExportAttr() {
        super();
    }

    /**
     * 获取密码
     *
     * @return 密码
     */
    public String getPassword() {
        return password;
    }

    /**
     * 设置密码
     *
     * @param password 密码
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("PDFExportAttr");
        if (StringUtils.isNotBlank(getPassword())) {
            writer.attr("pdfpwd", CodeUtils.passwordEncode(password));
        }
        writer.end();
    }

    public void readXML(XMLableReader reader) {
        String pdfpwd = null;

        if (reader.isAttr()) {
            if ((pdfpwd = reader.getAttrAsString("pdfpwd", null)) != null) {
                this.setPassword(CodeUtils.passwordDecode(pdfpwd));
            }
        }
    }

    public Object clone() throws CloneNotSupportedException {
        return (PDFExportAttr) super.clone();
    }

}
