/*
 * Condition attribute holding an integer renderer code for a custom chart, serialised to XML and
 * JSON together with the inherited condition data. setRenderer(Plot) picks the code from the plot
 * type. readXML also adds an AttrAxisPosition condition when the customattr element carries an
 * axisPosition attribute.
 */
package com.fr.chart.plot;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.condition.AttrAxisPosition;
import com.fr.chart.condition.ConditionAttr;

/**
 * 自定义图Attr
 */
public class CustomAttr extends ConditionAttr {

    private static final long serialVersionUID = 1257022581265772235L;
    public static final String XML_TAG = "CustomAttr";
    /**
     * Renderer code; it is 1 by default and 1 is also the fallback for plots that are neither
     * LinePlot nor AreaPlot.
     */
    private int renderer = 1;

    public CustomAttr() {
        super();
    }

    public CustomAttr(int renderer) {
        super();
        setRenderer(renderer);
    }


    public void setRenderer(int renderer) {
        this.renderer = renderer;
    }

    public int getRenderer() {
        return this.renderer;
    }


    /**
     * 输出成xml文件
     * @param writer 输出writer
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("CustomAttr");
        super.writeXML(writer);
        // The customattr element written here carries only the renderer attribute.
        writer.startTAG("customattr").attr("renderer", renderer).end();
        writer.end();
    }

    /**
     * 读入xml文件
     * @param reader xml文件阅读器
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Reads the renderer from a customattr child, defaulting to 1; an axisPosition attribute,
        // if present, becomes a new AttrAxisPosition data series condition.
        if (reader.isChildNode()) {
            if (reader.getTagName().equals("customattr")) {
                renderer = reader.getAttrAsInt("renderer", 1);
                if (reader.getAttrAsString("axisPosition", null) != null) {
                    addDataSeriesCondition(new AttrAxisPosition(reader.getAttrAsString("axisPosition", "LEFT")));
                }
            }
        }
    }

    /**
     * 获取条件属性的对应值
     * @return 获取条件属性的对应值
     */
    public String getConditionAttrType() {
        return XML_TAG;
    }

    public Object clone() throws CloneNotSupportedException {
        return (CustomAttr) super.clone();
    }

    /**
     * 判断二个对象是相等.
     * @param obj 待比较的对象
     * @return 相等则返回true
     */
    public boolean equals(Object obj) {
        // The renderer is compared first, then the inherited condition data.
        return obj instanceof CustomAttr
                && ((CustomAttr) obj).renderer == this.renderer
                && super.equals(obj);
    }

    public void setRenderer(Plot plot) {
        // LinePlot maps to 2, AreaPlot to 4, and any other plot, including null, to 1; the
        // LinePlot test runs first.
        if (plot instanceof LinePlot) {
            setRenderer(2);
        } else if (plot instanceof AreaPlot) {
            setRenderer(4);
        } else {
            setRenderer(1);
        }
    }

    /**
     * 转换成Json对象
     *
     * @return JSON对象
     * @throws JSONException 解析出错
     */
    @Override
    public JSONObject toJSONObject() throws JSONException {

        // Adds the renderer code to the JSON object built by the superclass.
        JSONObject JO = super.toJSONObject();
        JO.put("renderer", this.getRenderer());
        return JO;
    }
}
