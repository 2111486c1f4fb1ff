package com.fr.chart.condition;

import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.ChartCoreConstants;
import com.fr.chart.base.ChartUtils;
import com.fr.util.Utils;

import java.awt.Color;

/**
 * The border atrribute of the searies .
 */

public class AttrBorder implements DataSeriesCondition {

    private static final long serialVersionUID = -3059717142253632161L;
    public static final String XML_TAG = "AttrBorder";
    //边框线型
    private int borderStyle = 0;
    //边框颜色
    private Color borderColor = Color.black;

    //是否圆角边框
    private boolean isRoundBorder = false;

    public AttrBorder() {
    }

    /**
     * 构造函数
     *
     * @param color 边框线颜色在默认颜色数组中的序号
     */
    public AttrBorder(int color) {
        // The int selects an entry of CHART_FILL_COLOR_ARRAY rather than giving an RGB value. The
        // style becomes 1, whereas the no-argument constructor keeps style 0 with black.
        borderColor = (Color) ChartUtils.getObject(color, ChartCoreConstants.CHART_FILL_COLOR_ARRAY);
        borderStyle = 1;
    }

    /**
     * 构造函数
     *
     * @param color     边框线的颜色
     * @param lineStyle 边框线的样式
     */
    public AttrBorder(Color color, int lineStyle) {
        this.borderColor = color;
        this.borderStyle = lineStyle;
    }

    /**
     * set the color of the border attr
     *
     * @param color the border color that need to set.
     */
    public void setBorderColor(Color color) {
        this.borderColor = color;
    }

    /**
     * Get the color of the border.
     *
     * @return the border color.
     */
    public Color getBorderColor() {
        return borderColor;
    }

    /**
     * set the line style of the border attr
     *
     * @param style the style of the series frame.
     */
    public void setBorderStyle(int style) {
        borderStyle = style;
    }

    /**
     * get the line style of the series frame
     *
     * @return the line style
     */
    public int getBorderStyle() {
        return borderStyle;
    }

    /**
     * true if the border is round.
     *
     * @param isRound true if round the border
     */
    public void setRoundBorder(boolean isRound) {
        isRoundBorder = isRound;
    }

    /**
     * @return true if round
     */
    public boolean isRoundBorder() {
        return isRoundBorder;
    }

    /**
     * Read the border tags
     *
     * @param reader the XMLableReader reader for read xml
     */
    public void readXML(XMLableReader reader) {
        // Three children are accepted. Attr gives style and roundness, defaulting to 0 and false.
        // newColor gives the colour. Background is used only when it is a ColorBackground; other
        // background kinds are ignored.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Attr")) {
                setBorderStyle(reader.getAttrAsInt("lineStyle", 0));
                setRoundBorder(reader.getAttrAsBoolean("isRoundBorder", false));
            } else if (tagName.equals("newColor")) {
                // A newColor tag without a borderColor attribute sets the colour to null, not back
                // to black.
                borderColor = reader.getAttrAsColor("borderColor", null);
            } else if (tagName.equals("Background")) {
                Background background = BaseXMLUtils.readBackground(reader);
                if (background instanceof ColorBackground) {
                    borderColor = ((ColorBackground) background).getColor();
                }
            }
        }
    }


    /**
     * Write the tag <AttrBorder></AttrBorder>
     *
     * @param writer the XMLPrintWriter,now write xml
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // The colour is stored as the packed ARGB int from getRGB. newColor is written even when
        // the colour is null, so reading it back gives null again.
        writer.startTAG("Attr").attr("lineStyle", borderStyle).attr("isRoundBorder", isRoundBorder).end();
        writer.startTAG("newColor");
        if (borderColor != null) {
            writer.attr("borderColor", borderColor.getRGB());
        }
        writer.end();
        writer.end();
    }

    /**
     * Clone.
     */
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy is enough: the fields are an int, a boolean and an immutable Color.
        return (AttrBorder) super.clone();
    }

    /**
     * 判断是不是相同的边框
     *
     * @param obj 边框
     * @return boolean 相等true ,否则false
     */
    public boolean equals(Object obj) {
        return obj instanceof AttrBorder &&
                ((AttrBorder) obj).borderStyle == borderStyle &&
                ((AttrBorder) obj).isRoundBorder == isRoundBorder &&
                ComparatorUtils.equals(((AttrBorder) obj).borderColor, borderColor);


    }

    /**
     * Create JSONObject
     *
     * @return the JSONObject
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();

        jo.put("borderStyle", borderStyle);
        jo.put("isRoundBorder", isRoundBorder);

        if (borderColor != null) {
            // borderColor is omitted from JSON when null; style and roundness are always present.
            jo.put("borderColor", Utils.javaColorToCSSColor(borderColor));
        }

        return jo;
    }

    /**
     * Get the xml tag name, usually the class name.
     *
     * @return tag.
     */
    public String getConditionType() {
        return XML_TAG;
    }
}
