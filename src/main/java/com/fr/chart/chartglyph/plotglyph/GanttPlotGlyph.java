/*
 * Lays out and draws a Gantt plot. For each non-null data point it builds a plan bar, plus an
 * optional progress bar and optional markers for the actual start and end, and stores each glyph
 * on the data point. When errorImage is set, layout builds nothing and draw paints the image
 * centred in the plot bounds before calling the superclass draw. Axes use the double-axis layout,
 * after which the y axis origin is moved to the top of its bounds. The errorToopTip text and the
 * image are also written into the JSON form.
 */
package com.fr.chart.chartglyph.plotglyph;

import com.fr.base.background.ColorBackground;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.chartglyph.plotglyph.axisglyph.DateAxisGlyph;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.MarkerGlyph;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.ShapeGlyph;
import com.fr.chart.condition.AttrAlpha;
import com.fr.chart.condition.AttrColor;
import com.fr.chart.marker.DiamondFilledMarker;
import com.fr.chart.marker.Marker;
import com.fr.chart.marker.TriangleFilledMarker;
import com.fr.chart.plot.datapoint.DataPoint4Gantt;
import com.fr.chart.plot.dataseries.DataSeries;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class GanttPlotGlyph extends RectanglePlotGlyph {

    private static final long serialVersionUID = 7888272466260745014L;

    /**
     * When non-null, this stops data layout and is painted centred in the plot by draw.
     */
    private Image errorImage;
    private String errorToopTip;

    public void setErrorImage(Image errorImage) {
        this.errorImage = errorImage;
    }

    public Image getErrorImage() {
        return errorImage;
    }

    public void setErrorToopTip(String errorToopTip) {
        this.errorToopTip = errorToopTip;
    }

    public String getErrorToopTip() {
        return errorToopTip;
    }

    public String getPlotGlyphType() {
        return "GanttPlotGlyph";
    }

    public void layoutAxisGlyph(int maxResultLength) {
        layoutDoubleAxisGlyph(getxAxisGlyph(), getyAxisGlyph(), getSecondAxisGlyph(), maxResultLength);
        // Keeps the origin's x from the double-axis layout and moves its y to the top edge of the
        // y axis bounds.
        getyAxisGlyph().getOrigin().setLocation(getyAxisGlyph().getOrigin().getX(), getyAxisGlyph().getBounds().getY());
    }

    /**
     * create the bar2DPlotGlyph to draw the DataSeries
     */
    public void layoutDataSeriesGlyph(int maxResultLength) {
        //有错误图片则不绘制图表了。
        if (errorImage != null) {
            // No plan, progress or marker glyph is created for any point while an error image is
            // present.
            return;
        }
        // Serves only as a local geometry helper for getBarShape4GanttPlot and is not kept after
        // this method.
        Bar2DPlotGlyph bar2DPlotGlyph = new Bar2DPlotGlyph();
        for (int i = 0; i < getSeriesSize(); i++) {
            DataSeries series = getSeries(i);
            for (int j = 0; j < series.getDataPointCount(); j++) {
                // The cast requires every point of every series to be a DataPoint4Gantt; any other
                // type throws ClassCastException.
                DataPoint4Gantt dp4g = (DataPoint4Gantt) series.getDataPoint(j);
                if (!dp4g.isValueIsNull()) {
                    layoutDataPoint4Gantt(bar2DPlotGlyph, dp4g, i, j);
                }
            }
        }
    }

    private void layoutDataPoint4Gantt(Bar2DPlotGlyph bar2DPlotGlyph, DataPoint4Gantt dp, int seriesIndex, int j) {
        // Colour and alpha are resolved per point from the condition collection and used without a
        // null check, so both conditions must resolve.
        AttrColor attrColor = (AttrColor) this.getConditionCollection().getDataSeriesCondition(AttrColor.class, dp);
        AttrAlpha attrAlpha = (AttrAlpha) this.getConditionCollection().getDataSeriesCondition(AttrAlpha.class, dp);
        // The plan bar spans planStart to planEnd in slot j, with the series index choosing the
        // bar's place among getSeriesSize() series.
        Rectangle2D rect2D = bar2DPlotGlyph.getBarShape4GanttPlot(dp.getPlanStart(), dp.getPlanEnd(), j, this.getyAxisGlyph(), this.getxAxisGlyph(), this.getSeriesSize(), seriesIndex);

        //画出计划开始条形。
        ShapeGlyph shapeGlyph = new ShapeGlyph(rect2D);
        // The plan bar takes a desaturated series colour, so it stands apart from the progress bar
        // drawn over it in the unmodified colour.
        shapeGlyph.setBackground(ColorBackground.getInstance(ChartUtils.saturationDown(attrColor.getSeriesColor())));//颜色做一个微调
        shapeGlyph.setAlpha(attrAlpha.getAlpha());
        dp.setPlanImpl(shapeGlyph);

        //进度条
        dealProgress4DataPoint(bar2DPlotGlyph, dp, seriesIndex, j, attrColor, attrAlpha);
        //画出实际开始标记。
        dealRealStart4DataPoint(dp, rect2D, attrAlpha);
        //画出实际结束标记。
        dealRealEnd4DataPoint(dp, rect2D, attrAlpha);
    }

    /**
     * A negative progress means no progress bar; otherwise the bar covers that fraction of the
     * plan span.
     */
    private void dealProgress4DataPoint(Bar2DPlotGlyph bar2DPlotGlyph, DataPoint4Gantt dp, int seriesIndex, int j, AttrColor attrColor, AttrAlpha attrAlpha) {
        //进度条
        if (dp.getProgress() >= 0) {
            // The end is start + (end - start) * progress. For example, plan 10 to 30 with
            // progress 0.5 gives a bar from 10 to 20. Values above 1 are not capped here.
            Rectangle2D rect = bar2DPlotGlyph.getBarShape4GanttPlot(dp.getPlanStart(), dp.getPlanStart() + (dp.getPlanEnd() - dp.getPlanStart()) * dp.getProgress(), j, this.getyAxisGlyph(), this.getxAxisGlyph(), this.getSeriesSize(), seriesIndex);
            ShapeGlyph shapeGlyph = new ShapeGlyph(rect);
            shapeGlyph.setBackground(ColorBackground.getInstance(attrColor.getSeriesColor()));
            shapeGlyph.setAlpha(attrAlpha.getAlpha());
            dp.setProgressImpl(shapeGlyph);
        }
    }

    private void dealRealStart4DataPoint(DataPoint4Gantt dp, Rectangle2D rect, AttrAlpha attrAlpha) {
        // A negative realStart means no actual start, so no marker is set.
        if (dp.getRealStart() >= 0) {
            // The stored long becomes a date, then a value in the date axis's main unit. The cast
            // requires the x axis to be a DateAxisGlyph.
            double value = ChartUtils.date2Int(ChartUtils.long2Date((long) dp.getRealStart(), 6), ((DateAxisGlyph) this.getxAxisGlyph()).getMainType());
            Point2D point2D = this.getxAxisGlyph().getPoint2D(value);
            double x = point2D.getX();
            double barheight = rect.getHeight();
            Marker marker = new TriangleFilledMarker();
            // All sizes follow the bar height h: the marker size is h/4, and its box is an h/2
            // square centred on x, starting halfway down the bar. For example, h=20, bar y=100 and
            // x=200 give the box (190,110,10,10).
            marker.setSize(barheight / 4);
            marker.setBackground(ColorBackground.getInstance(Color.black));
            MarkerGlyph markerGlyph = new MarkerGlyph(marker, Color.black);
            double x0 = x - barheight / 4;
            Rectangle2D realStart = new Rectangle2D.Double(x0, rect.getY() + barheight / 2, barheight / 2, barheight / 2);
            markerGlyph.setShape(realStart);
            markerGlyph.setAlpha(attrAlpha.getAlpha());
            dp.setRealStartImpl(markerGlyph);
        }
    }

    /**
     * Uses the same geometry as the start marker, but with a diamond in a fixed RGB colour.
     */
    private void dealRealEnd4DataPoint(DataPoint4Gantt dp, Rectangle2D rect, AttrAlpha attrAlpha) {
        if (dp.getRealEnd() >= 0) {
            double value = ChartUtils.date2Int(ChartUtils.long2Date((long) dp.getRealEnd(), 6), ((DateAxisGlyph) this.getxAxisGlyph()).getMainType());
            Point2D point2D = this.getxAxisGlyph().getPoint2D(value);
            double x = point2D.getX();
            double barheight = rect.getHeight();
            Marker marker = new DiamondFilledMarker();
            marker.setSize(barheight / 4);
            marker.setBackground(ColorBackground.getInstance(new Color(122, 225, 108)));
            MarkerGlyph markerGlyph = new MarkerGlyph(marker, new Color(122, 225, 108));
            double x0 = x - barheight / 4;
            Rectangle2D realStart = new Rectangle2D.Double(x0, rect.getY() + barheight / 2, barheight / 2, barheight / 2);
            markerGlyph.setShape(realStart);
            markerGlyph.setAlpha(attrAlpha.getAlpha());
            dp.setRealEndImpl(markerGlyph);
        }
    }

    /**
     * draw the Plot
     */
    public void draw(Graphics g, int maxResultLength) {
        // The translation makes the image offsets relative to the plot bounds; it is undone before
        // super.draw, so the superclass receives the untranslated graphics.
        Graphics2D g2d = (Graphics2D) g;
        g2d.translate(getBounds().getX(), this.getBounds().getY());
        if (errorImage != null) {
            // Centring example: a bounds width of 400 and an image width of 100 give x = 150.
            int x = (int) (this.getBounds().getWidth() - errorImage.getWidth(null)) / 2;
            int y = (int) (this.getBounds().getHeight() - errorImage.getHeight(null)) / 2;
            g2d.drawImage(errorImage, x, y, null);
        }
        g2d.translate(-getBounds().getX(), -getBounds().getY());
        super.draw(g2d, maxResultLength);
    }

    /**
     * errorToopTip is put unconditionally, and the image is encoded only when it is set.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = super.toJSONObject();

        jo.put("errorToopTip", this.errorToopTip);

        if (this.errorImage != null) {
            ChartUtils.image2JS(jo, this.errorImage);
        }
        return jo;
    }
}
