/*
 * Holds a document's format version and its xmlVersion stamp. Each isAfter method reports whether
 * the stored stamp is at least its constant, so readers can branch on how old a document is.
 * Writing always emits current_version, not the stored stamp. The setters and getVersion are
 * synchronized, but the isAfter methods read xmlVersion without the lock.
 */
package com.fr.base.xml;

import com.fr.util.Utils;

import java.io.PrintWriter;

public class XMLVersion {

    private double version = 7.0;
    /**
     * Starts at 0, so a document that never sets a stamp fails every isAfter check.
     */
    private long xmlVersion = 0;

    public static final String XMLVERSION_ATTR = "xmlVersion";

    public static final long CDATA_IN_WEBLOGIC_BUG_XML_Version = 20091127;
    public static final long EM_CODE_XML_VERSION = 20091130;
    public static final long IMAGE_CDATA_NO_NEWLINE_XML_VERSION = 20091224;

    public static final long REPORT_REFECT_FOR65_XML_VERSION = 20100331;

    public static final long REPORT_REFECT_FOR65_2_XML_VERSION = 20100901;
    
    public static final long REPORT_REFECT_FOR65_4_XML_VERSION = 20110206;
    /**
     * 支持单位
     */
    public static final long UNIT_REFECT_XML_VERSION = 20110221;

    /**
     * 从此版本起, 不再读写浮动元素的columnrow属性
     */
    public static final long REMOVE_COLUMN_ROW_FROM_FLOATELEMENT = 20111025;

    public static final long REPORT_REFECT_FOR65_6_XML_VERSION = 20120203;
    
    /**
     * Equals the largest constant, so anything written by writeXMLVersion passes every isAfter
     * check when read back.
     */
    public static final long current_version = REPORT_REFECT_FOR65_6_XML_VERSION;

    /**
     * 是否大于等于 CPT最新xml的特殊版本
     * <br>
     * Field long CDATA_IN_WEBLOGIC_BUG_XML_Version = 20091127;
     */
    public boolean isAfterCPT_XML_Version() {
        return this.xmlVersion >= CDATA_IN_WEBLOGIC_BUG_XML_Version;
    }

    /**
     * 是否大于等于EM新版本
     * <br>
     * Field long EM_CODE_XML_VERSION = 20091130;
     * @return boolean EM_CODE_XML_VERSION
     */
    public boolean isAfterEM_CODE_XML_VERSION() {
        return this.xmlVersion >= EM_CODE_XML_VERSION;
    }

    /**
     * 是否大于等于图片数据新版本
     * <br>
     * Field long IMAGE_CDATA_NO_NEWLINE_XML_VERSION = 20091224;
     */
    public boolean isAfterIMAGE_CDATA_NO_NEWLINE_XML_VERSION() {
        return this.xmlVersion >= IMAGE_CDATA_NO_NEWLINE_XML_VERSION;
    }

    public boolean isAfterREPORT_REFECT_FOR65_XML_VERSION() {
        return this.xmlVersion >= REPORT_REFECT_FOR65_XML_VERSION;
    }

    public boolean isAfterREPORT_REFECT_FOR65_2_XML_VERSION() {
        return this.xmlVersion >= REPORT_REFECT_FOR65_2_XML_VERSION;
    }

    public boolean isAfterREPORT_REFECT_FOR65_4_XML_VERSION() {
        return this.xmlVersion >= REPORT_REFECT_FOR65_4_XML_VERSION;
    }

    public boolean isAfterUNIT_REFECT_XML_VERSION() {
        return this.xmlVersion >= UNIT_REFECT_XML_VERSION;
    }

    public boolean isAfterREMOVE_COLUMN_ROW_FROM_FLOATELEMENT() {
        return this.xmlVersion >= REMOVE_COLUMN_ROW_FROM_FLOATELEMENT;
    }

    public boolean isAfterREPORT_REFECT_FOR65_6_XML_VERSION() {
        return this.xmlVersion >= REPORT_REFECT_FOR65_6_XML_VERSION;
    }

    public void writeXMLVersion(PrintWriter writer) {
        writer.print("<XMLVersion>");
        // Writes current_version, not this.xmlVersion, so a re-saved document always carries the
        // newest stamp.
        writer.print(current_version);
        writer.print("</XMLVersion>");
    }

    public synchronized double getVersion() {
        return version;
    }

    public synchronized void setVersion(double d) {
        this.version = d;
    }

    public synchronized void setXmlVersionByString(String s) {
        // A legacy string with this prefix maps to the CDATA_IN_WEBLOGIC_BUG constant, so only
        // isAfterCPT_XML_Version is true. Any other string is parsed as a number; for example
        // "20100401" gives true for isAfterREPORT_REFECT_FOR65 (>= 20100331) but false for the _2
        // check (< 20100901). s must be non-null.
        if (s.startsWith("FR_XML_CDATA_WEBLOGIC_BUG")) {
            setXmlVersion(20091127);
        } else {
            setXmlVersion(Utils.objectToNumber(s, false).longValue());
        }
    }

    public synchronized void setXmlVersion(long v) {
        this.xmlVersion = v;
    }
}
