/*
 * Holds the chart as a whole: its plot, legend, title and data sheet, drawn inside a rectangular
 * or rounded frame. draw paints the background, prepares fill colours, runs ChartGlyphLayout to
 * place every part in the current bounds, and then draws each part on its own copy of the graphics
 * context. toImage sizes the bounds from the image size and border width before drawing. clone,
 * equals and toJSONObject all walk the same four parts, and clone rebinds the cloned data sheet to
 * the cloned plot.
 */
package com.fr.chart.chartglyph;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.chartglyph.legendglyph.LegendGlyph;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.chartglyph.plotglyph.datasheetglyph.DataSheetGlyph;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.Glyph;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.RectangleGlyph;
import com.fr.chart.chartglyph.titleglyph.TextGlyph;
import com.fr.chart.condition.AttrFillStyle;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Chart外框
 */
public class ChartGlyph extends RectangleGlyph {
	private static final long serialVersionUID = -4023596592305921803L;
	/**
     * 图表的plot
     */
    private PlotGlyph plotGlyph;
    /**
     * 图标的legend
     */
    private LegendGlyph legendGlyph;
    /**
     * 图标的title
     */
    private TextGlyph titleGlyph;
    /**
     * Takes part in equals, so two charts that differ only in this flag are not equal.
     */
    private boolean isJSDraw = false;
    /**
     * 数据表格
     */
    private DataSheetGlyph dataSheetGlyph;

    /**
     * 设置Plot
     *
     * @param plot 曲线板
     */
    public void setPlotGlyph(PlotGlyph plot) {
        this.plotGlyph = plot;
    }

    /**
     * 返回Plot
     *
     * @return 返回曲线板
     */
    public PlotGlyph getPlotGlyph() {
        return this.plotGlyph;
    }

    /**
     * 设置Legend
     *
     * @param lg 图例
     */
    public void setLegendGlyph(LegendGlyph lg) {
        this.legendGlyph = lg;
    }

    /**
     * 返回Legend
     *
     * @return 返回图例
     */
    public LegendGlyph getLegendGlyph() {
        return this.legendGlyph;
    }

    /**
     * 设置Title
     *
     * @param titleGlyph 标题块
     */
    public void setTitleGlyph(TextGlyph titleGlyph) {
        this.titleGlyph = titleGlyph;
    }

    /**
     * 返回Title
     *
     * @return 返回标题块
     */
    public TextGlyph getTitleGlyph() {
        return this.titleGlyph;
    }

    public void setJSDraw(boolean isJSDraw) {
        this.isJSDraw = isJSDraw;
    }

    public boolean isJSDraw() {
        return isJSDraw;
    }

    public void setDataSheetGlyph(DataSheetGlyph datasheetGlyph) {
        this.dataSheetGlyph = datasheetGlyph;
    }

    public DataSheetGlyph getDataSheetGlyph() {
        return this.dataSheetGlyph;
    }

    /**
     * The plot is added first and without a null check; the legend, title and data sheet follow
     * only when they are set.
     */
    public Iterator selectableChildren() {
        List list = new ArrayList();
        list.add(plotGlyph);
        if (this.legendGlyph != null) {
            list.add(this.legendGlyph);
        }
        if (this.titleGlyph != null) {
            list.add(this.titleGlyph);
        }
        if (this.dataSheetGlyph != null) {
            list.add(this.dataSheetGlyph);
        }
        return list.iterator();
    }

