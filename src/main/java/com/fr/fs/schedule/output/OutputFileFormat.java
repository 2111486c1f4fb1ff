/*
 * Records which formats a scheduled report is converted to, as bits in one int: 0x01 for Excel,
 * 0x02 for PDF, 0x04 for Word. Each isConvertTo* method tests its bit. Each setConvertTo* method
 * sets or clears its bit through getFormat and setFormat and leaves the other bits untouched. XML
 * stores the whole int, while JSON carries one boolean per format.
 */
package com.fr.fs.schedule.output;

import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 调度生成文件格式.
 */
public class OutputFileFormat implements XMLable {
    public static final String XML_TAG = "OutputFileFormat";
    private static final int CONVERT_TO_EXCEL = 0x01;
    private static final int CONVERT_TO_PDF = 0x02;
    private static final int CONVERT_TO_WORD = 0x04;
    /**
     * Defaults to Excel only, value 1; readXML falls back to the same value when the format
     * attribute is absent.
     */
    private int format = CONVERT_TO_EXCEL;

    public OutputFileFormat() {

    }

    /**
     * The setters start from the default value 1, so a false flag has to clear its bit. Tracing
     * (false, true, false): 1 & ~1 = 0, then 0 | 2 = 2, then 2 & ~4 = 2, giving PDF only.
     */
    public OutputFileFormat(boolean excel, boolean pdf, boolean word) {
        this.setConvertToExcel(excel);
        this.setConvertToPdf(pdf);
        this.setConvertToWord(word);
    }

    public JSONObject createJSONConfig() throws JSONException {
        JSONObject jo = new JSONObject();

        // isConvertToCpt is always written as true, and analyzeJSON does not read it back.
        jo.put("isConvertToCpt", true);
        jo.put("isConvertToExcel", this.isConvertToExcel());
        jo.put("isConvertToPdf", this.isConvertToPdf());
        jo.put("isConvertToWord", this.isConvertToWord());

        return jo;
    }

    public static OutputFileFormat analyzeJSON(JSONObject jo) {
        try {
            // If any of the three keys is missing or not a boolean, getBoolean throws, so the
            // whole parse is logged and returns null.
            boolean excel = jo.getBoolean("isConvertToExcel");
            boolean pdf = jo.getBoolean("isConvertToPdf");
            boolean word = jo.getBoolean("isConvertToWord");

            return new OutputFileFormat(excel, pdf, word);
        } catch (JSONException e) {
            FRContext.getLogger().error(e.getMessage(), e);

            return null;
        }
    }

    /**
     * 设置格式
     *
     * @param format 格式
     */
    public void setFormat(int format) {
        // Accepts any int. Bits other than the three known ones are kept and written to XML, but
        // no isConvertTo* method reports them.
        this.format = format;
    }

    /**
     * 获取格式
     *
     * @return 格式
     */
    public int getFormat() {
        return format;
    }

    /**
     * 是否转换为excel
     *
     * @return 转换为excel则返回true
     */
    public boolean isConvertToExcel() {
        return (this.getFormat() & CONVERT_TO_EXCEL) != 0;
    }

    /**
     * 设置转换为ecxel
     *
     * @param isConvert 是否转换
     */
    public void setConvertToExcel(boolean isConvert) {
        if (isConvert) {
            this.setFormat(this.getFormat() | CONVERT_TO_EXCEL);
        } else {
            // ~CONVERT_TO_EXCEL has every bit set except 0x01, so a format of 7 becomes 6.
            this.setFormat(this.getFormat() & ~CONVERT_TO_EXCEL);
        }
    }

    /**
     * 是否转换为pdf
     *
     * @return 转换为pdf则返回true
     */
    public boolean isConvertToPdf() {
        return (this.getFormat() & CONVERT_TO_PDF) != 0;
    }

    /**
     * 设置是否转换为pdf
     *
     * @param isConvert 是否转换
     */
    public void setConvertToPdf(boolean isConvert) {
        if (isConvert) {
            this.setFormat(this.getFormat() | CONVERT_TO_PDF);
        } else {
            this.setFormat(this.getFormat() & ~CONVERT_TO_PDF);
        }
    }

    /**
     * 是否转为为word
     *
     * @return 是则为true
     */
    public boolean isConvertToWord() {
        return (this.getFormat() & CONVERT_TO_WORD) != 0;
    }

    /**
     * 设置是否word
     *
     * @param isConvert 是否转换
     */
    public void setConvertToWord(boolean isConvert) {
        if (isConvert) {
            this.setFormat(this.getFormat() | CONVERT_TO_WORD);
        } else {
            this.setFormat(this.getFormat() & ~CONVERT_TO_WORD);
        }
    }

    /**
     * 读取XML
     *
     * @param reader 分析器
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            this.setFormat(reader.getAttrAsInt("format", CONVERT_TO_EXCEL));
        }
    }

    /**
     * 输出XMLPrintWriter
     *
     * @param writer 输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG)
                .attr("format", this.getFormat())
                .end();
    }

    /**
     * 重写equals
     *
     * @param o 比较的对象
     * @return 若功能相同则返回true
     */
    public boolean equals(Object o) {
        if (!(o instanceof OutputFileFormat)) {
            return false;
        }

        // Compares the raw int, so two formats with the same three flags but different extra bits
        // are not equal.
        return ((OutputFileFormat) o).getFormat() == this.getFormat();
    }

    /**
     * 克隆
     *
     * @return clone的object
     * @throws CloneNotSupportedException 克隆异常
     *
     */
    public Object clone() throws CloneNotSupportedException {
        // The only field declared here is an int, so the field copy made by super.clone is
        // independent of the original.
        OutputFileFormat fileFormat = (OutputFileFormat) super.clone();

        return fileFormat;
    }
}
