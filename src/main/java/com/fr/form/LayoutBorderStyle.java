package com.fr.form;

import com.fr.base.XMLable;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.io.Serializable;

/**
 * A class describing border styles for layouts.
 */
public class LayoutBorderStyle implements Cloneable, java.io.Serializable, XMLable {
    private static final long serialVersionUID = 2677466857456162929L;
    private Color color;
    private int border;//边线的呈现样式.
    private boolean corner = true;

    /**
     * Create a border with black color.
     */
    public LayoutBorderStyle() {
        this.color = Color.BLACK;
        this.border = 0;
    }

    public void reset() {
        this.setColor(Color.black);
        this.setBorder(0);
        this.setCorner(true);
    }

    /**
     * Create a border with style and color.
     *
     * @param style Stroke style of the border.
     * @param color Color of the stroke.
     */
    public LayoutBorderStyle(int style, Color color,
                             boolean cornerRadius) {
        this.setStyle(style, color, cornerRadius);
    }

    /**
     * 设置边框样式、颜色和圆角.
     *
     * @param style the new style
     */
    public void setStyle(int style, Color color,
                         boolean cornerRadius) {
        this.setColor(color);
        this.setBorder(style);
        this.setCorner(cornerRadius);
    }

    public void setStyle(LayoutBorderStyle s) {
        if (s == null) {
            reset();
            return;
        }
        this.border = s.border;
        this.color = s.color;
        this.corner = s.corner;
    }

    /**
     * Return color
     *
     * @return the color of the border
     */
    public Color getColor() {
        return this.color;
    }

    /**
     * Set color
     *
     * @param c Color
     */
    public void setColor(Color c) {
        this.color = c;
    }

    /**
     * Return cornerRadius
     *
     * @return the corner radius of the border
     */
    public boolean getCorner() {
        return this.corner;
    }

    /**
     * Set corner radius
     *
     * @param cr cornerRadius
     */
    public void setCorner(boolean cr) {
        this.corner = cr;
    }

    /**
     * Returns the border style.
     *
     * @return The border style
     */
    public int getStyle() {
        return this.border;
    }

    /**
     * Set style.
     */
    public void setBorder(int border) {
        this.border = border;
    }

    /**
     * Maps a border style code to a CSS line type: 1, 2 and 5 give solid, 6 gives "double", 7, 9
     * and 11 give dotted, and any other code gives dashed.
     */
    private static String border2Style(int border) {
        switch (border) {
            case 1:
            case 2:
            case 5: return "solid";
            case 6: return "double";
            case 7:
            case 9:
            case 11: return "dotted";
            default: return "dashed";
        }
    }


    public void createJSONConfig(JSONObject json) throws JSONException {
        // Style 0 means no border, so no "border" key is written and the front end draws none.
        if (this.border != 0) {
            JSONObject jo = new JSONObject();
            // Width comes from the style code, and color is converted to CSS form, so the client
            // receives {width, type, color, corner}.
            jo.put("width", BaseCoreUtils.getBorderWidth(border)).put("type", border2Style(border)).put("color", Utils.javaColorToCSSColor(color)).put("corner", corner);
            json.put("border", jo);
        }
    }

    /**
     * Compares style, color and corner only; hashCode is not overridden, so equal instances may
     * hash differently.
     */
    public boolean equals(Object obj) {
        if ((obj instanceof LayoutBorderStyle) == false) {
            return false;
        }

        LayoutBorderStyle bs = (LayoutBorderStyle) obj;
        return this.getStyle() == bs.getStyle()
               && ComparatorUtils.equals(this.getColor(), bs.getColor())
               && this.getCorner() == bs.getCorner();
    }

    /**
     * 返回Cloned的Object.
     *
     * @return 返回Cloned的Object.
     * @throws CloneNotSupportedException 不支持拷贝时抛出
     */
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy; Color is immutable, so sharing the reference is harmless.
        return super.clone();
    }

    /**
     * 读取xml的类
     *
     * @param reader xml Reader
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String name = reader.getTagName();
            if (name.equals("Border")) {
                // A missing corner attribute reads as false, unlike the constructor default of
                // true. That is why writeXML emits corner only when it is true.
                this.setStyle(reader.getAttrAsInt("style", 0),
                        reader.getAttrAsColor("color", Color.black), reader.getAttrAsBoolean("corner", false));
            }
        }
    }

    /**
     * 写入xml
     *
     * @param writer 写xml的类
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Border");
        writer.attr("style", this.border);

        // Compares by reference, so a black Color built elsewhere is still written out. Omitting
        // it relies on readXML defaulting to black.
        if (this.color != Color.black) {
            writer.attr("color", this.color.getRGB());
        }
        if (corner) {
        	writer.attr("corner", corner);
        }

        writer.end();
    }

    /**
     * 绘制边框
     *
     * @param g    The graphics
     * @param rect The painting rectangle
     */
    public void paint(Graphics g, Rectangle2D.Double rect) {
        if (this.getStyle() == 0) {
            return;
        }
        
        // Style 0 returns before any drawing, so the graphics color is left unchanged.
        g.setColor(color);

        int lineSize = GraphHelper.getLineStyleSize(border);
        // For a width-1 line the origin moves by -1, and for width n>1 it moves by 1-n. Example:
        // lineSize 3 shifts x and y by -2 and grows width and height by 3, so the stroke sits
        // outside the rectangle. Corners use a 15-pixel arc when enabled.
        RoundRectangle2D area = new RoundRectangle2D.Double(
                rect.getX() + ((lineSize == 1) ? 1 : 2) - lineSize - 1,
                rect.getY() + ((lineSize == 1) ? 1 : 2) - lineSize - 1,
                rect.getWidth() + lineSize,
                rect.getHeight() + lineSize,
                corner ? 15 : 0, corner ? 15 : 0);
        GraphHelper.draw(g, area, border);
    }

    /**
     * 获取背景区域
     *
     * @param insets 边距
     * @param d      区域尺寸
     * @return 返回一个Shape的对象
     */
    public Shape getFilledShape(Insets insets, Dimension d) {
        // Insets larger than the dimension give a negative width or height, and no check is made.
        return new RoundRectangle2D.Double(insets.left,
                insets.top,
                d.width - insets.left - insets.right,
                d.height - insets.top - insets.bottom,
                corner ? 15 : 0, corner ? 15 : 0);
    }
}