    /**
     * 把图标保存为图片
     *
     * @param width    图标宽度
     * @param height   图标高度
     * @param drawMode 绘制类型
     * @return Image
     */
    public Image toImage(int width, int height, int drawMode) {
        BufferedImage img = GraphHelper.createBufferedImage(width, height,
                BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2d = img.createGraphics();
        // The border width decides how much the bounds shrink and how far drawing shifts. Width 1
        // gives bounds 2 pixels smaller and a 0.5 pixel shift, width 2 gives 2 pixels and no
        // shift, and width 3 or any other width shrinks and shifts by that same width.
        double bdSize = GraphHelper.getLineStyleSize(getBorderStyle());
        double translate = bdSize;
        double boundSize = bdSize;
        if (bdSize == 1) {
            boundSize = bdSize * 2;
            translate = bdSize;
        } else if (bdSize == 2) {
            translate = bdSize - 2;
            boundSize = bdSize;
        } else if (bdSize == 3) {
            translate = bdSize;
            boundSize = bdSize;
        }
        // The bounds start at (0,0), so for a 200x100 image with a 1 pixel border the frame is
        // 198x98.
        makeSureBounds(boundSize, width, height);
        // Half the translate value is used, so the border stroke, which straddles the frame edge,
        // stays inside the image.
        g2d.translate(translate / 2, translate / 2);
        this.draw(g2d, drawMode);
        img.flush();
        // The shift is undone before dispose; the image is returned whether or not drawing
        // succeeded.
        g2d.translate(-translate / 2, -translate / 2);
        g2d.dispose();
        return img;
    }

    private void makeSureBounds(double bdSize, int width, int height) {
        if (this.isRoundBorder()) {
            // Rounded borders use fixed 10 by 10 corner arcs.
            super.setBounds(new RoundRectangle2D.Double(0, 0, width - bdSize,
                    height - bdSize, 10, 10));
        } else {
            super.setBounds(new Rectangle2D.Double(0, 0, width - bdSize,
                    height - bdSize));
        }
    }

    public void draw(Graphics g, int drawMode) {
        Graphics2D g2d = (Graphics2D) g;
        // The caller's paint and antialiasing hint are saved so renewGraphics can put them back
        // after drawing.
        Paint p = g2d.getPaint();
        Object renderHint = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        //首先图表行移
        g2d.translate(super.getBounds().getX(), super.getBounds().getY());
        //图表背景比较特殊,移动后自己画背景,
        super.draw(g2d, drawMode);
        //给各绘图板填充颜色
        doFillStyle();
        //然后ChartLayout，排布各组件
        ChartGlyphLayout.doLayout(this, drawMode);
        //接着画Plot
        drawGlyph(plotGlyph, g2d, drawMode);
        //画Legend
        drawGlyph(legendGlyph, g2d, drawMode);
        //画DataSheet
        drawGlyph(dataSheetGlyph, g2d, drawMode);
        //画Title
        drawGlyph(titleGlyph, g2d, drawMode);
        //恢复画笔的平移、平滑设置和颜色
        renewGraphics(g2d, p, renderHint);
    }

    /**
     * Passes the plot's default fill style and its series count to ChartUtils.createFillColorArray
     * before layout; nothing happens when there is no plot.
     */
    private void doFillStyle() {
        if (plotGlyph != null) {
            AttrFillStyle fillStyle = (AttrFillStyle) plotGlyph.getConditionCollection().getDefaultAttr().getExisted(AttrFillStyle.class);
            ChartUtils.createFillColorArray(fillStyle, plotGlyph.getSeriesSize());
        }
    }

    private void drawGlyph(Glyph glyph, Graphics2D g2d, int drawMode) {
        if (glyph != null) {
            // Each part gets its own graphics copy, so a translation or clip set by one part does
            // not reach the parts drawn after it.
            glyph.draw(g2d.create(), drawMode);
        }
    }

    private void renewGraphics(Graphics2D g2d, Paint p, Object renderHint) {
        // Undoes the translation made at the start of draw, so the caller's coordinates are
        // unchanged.
        g2d.translate(-super.getBounds().getX(), -super.getBounds().getY());
        // A caller that had no antialiasing hint gets an explicit OFF back rather than null.
        if (renderHint == null) renderHint = RenderingHints.VALUE_ANTIALIAS_OFF;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, renderHint);
        g2d.setPaint(p);
    }

    /**
     * 比较
     *
     * @param o 比较对象
     * @return 是否相等
     */
    public boolean equals(Object o) {
        return o instanceof ChartGlyph && super.equals(o)
                && ComparatorUtils.equals(((ChartGlyph) o).getPlotGlyph(), this.getPlotGlyph())
                && ComparatorUtils.equals(((ChartGlyph) o).getTitleGlyph(), this.getTitleGlyph())
                && ComparatorUtils.equals(((ChartGlyph) o).getLegendGlyph(), this.getLegendGlyph())
                && ComparatorUtils.equals(((ChartGlyph) o).getDataSheetGlyph(), this.getDataSheetGlyph())
                && ((ChartGlyph) o).isJSDraw() == this.isJSDraw;
    }

    /**
     * 克隆
     *
     * @return Object
     */
    public Object clone() throws CloneNotSupportedException {
        ChartGlyph glyph = (ChartGlyph) super.clone();
        if (this.legendGlyph != null) {
            glyph.legendGlyph = (LegendGlyph) this.legendGlyph.clone();
        }
        if (this.titleGlyph != null) {
            glyph.titleGlyph = (TextGlyph) this.titleGlyph.clone();
        }
        if (this.plotGlyph != null) {
            glyph.plotGlyph = (PlotGlyph) this.plotGlyph.clone();
        }
        if (this.dataSheetGlyph != null) {
            glyph.dataSheetGlyph = (DataSheetGlyph) this.dataSheetGlyph.clone();
            //克隆后，plot和datasheet间不能没关系
            glyph.dataSheetGlyph.setDataWithoutLegendItems(glyph.plotGlyph);
        }
        return glyph;
    }

    /**
     * 获取图表Glyph的JSON信息
     *
     * @return JSON信息
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = super.toJSONObject();
        if (this.plotGlyph != null) {
            // The plot type is stored next to the plot's own JSON, at the top level of the chart
            // object.
            jo.put("plotType", this.plotGlyph.getPlotGlyphType());
            jo.put("plotGlyph", this.plotGlyph.toJSONObject());
        }
        if (this.legendGlyph != null) {
            jo.put("legendGlyph", this.legendGlyph.toJSONObject());
        }
        if (this.titleGlyph != null) {
            jo.put("titleGlyph", this.titleGlyph.toJSONObject());
        }
        if (this.dataSheetGlyph != null) {
            jo.put("dataSheetGlyph", this.dataSheetGlyph.toJSONObject());
        }
        return jo;
    }
}
