/*
 * Serves as a base for glyphs whose style lives in one GeneralInfo. Every property accessor
 * delegates to that object, and subclasses supply only the outline through getOutline4Fill. paint
 * draws that outline in layers under the glyph's alpha: shadow, outer light, background fill, then
 * border, so each later layer sits on top. It then restores the caller's composite and paint.
 * equals and clone both work on the same GeneralInfo.
 */
package com.fr.chart.chartglyph.plotglyph.shapeglyph;

import com.fr.base.background.Background;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.attr.GeneralInfo;
import com.fr.chart.attr.OuterLight;
import com.fr.chart.attr.Shadow;
import com.fr.chart.condition.ConditionCollection;
import com.fr.data.condition.Result;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * 基类.
 * <p/>
 * <p/>
 * 看输入的Background指定的是什么类型的背景, 来画.
 */
public abstract class GeneralGlyph implements Glyph {
    /**
     * This is the shared style holder. The accessors dereference it directly, so it must be
     * non-null for them, while toJSONObject and clone tolerate null. setGeneralInfo swaps the
     * whole object rather than copying values into it.
     */
    private GeneralInfo info = new GeneralInfo();

    public void setGeneralInfo(GeneralInfo generalInfo) {
        this.info = generalInfo;
    }

    public GeneralInfo getGeneralInfo() {
        return this.info;
    }

    public Background getBackground() {
        return info.getBackground();
    }

    public void setBackground(Background background) {
        info.setBackground(background);
    }

    public float getAlpha() {
        return info.getAlpha();
    }

    public void setAlpha(float alpha) {
        info.setAlpha(alpha);
    }

    public Color getBorderColor() {
        return info.getBorderColor();
    }

    public void setBorderColor(Color borderColor) {
        info.setBorderColor(borderColor);
    }

    public int getBorderStyle() {
        return info.getBorderStyle();
    }

    public void setBorderStyle(int borderStyle) {
        info.setBorderStyle(borderStyle);
    }

    public boolean isRoundBorder() {
        return info.isRoundBorder();
    }

    public void setRoundBorder(boolean isRoundBorder) {
        info.setRoundBorder(isRoundBorder);
    }

    public Shadow getShadow() {
        return info.getShadow();
    }

    public void setShadow(Shadow shadow) {
        info.setShadow(shadow);
    }

    public OuterLight getOuterLight() {
        return info.getOutLight();
    }

    public void setOutLight(OuterLight outLight) {
        info.setOutLight(outLight);
    }

    /**
     * Restyles the glyph through info from the given conditions and result. Which properties
     * change is decided by GeneralInfo.
     */
    public void dealCondition(ConditionCollection cc, Result rs) {
        info.changeStyleFromCondition(cc, rs);
    }

    public abstract Shape getOutline4Fill();

    /**
     * The model argument is ignored, and every draw goes through paint.
     */
    public void draw(Graphics g, int model) {
        paint(g);
    }

    protected void paint(Graphics g) {
        // Without an outline nothing is painted, and the graphics state is left untouched.
        Shape s = getOutline4Fill();
        if (s == null) {
            return;
        }

        Graphics2D g2d = (Graphics2D) g;
        Composite c = g2d.getComposite();
        Paint p = g2d.getPaint();

        //透明
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.getAlpha()));

        //画阴影
        paintShadow(g2d, s);

        //画外光效果
        paintOutLight(g2d, s);

        //画背景
        paintBackground(g2d, s);

        //画边框
        paintBorder(g2d, s);

        //最后回到原来的色板。。。
        g2d.setComposite(c);
        g2d.setPaint(p);

    }

    private void paintShadow(Graphics2D g2d, Shape s) {
        Shadow shadow = getShadow();
        if (shadow != null) {
            shadow.paint(g2d, s);
        }
    }

    private void paintOutLight(Graphics2D g2d, Shape s) {
        if (info.getOutLight() != null) {
            info.getOutLight().paint(g2d, s);
        }
    }

    private void paintBackground(Graphics2D g2d, Shape s) {
        if (getBackground() != null) {
            getBackground().paint(g2d, s);
        }
    }

    /**
     * A border needs both a non-zero style and a color. The stroke is swapped for GraphHelper's
     * stroke of that style and put back afterwards, while the paint is restored by paint().
     */
    private void paintBorder(Graphics2D g2d, Shape s) {
        int style = getBorderStyle();
        Color foreground = getBorderColor();
        // 线型0表示无边框
        if ((style != 0) && (foreground != null)) {
            Stroke stroke = g2d.getStroke();
            g2d.setStroke(GraphHelper.getStroke(style));
            g2d.setPaint(foreground);
            g2d.draw(s);
            g2d.setStroke(stroke);
        }
    }

    /**
     * JSON序列化.
     *
     * @throws JSONException
     */

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();

        if (info != null) {
            jo.put("info", info.toJSONObject());
        }

        return jo;
    }

    /**
     * 判断两个对象是否相等.
     *
     * @param obj 待判断的对象
     * @return 相等返回true,否则返回false.
     */
    public boolean equals(Object obj) {
        // Two glyphs are equal when their GeneralInfo values are equal; subclasses add their own
        // fields on top of this.
        if (!(obj instanceof GeneralGlyph)) {
            return false;
        }

        return ComparatorUtils.equals(((GeneralGlyph) obj).info, this.info);
    }

    /**
     * Gives the copy its own GeneralInfo clone, so restyling one glyph does not change the other.
     */
    public Object clone() throws CloneNotSupportedException {
        GeneralGlyph ob = (GeneralGlyph) super.clone();

        if (info != null) {
            ob.info = (GeneralInfo) this.info.clone();
        }

        return ob;
    }


}
