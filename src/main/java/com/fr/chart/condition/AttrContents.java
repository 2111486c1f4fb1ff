/*
 * Holds the settings of a series label condition: its text, an integer position, a guide-line
 * flag, a TextAttr, and separate value and percent Formats. readXML and writeXML mirror each
 * other. An Attr child carries the flag, the position and the optional label. TextAttr and Format
 * children are written only when set, and the percent format is nested inside a PercentFormat
 * wrapper so it cannot be confused with the plain Format. clone deep-copies the TextAttr and both
 * formats, equals compares all six fields, and toJSONObject exports the same fields.
 */
package com.fr.chart.condition;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.attr.TextAttr;
import com.fr.chart.base.ChartUtils;

import java.text.Format;

/**
 * 系列标签内容属性。
 */
public class AttrContents implements DataSeriesCondition {

    private static final long serialVersionUID = -1909328717512675726L;
    public static final String XML_TAG = "AttrContents";
    public static final String RelineSeparation = "\n";

    //标签文本
    private String seriesLabel = null;
    //标签位置
    private int position = 1;
    //引导线
    private boolean isShowGuidLine = false;
    //标签文本属性
    private TextAttr textAttr = null;
    //格式化
    private Format format = null;
    /**
     * Kept apart from format and serialized under its own PercentFormat wrapper; null means none
     * is set.
     */
    private Format percentFormat = null;//百分比格式化


    public AttrContents() {
    }

    public AttrContents(String seriesLabel) {
        this.seriesLabel = seriesLabel;
    }

    /**
     * Set Series label
     *
     * @param label the series label to set
     */
    public void setSeriesLabel(String label) {
        this.seriesLabel = label;
    }

    /**
     * get Series label
     *
     * @return the series label
     */
    public String getSeriesLabel() {
        return seriesLabel;
    }

    /**
     * set series label position
     *
     * @param positData the seriesLabel Positoin
     */
    public void setPosition(int positData) {
        this.position = positData;
    }

    /**
     * get series label position
     *
     * @return the position
     */
    public int getPosition() {
        return this.position;
    }

    /**
     * Set text attributers
     *
     * @param textAttr the TextAttr
     */
    public void setTextAttr(TextAttr textAttr) {
        this.textAttr = textAttr;
    }

    /**
     * get text attributers
     *
     * @return the TextAttr
     */
    public TextAttr getTextAttr() {
        return this.textAttr;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public Format getFormat() {
        return this.format;
    }

    public void setPercentFormat(Format percentFormat) {
        this.percentFormat = percentFormat;
    }

    public Format getPercentFormat() {
        return this.percentFormat;
    }


    /**
     * set showing guidline?
     *
     * @param showGuidLine showing the guidline
     */
    public void setShowGuidLine(boolean showGuidLine) {
        isShowGuidLine = showGuidLine;
    }

    /**
     * show the guid line?
     *
     * @return the guid line?
     */
    public boolean isShowGuidLine() {
        return isShowGuidLine;
    }

    /**
     * 读取XML文件
     *
     * @param reader the XMLableReader
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Attr")) {
                // Missing attributes fall back to no guide line, no label (null) and position 1,
                // which matches the field defaults of a new instance.
                isShowGuidLine = reader.getAttrAsBoolean("showLine", false);
                seriesLabel = reader.getAttrAsString("seriesLabel", null);
                position = reader.getAttrAsInt("position", 1);
            } else if ("TextAttr".equals(tagName)) {
                // Reads the TextAttr child into a fresh instance, which replaces any previous one.
                this.setTextAttr((TextAttr) reader.readXMLObject(new TextAttr()));
            } else if ("Format".equals(tagName)) {
                setFormat(BaseXMLUtils.readFormat(reader));
            } else if ("PercentFormat".equals(tagName)) {
                // The wrapper holds the percent format as its own Format child, so an anonymous
                // reader descends one level and stores only that child through setPercentFormat;
                // any other children of the wrapper are ignored.
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String tagName = reader.getTagName();

                            if ("Format".equals(tagName)) {
                                AttrContents.this.setPercentFormat(BaseXMLUtils.readFormat(reader));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 写XML文件
     *
     * @param writer the XMLPrintWriter
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("AttrContents");
        // The Attr element is left open so seriesLabel can be added only when it is non-null; an
        // absent attribute reads back as null.
        writer.startTAG("Attr").attr("showLine", isShowGuidLine).attr("position", position);
        if (seriesLabel != null) {
            writer.attr("seriesLabel", seriesLabel);
        }
        writer.end();

        // Optional parts are skipped when null, so a round trip keeps them null.
        if (textAttr != null) {
            textAttr.writeXML(writer);
        }
        if (format != null) {
            BaseXMLUtils.writeFormat(writer, format);
        }
        if (percentFormat != null) {
            // The PercentFormat wrapper is what lets readXML tell this format apart from the plain
            // Format child written above.
            writer.startTAG("PercentFormat");
            BaseXMLUtils.writeFormat(writer, percentFormat);
            writer.end();
        }
        writer.end();
    }

    /**
     * 判断两个对象是否相等
     *
     * @param obj 比较的object
     * @return 相等返回true, 否则false
     */
    public boolean equals(Object obj) {
        // Equality covers every field: the flag, the position, the label, both formats and the
        // TextAttr.
        return obj instanceof AttrContents &&
                ((AttrContents) obj).isShowGuidLine == isShowGuidLine &&
                this.position == ((AttrContents) obj).position &&
                ComparatorUtils.equals(((AttrContents) obj).seriesLabel, seriesLabel) &&
                ComparatorUtils.equals(((AttrContents) obj).format, format) &&
                ComparatorUtils.equals(((AttrContents) obj).textAttr, textAttr) &&
                ComparatorUtils.equals(((AttrContents) obj).percentFormat, percentFormat);
    }

    /**
     * 克隆一个对象
     *
     * @return 克隆后得到的对象
     * @throws CloneNotSupportedException 复制不支持的异常
     */
    public Object clone() throws CloneNotSupportedException {
        AttrContents cn = (AttrContents) super.clone();
        if (seriesLabel != null) {
            cn.setSeriesLabel(seriesLabel);
        }

        if (format != null) {
            // Both formats and the TextAttr are cloned so that edits on the copy do not reach this
            // instance; super.clone alone would share them.
            cn.format = (Format) format.clone();
        }

        if (textAttr != null) {
            cn.textAttr = (TextAttr) textAttr.clone();
        }

        if (percentFormat != null) {
            cn.percentFormat = (Format) percentFormat.clone();
        }

        return cn;
    }

    /**
     * Create JSONObject
     *
     * @return the JSONObject
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();

        // seriesLabel is put even when null, unlike format, textAttr and percentFormat, which are
        // added only when set.
        jo.put("seriesLabel", seriesLabel);
        jo.put("isShowGuidLine", isShowGuidLine);
        jo.put("position", position);

        if (format != null) {
            // Both formats are converted through ChartUtils.format2JS rather than being put as
            // Java objects.
            jo.put("format", ChartUtils.format2JS(format));
        }

        if (textAttr != null) {
            jo.put("textAttr", textAttr.toJSONObject());
        }

        if (percentFormat != null) {
            jo.put("percentFormat", ChartUtils.format2JS(percentFormat));
        }

        return jo;
    }

    /**
     * Get the xml tag name, usually the class name.
     *
     * @return tag.
     */
    public String getConditionType() {
        // This is the same name that writeXML uses as its outer tag.
        return XML_TAG;
    }
}
