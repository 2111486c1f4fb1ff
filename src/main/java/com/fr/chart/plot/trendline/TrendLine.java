/*
 * Keeps the settings of one trend line: a fit type code, a square value, a moving-average window,
 * a display name and a line style. createTrendLineGlyph copies them into a TrendLineGlyph for
 * drawing. readXML, writeXML and toJSONObject carry the same fields, and their XML and JSON names
 * match the field names apart from the style. The defaults are the polynomial type, square 6, a
 * window of 2 and a localized name, and readXML falls back to these same values when an attribute
 * is missing.
 */
package com.fr.chart.plot.trendline;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.attr.LineStyleInfo;
import com.fr.chart.chartglyph.plotglyph.TrendLineGlyph;

/**
 * 用来计算趋势线
 */
public class TrendLine implements XMLReadable {
    private static final long serialVersionUID = -993509754275088848L;

    //线性方程
    public static int LINEAR = 0;
    //多项式方程
    public static int POLYNOMIAL = 1;
    //对数方程
    public static int LOG = 2;
    //指数方程
    public static int EXPONENT = 3;
    //幂方程
    public static int POWER = 4;
    //移动平均 
    public static int MA = 5;

    //移动平均的平均次数
    private int moveAverage = 2;

    private int equation = POLYNOMIAL;
    /**
     * Default 6; it is passed to the glyph and serialized as is.
     */
    private int square = 6;
    private LineStyleInfo lineStyleInfo = new LineStyleInfo();
    //趋势线名称
    private String trendLineName = Inter.getLocText("Chart_TrendLine");

    public TrendLine() {

    }

    /**
     * Only the type is set; all other fields keep their defaults.
     */
    public TrendLine(int equation) {
        setEquation(equation);
    }

    /**
     * 设置类型
     *
     * @param equation 类型
     */
    public void setEquation(int equation) {
        this.equation = equation;
    }

    /**
     * 获取类型
     *
     * @return 类型
     */
    public int getEquation() {
        return equation;
    }


    public int getSquare() {
        return square;
    }

    /**
     * 移动平均的平均次数
     *
     * @param moveAverage 移动平均的平均次数
     */
    public void setMoveAverage(int moveAverage) {
        this.moveAverage = moveAverage;
    }

    /**
     * 获取移动平均的平均次数
     *
     * @return 移动平均的平均次数
     */
    public int getMoveAverage() {
        return moveAverage;
    }

    /**
     * 设置趋势线名称
     *
     * @param trendLineName 趋势线名称
     */
    public void setTrendLineName(String trendLineName) {
        this.trendLineName = trendLineName;
    }

    /**
     * 获取趋势线名称
     *
     * @return 趋势线名称
     */
    public String getTrendLineName() {
        return trendLineName;
    }

    public void setLineStyleInfo(LineStyleInfo lineStyleInfo) {
        this.lineStyleInfo = lineStyleInfo;
    }

    public LineStyleInfo getLineStyleInfo() {
        return lineStyleInfo;
    }

    public TrendLineGlyph createTrendLineGlyph() {
        TrendLineGlyph trendLineGlyph = new TrendLineGlyph();
        trendLineGlyph.setEquation(equation);
        trendLineGlyph.setSquare(square);
        trendLineGlyph.setAverage(moveAverage);
        try {
            // The glyph gets its own copy of the style, so changes on the glyph do not reach this
            // setting.
            trendLineGlyph.setLineStyleInfo((LineStyleInfo) this.lineStyleInfo.clone());
        } catch (CloneNotSupportedException e) {
            // If cloning fails, the error is logged and the glyph is returned without this style.
            FRContext.getLogger().error(e.getMessage(), e);
        }
        return trendLineGlyph;
    }

    /**
     * Equation, square, moveAverage, trendLineName and the style are carried over. The style
     * object is shared, not copied.
     */
    public Object clone() {
        TrendLine trendLine  = new TrendLine(equation);
        trendLine.square = square;
        trendLine.moveAverage = moveAverage;
        trendLine.trendLineName = trendLineName;
        trendLine.setLineStyleInfo(getLineStyleInfo());
        return trendLine;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("LineStyleInfo")) {
                // The nested reader replaces the style with a new LineStyleInfo read from the
                // LineStyleInfo element.
                reader.readXMLObject(
                        new XMLReadable() {
                            public void readXML(XMLableReader reader) {
                                if (reader.getTagName().equals("LineStyleInfo")) {
                                    TrendLine.this.setLineStyleInfo((LineStyleInfo) reader.readXMLObject(new LineStyleInfo()));
                                }
                            }
                        }
                );
            } else if (tagName.equals("Attr")) {
                // Missing attributes fall back to the same values as the field initializers.
                this.square = reader.getAttrAsInt("square", 6);
                this.equation = reader.getAttrAsInt("equation", POLYNOMIAL);
                setMoveAverage(reader.getAttrAsInt("moveAverage", 2));
                // The name is replaced only when the attribute exists, so older data keeps the
                // localized default.
                if (reader.getAttrAsString("trendLineName", null) != null) {
                    setTrendLineName(reader.getAttrAsString("trendLineName", Inter.getLocText("Chart_TrendLine")));
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("TrendLine");
        // These attribute names are the ones readXML looks up in the Attr element.
        writer.startTAG("Attr")
                .attr("equation", equation)
                .attr("square", square)
                .attr("trendLineName", trendLineName)
                .attr("moveAverage", getMoveAverage())
                .end();
        // The style's XML comes after Attr, inside the TrendLine element.
        this.getLineStyleInfo().writeXML(writer);
        writer.end();
    }

    /**
     * 工具函数
     *
     * @return 属性封装对象
     * @throws com.fr.base.core.json.JSONException jsonException
     */
    public JSONObject toJSONObject() throws JSONException {

        JSONObject jo = new JSONObject();
        jo.put("equation", equation);
        jo.put("square", square);
        jo.put("moveAverage", getMoveAverage());
        jo.put("trendLineName", trendLineName);
        // The style key is left out when no style is set.
        if (lineStyleInfo != null) {
            jo.put("lineStyleInfo", lineStyleInfo.toJSONObject());
        }

        return jo;
    }
}
