/*
 * Describes one trend line on a chart. It pairs a TrendLine with forward and backward prediction
 * counts and a pane name. In XML it is a ConditionTrendLine element holding the line's own XML
 * followed by an Attr element with the three extra values. JSON output is the line's JSON alone.
 */
package com.fr.chart.condition;

import com.fr.base.Inter;
import com.fr.base.XMLable;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.plot.trendline.TrendLine;

/**
 * 条件趋势线
 *
 */
public class ConditionTrendLine implements XMLable {
    private static final long serialVersionUID = -475952327323573496L;
    public final static String XML_TAG = "ConditionTrendLine";
    private TrendLine line;//趋势线
    private int forward;//正向预测
    private int backward;//后向预测
    private String paneName;//面板名

    /**
     * 构造函数
     */
    public ConditionTrendLine() {
        // A new instance starts with a default TrendLine, zero prediction counts and an empty pane
        // name.
        this.line = new TrendLine();
        this.forward = 0;
        this.backward = 0;
        this.paneName = "";
    }

    /**
     * 设置趋势线
     */
    public void setLine(TrendLine line) {
        this.line = line;
    }

    /**
     * 返回趋势线
     */
    public TrendLine getLine() {
        return this.line;
    }

    /**
     * 设置面板名称
     */
    public void setPaneName(String paneName) {
        this.paneName = paneName;
    }

    /**
     * 返回面板名称
     */
    public String getPaneName() {
        return this.paneName;
    }

    /**
     * 设置正向预测
     */
    public void setForward(int forward) {
        this.forward = forward;
    }

    /**
     * 返回正向预测
     */
    public int getForward() {
        return this.forward;
    }

    /**
     * 设置后向预测
     */
    public void setBackward(int backward) {
        this.backward = backward;
    }

    /**
     * 返回后向预测
     */
    public int getBackward() {
        return this.backward;
    }

    /**
     * 转换为JSON对象
     * @return json对象
     * @throws com.fr.base.core.json.JSONException 异常
     */
    public JSONObject toJSONObject() throws JSONException {
        // Only the line is serialized; forward, backward and the pane name are absent from the
        // JSON, and null is returned when no line is set.
        if (line != null) {
            return line.toJSONObject();
        } else {
            return null;
        }
    }

    /**
     * 读取xml.
     * @param  reader 读取器
     */
    public void readXML(XMLableReader reader) {
        // A TrendLine child replaces the line. The Attr child is written after it, so a name there
        // is applied to the line just read.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("TrendLine")) {
                this.line = (TrendLine) reader.readXMLObject(new TrendLine());
            } else if (tagName.equals("Attr")) {
                // The localized fallback passed as default is never used, since this branch runs
                // only when the name attribute is present.
                if (reader.getAttrAsString("name", null) != null) {
                    this.line.setTrendLineName(reader.getAttrAsString("name", Inter.getLocText("Chart_TrendLine")));
                }
                this.setForward(reader.getAttrAsInt("forward", 0));
                this.setBackward(reader.getAttrAsInt("backward", 0));
                // A missing paneName attribute yields the localized "Chart_TrendLine" text, not
                // the empty string the constructor sets.
                this.setPaneName(reader.getAttrAsString("paneName", Inter.getLocText("Chart_TrendLine")));
            }
        }
    }

    /**
     * 写到xml文件中.
     */
    public void writeXML(XMLPrintWriter writer) {
        // Nothing at all is written when the line is null. The Attr element carries no name, so
        // the line's name travels inside the line's own XML.
        if (this.line != null) {
            writer.startTAG("ConditionTrendLine");
            this.line.writeXML(writer);
            writer.startTAG("Attr")
                    .attr("forward", this.forward)
                    .attr("backward", this.backward)
                    .attr("paneName", this.paneName)
                    .end();
            writer.end();
        }
    }

    /**
     * Clone.
     *
     * @return 克隆实例.
     * @throws java.lang.CloneNotSupportedException 不支持异常.
     */
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields; the TrendLine is cloned so the copy gets its own instance.
        ConditionTrendLine cloned = (ConditionTrendLine) super.clone();
        // The other fields are ints and a String, so the field copy from super.clone is enough for
        // them.
        if (this.line != null) {
            cloned.line = (TrendLine) this.line.clone();
        }
        return cloned;
    }
}
