/*
 * Lays out a line plot series by series. Each non-null point gets a 10x10 marker at the centre of
 * its category on the x axis, with y taken from the series' own axis, and the points are joined
 * into either a straight or a curved path. Null points are skipped; when null values break the
 * line, the next point starts a new run. After every series is done, labels are placed in one
 * ordered pass. For non-stacked plots, each series' collected coordinates feed trend-line fitting.
 * isCurve is part of equals and of the JSON form.
 */
package com.fr.chart.chartglyph.plotglyph;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.chartglyph.plotglyph.axisglyph.AxisGlyph;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.FoldLine;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.MarkerGlyph;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.chart.plot.dataseries.DataSeries;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class LinePlotGlyph extends CategoryPlotGlyph {

    private static final long serialVersionUID = -1824689734124193168L;
    /**
     * Chooses between plain line segments in leftPath and the curve building done through FoldLine
     * and rightPath.
     */
    private boolean isCurve = false;//线是否是曲线

    public void setCurve(boolean isCurve) {
        this.isCurve = isCurve;
    }

    /*
     * DataSeries对应的那些布局操作
     *
     */
    public void layoutDataSeriesGlyph(int maxResultLength) {
        // A single textPath is shared by all series and passed to every label-bounds step.
        GeneralPath textPath = new GeneralPath();
        for (int index = 0; index < this.getSeriesSize(); index++) {
            DataSeries series = this.getSeries(index);
            //deal with Line
            this.dealLine4PlotGlyph(series, this, this.getxAxisGlyph(), this.getSeriesAxisGlyph(index), textPath, maxResultLength);
        }
        // Runs once, after the labels of all series have been sized.
        this.dealLabelBoundsInOrder();
    }

    /**
     * deal with Line
     */
    public void dealLine4PlotGlyph(DataSeries series, CategoryPlotGlyph categoryPlotGlyph, AxisGlyph xAxisGlyph, AxisGlyph yAxisGlyph, GeneralPath textPath, int maxResultLength) {

        // In straight mode only leftPath receives points. In curve mode, rightPath holds the
        // current run, and each run is merged into leftPath when the next one starts. Both paths
        // then go to dealCurveLinePath.
        GeneralPath leftPath = new GeneralPath(GeneralPath.WIND_NON_ZERO);
        GeneralPath rightPath = new GeneralPath(GeneralPath.WIND_NON_ZERO);
        this.dealLine4AllSeries(series, categoryPlotGlyph, xAxisGlyph, yAxisGlyph, textPath, leftPath, rightPath, maxResultLength);

        if (isCurve) {
            this.dealCurveLinePath(leftPath, rightPath, series);
        } else {
            this.dealCommonLinePath(leftPath, series);
        }

    }

    private void dealLine4AllSeries(DataSeries series, CategoryPlotGlyph categoryPlotGlyph, AxisGlyph xAxisGlyph, AxisGlyph yAxisGlyph, GeneralPath textPath, GeneralPath leftPath, GeneralPath rightPath, int maxResultLength) {
        boolean firstPoint = true;
        // The arrays are sized to the non-null count, so i fills them with no gaps even though k
        // skips null points.
        int dataCount = calculateLineDataCount(series);

        double[] x = new double[dataCount];
        double[] y = new double[dataCount];

        int i = 0;
        for (int k = 0; k < series.getDataPointCount(); k++) {
            DataPoint dataPoint = series.getDataPoint(k);
            if (dataPoint.isValueIsNull()) {
                if (isNullValueBreak()) {
                    // Without isNullValueBreak, null points are skipped but firstPoint stays
                    // false, so the line joins straight across the gap.
                    firstPoint = true;//value为null，则变为第一个点。
                }
                continue;
            }
            //计算根据样式算出的y的百分比
            double percent = categoryPlotGlyph.getDataPointPercentValue(series.getSeriesIndex(), k);

            //计算离散点在横坐标轴上相对于000点的对应位置
            Point2D linePoint = xAxisGlyph.getPoint2D(xAxisGlyph.getCrossValue() + k + 0.5);
            // Each point sits in the middle of its category slot, offset by the cross value. For
            // example, crossValue 0 and k=2 give axis value 2.5.
            float pointX = (float) linePoint.getX();
            float pointY = this.calculatePoint_y(series, categoryPlotGlyph, yAxisGlyph, percent, k);
            x[i] = pointX;
            y[i] = pointY;
            i++;
            if (this.isCurve) {//显示曲线
                if (firstPoint) {//第一个点
                    // At the start of each run, the previous run in rightPath is flushed into
                    // leftPath. rightPath is then cleared, and both paths move to the new point.
                    // On the very first point, rightPath is still empty.
                    FoldLine.curveTo(leftPath, rightPath);
                    rightPath.reset();
                    rightPath.moveTo(pointX, pointY);
                    leftPath.moveTo(pointX, pointY);
                    firstPoint = false;
                } else {
                    rightPath.lineTo(pointX, pointY);
                }
            } else {
                if (firstPoint) {//第一个点
                    leftPath.moveTo(pointX, pointY);
                    firstPoint = false;
                } else {
                    leftPath.lineTo(pointX, pointY);
                }
            }

            // Markers and labels are made only for non-null points.
            initMarkerGlyph(dataPoint, pointX, pointY);

            dealDataPointLabelBounds(dataPoint, textPath, maxResultLength);
        }

        // Stacked series skip trend fitting; otherwise x and y hold only the non-null points, in
        // order.
        if (!isStacked()) {
            trendLineFitting(x, y, series.getSeriesIndex());
        }
    }

    /**
     * 一个series对应的有效数据的个数
     */
    private int calculateLineDataCount(DataSeries series) {
        int dataCount = 0;
        for (int k = 0; k < series.getDataPointCount(); k++) {
            DataPoint dataPoint = series.getDataPoint(k);
            if (!dataPoint.isValueIsNull()) {
                dataCount++;
            }
        }
        return dataCount;
    }

    /**
     * 计算某点的Y坐标
     */
    private float calculatePoint_y(DataSeries series, CategoryPlotGlyph categoryPlotGlyph,
                                   AxisGlyph yAxisGlyph, double percent, int k) {
        float pointY;
        // Stacked values are drawn at the cumulative total. For example, preSum 0.3 and percent
        // 0.2 give axis value 0.5.
        if (this.isStacked()) {//当前系列是堆积图
            //累积高
            double preSum = categoryPlotGlyph.getPreSum4Line(series.getSeriesIndex(), k);
            // The axis top (bounds y) is added to the y of getPoint2D to place the point in plot
            // coordinates.
            pointY = (float) yAxisGlyph.getBounds().getY() + (float) yAxisGlyph.getPoint2D(preSum + percent).getY();
        } else {
            pointY = (float) yAxisGlyph.getBounds().getY() + (float) yAxisGlyph.getPoint2D(percent).getY();
        }
        return pointY;
    }

    private void initMarkerGlyph(DataPoint dataPoint, float pointX, float pointY) {
        //初始化打点
        MarkerGlyph markerGlyph = new MarkerGlyph();
        // Marker style comes from the per-point conditions; the 10x10 box is centred on the point.
        markerGlyph.dealCondition4Line(this.getConditionCollection(), dataPoint);

        Rectangle2D shape = new Rectangle2D.Double(
                pointX - 5,
                pointY - 5,
                10, 10);

        markerGlyph.setShape(shape);
        dataPoint.setDrawImpl(markerGlyph);
    }

    public String getPlotGlyphType() {
        return "LinePlotGlyph";
    }

    /**
     * Two line plots differ when only their curve setting differs.
     */
    public boolean equals(Object obj) {
        return (obj instanceof LinePlotGlyph)
                && super.equals(obj)
                && ((LinePlotGlyph) obj).isCurve == this.isCurve;
    }


    public Object clone() throws CloneNotSupportedException {
        return (LinePlotGlyph) super.clone();
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = super.toJSONObject();
        // The curve flag is exported next to the superclass fields.
        jo.put("isCurve", this.isCurve);
        return jo;
    }
}
