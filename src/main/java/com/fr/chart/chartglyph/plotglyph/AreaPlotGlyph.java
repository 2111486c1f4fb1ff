/*
 * Lays out an area chart. For each series it builds a filled polygon, a top line and a small
 * circle marker per data point, in category order. layoutDataSeriesGlyph passes one shared label
 * path to every series, so each label can be checked against those placed earlier, and orders the
 * labels last. Each fill starts on the baseline under category 0 and adds the points, either as
 * straight segments or gathered and smoothed when isCurve is set. It then closes along the
 * baseline or, when stacked, along the top of the series below. getDrawSequence decides which
 * series is painted first.
 */
package com.fr.chart.chartglyph.plotglyph;

import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.attr.LineStyleInfo;
import com.fr.chart.attr.OuterLight;
import com.fr.chart.attr.Shadow;
import com.fr.chart.chartglyph.plotglyph.axisglyph.AxisGlyph;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.FoldLine;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.ShapeGlyph;
import com.fr.chart.condition.AttrColor;
import com.fr.chart.condition.AttrLineStyle;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.chart.plot.dataseries.DataSeries;
import com.fr.chart.plot.dataseries.DataSeries4Area;

import java.awt.Color;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 面积图.
 */
public class AreaPlotGlyph extends CategoryPlotGlyph {


	private static final long serialVersionUID = -8812027062679027417L;
	public static final String XML_TAG = "AreaPlotGlyph";
    /**
     * When true, points are gathered in a separate path and joined with FoldLine.curveTo instead
     * of straight segments. The flag is also compared in equals and written to JSON.
     */
    private boolean isCurve = false;

    /**
     * 设置面积图为曲线图
     *
     * @param isCurve
     */
    public void setCurve(boolean isCurve) {
        this.isCurve = isCurve;
    }


    /**
     * The same pathArray is reused for all series, so each new label can avoid the ones already
     * recorded. dealLabelBoundsInOrder runs only after every series has placed its labels.
     */
    public void layoutDataSeriesGlyph(int xLabelMaxHeight) {
        //通过记录该数组，来解决lable重叠的问题
        GeneralPath pathArray = new GeneralPath();
        for (int i = 0; i < getSeriesSize(); i++) {
            // Every series must be a DataSeries4Area, otherwise this cast throws
            // ClassCastException.
            DataSeries4Area dataSeries = (DataSeries4Area) getSeries(i);
            dealAreaShape4PlotGlyph(dataSeries, this,
                    getxAxisGlyph(), getSeriesAxisGlyph(i), pathArray, xLabelMaxHeight);
        }

        dealLabelBoundsInOrder();
    }

    /**
     * 填充面积内多边形Shape并处理顶点的线条
     *
     * @param series
     * @param plot
     * @param xAxis  x轴坐标系
     * @param yAxis  y轴坐标系
     */
    public void dealAreaShape4PlotGlyph(DataSeries4Area series, CategoryPlotGlyph plot,
                                        AxisGlyph xAxis, AxisGlyph yAxis, GeneralPath pathArray, int xLabelWidth) {
        // A null series gets no shape, line or labels and is skipped.
        if (series == null) {
            return;
        }
        //顶线的线条
        GeneralPath topPath = new GeneralPath(GeneralPath.WIND_NON_ZERO);
        //顶线的线条样式
        LineStyleInfo topLineStyle = new LineStyleInfo();
        // Attaches the top fold line, with its glow and shadow, to the series before any point is
        // added to topPath.
        fillLineStyleInfo(series, topPath, topLineStyle);
        //填充的阴影图形
        GeneralPath generalShapePath = new GeneralPath(GeneralPath.WIND_NON_ZERO);
        GeneralPath moveToPath = new GeneralPath(GeneralPath.WIND_NON_ZERO);
        //面积的填充图形
        ShapeGlyph generalShape = new ShapeGlyph(generalShapePath);
        series.setDrawImpl(generalShape);
        generalShape.dealCondition(this.getConditionCollection(), series);
        // Runs after dealCondition so the top line can take the fill colour that the conditions
        // have just set on the shape.
        dealLineStyle(generalShape, topLineStyle);
        // The fill starts on the baseline, the y of the axis cross value, under category 0, so the
        // first lineTo rises from the axis to the first point.
        generalShapePath.moveTo((float) xAxis.getPoint2D(0.0).getX(), (float) yAxis.getPoint2D(yAxis.getCrossValueInPlot()).getY());

        //填充面积图形
        dealPath4DataSeriese(series, plot, xAxis, yAxis, topPath, moveToPath,
                generalShapePath, pathArray, xLabelWidth);
    }

    /**
     * 初始化折线样式信息
     *
     * @param linePath     折线路径
     * @param lineInfoPath 样式
     */
    private void fillLineStyleInfo(DataSeries4Area series, GeneralPath linePath, LineStyleInfo lineInfoPath) {
        // The glow and shadow use fixed gray values and do not follow the series colour; only the
        // line colour is set later, by dealLineStyle.
        FoldLine topFoldLine = new FoldLine(linePath);
        series.setTopFoldLine(topFoldLine);
        topFoldLine.setLineStyleInfo(lineInfoPath);
        OuterLight outerLight = new OuterLight();
        outerLight.setOuterAlpha(0.4f);
        outerLight.setOutSize(10);
        outerLight.setOuterColor(Color.gray);
        lineInfoPath.setOuterLight(outerLight);
        Shadow series4AreaShadow = new Shadow();
        series4AreaShadow.setShadowAlpha(0.2f);
        series4AreaShadow.setShadowColor(Color.gray);
        series4AreaShadow.setShadowSize(4);
        lineInfoPath.setShadow(series4AreaShadow);
    }

    //在实例没有条件格式时候，若采用与填充色相同的颜色，初始化的格式条件中的东西
    private void dealLineStyle(ShapeGlyph generalShape, LineStyleInfo topLineStyle) {
        // Falls back to blue when the fill is not a plain ColorBackground, such as a gradient, so
        // the line always gets a colour.
        Color color = Color.blue;
        Background bac = generalShape.getBackground();
        if (bac instanceof ColorBackground) {
            color = ((ColorBackground) bac).getColor();
        }
        topLineStyle.setAttrLineColor(new AttrColor(color));
        topLineStyle.setAttrLineStyle(new AttrLineStyle(5));
    }

    /**
     * Counts the points whose value is not null; the result sizes the trend-line arrays, which
     * hold only those points.
     */
    private int calculateLineDataCount(DataSeries series) {
        int count = 0;
        for (int i = 0; i < series.getDataPointCount(); i++) {
            if (!series.getDataPoint(i).isValueIsNull()) {
                count++;
            }
        }
        return count;
    }

    private void dealPath4DataSeriese(DataSeries series, CategoryPlotGlyph plot, AxisGlyph xAxis,
                                      AxisGlyph yAxis, GeneralPath topPath, GeneralPath moveToPath,
                                      GeneralPath generalShapePath, GeneralPath pathArray, int xLabelWidth) {

        int lineDataCount = calculateLineDataCount(series);

        // The trend arrays keep only non-null points in order, filled through index.
        // point2DYForLow keeps one lower edge per category, because stacked series draw every
        // category.
        double[] point2DX = new double[lineDataCount];
        double[] point2DY = new double[lineDataCount];
        double[] point2DYForLow = new double[series.getDataPointCount()];
        int index = 0;
        float yCrossValue = (float) yAxis.getPoint2D(yAxis.getCrossValueInPlot()).getY();//y值的交点位置
        for (int i = 0; i < series.getDataPointCount(); i++) {
            DataPoint dataPoint = series.getDataPoint(i);
            float realX;
            float realY;
            //数据点的百分比值
            double precent = plot.getDataPointPercentValue(series.getSeriesIndex(), i);
            // In stacked mode null points are not skipped: each category is drawn from the running
            // sum of earlier series plus this point's percent value.
            if (isStacked()) {
                //真正的x位置是第i个分类的位置
                realX = (float) xAxis.getPoint2D(i).getX();
                //按照百分比累加，可以获得当前的数据点
                double sum = plot.getPreSum4Area(series.getSeriesIndex(), i);
                // Example: with an earlier-series sum of 30 and a percent value of 20, the top is
                // placed at axis value 50 and the lower edge at 30, which the closing pass later
                // walks back along.
                realY = (float) (yAxis.getBounds().getY() + (float) yAxis.getPoint2D(sum + precent).getY());
                point2DYForLow[i] = yAxis.getBounds().getY() + (float) yAxis.getPoint2D(sum).getY();
            } else {
                if (dataPoint.isValueIsNull()) {
                    // With null breaking on, the segment so far is finished and both paths drop to
                    // the baseline across the gap. Without it, the point is skipped and the line
                    // joins its neighbours.
                    if (isNullValueBreak()) {
                        //该数据点为null的时候,保证前面的图形完整,但是断开要重头开始
                        completionCurve(topPath, moveToPath, generalShapePath);
                        movePathWithXAxisGlyph(series, xAxis, topPath, generalShapePath, i, yCrossValue);
                    }
                    // Null points get no marker shape and no label.
                    continue;
                }
                //真正的x位置是第i个分类的位置
                realX = (float) xAxis.getPoint2D(i).getX();
                realY = (float) (yAxis.getBounds().getY() + (float) yAxis.getPoint2D(precent).getY());
                point2DX[index] = realX;
                point2DY[index] = realY;
                index++;
            }
            movePathWithEveryDataPoint(topPath, moveToPath, generalShapePath, i, realX, realY);

            //数据点变成6*6的圆
            dataPoint.setShape(new Arc2D.Double(realX - 3, realY - 3, 6, 6, 0, 360, Arc2D.PIE));
            dealDataPointLabelBounds(dataPoint, pathArray, xLabelWidth);
        }

        //完成折线部分
        completionCurve(topPath, moveToPath, generalShapePath);
        //然后沿底边闭合填充图形
        areaAndCurvePathMove(series, moveToPath, generalShapePath, xAxis, point2DYForLow, yCrossValue);
        //非堆积的趋势线为折线趋势线,堆积的暂不考虑趋势线
        if (!isStacked()) {
            // Only non-stacked points were recorded in point2DX and point2DY, so the trend line is
            // fitted only in that mode.
            trendLineFitting(point2DX, point2DY, series.getSeriesIndex());
        }

    }

    /**
     * 移动指针至对应的x轴位置
     *
     * @param series           序列
     * @param xAxis            x轴
     * @param topPath          折线路径
     * @param generalShapePath 多边形路径
     * @param index            分类索引值
     * @param yCrossValue      y轴交点位置
     */
    private void movePathWithXAxisGlyph(DataSeries series, AxisGlyph xAxis,
                                        GeneralPath topPath, GeneralPath generalShapePath,
                                        int index, float yCrossValue) {
        // At category 0 there is no previous point, so topPath starts on the baseline at axis
        // position -1.
        if (index == 0) {
            topPath.moveTo((float) xAxis.getPoint2D(index - 1).getX(), yCrossValue);
        }
        // Both paths drop to the baseline at the previous category, run along it through this
        // category and then on to the next one, where the next valid point rises again. Inside the
        // loop, index is always below the point count, so only the size check in the last
        // condition decides that step.
        if (index > 0) {
            topPath.lineTo((float) xAxis.getPoint2D(index - 1).getX(), yCrossValue);
            generalShapePath.lineTo((float) xAxis.getPoint2D(index - 1).getX(), yCrossValue);
        }
        topPath.lineTo((float) xAxis.getPoint2D(index).getX(), yCrossValue);
        generalShapePath.lineTo((float) xAxis.getPoint2D(index).getX(), yCrossValue);
        if (index < series.getDataPointCount() && series.getDataPointCount() > 1) {
            generalShapePath.lineTo((float) xAxis.getPoint2D(index + 1).getX(), yCrossValue);
            topPath.lineTo((float) xAxis.getPoint2D(index + 1).getX(), yCrossValue);
        }
    }
    //每次点的位置移动对应的变化

    private void movePathWithEveryDataPoint(GeneralPath topPath, GeneralPath moveToPath,
                                            GeneralPath generalShapePath, int i, float realX, float realY) {
        // In curve mode points only collect in moveToPath, and nothing reaches topPath or the fill
        // until completionCurve. In straight mode they go directly into both, and topPath starts
        // with moveTo on its first point.
        if (isCurve) {
            if (moveToPath.getCurrentPoint() == null) {
                moveToPath.moveTo(realX, realY);
            } else {
                moveToPath.lineTo(realX, realY);
            }

        } else {
            if (topPath.getCurrentPoint() == null) {
                topPath.moveTo(realX, realY);
            } else {
                topPath.lineTo(realX, realY);
            }

            generalShapePath.lineTo(realX, realY);
        }
    }

    /**
     * Runs at every null break and at the end. It smooths the collected points into both paths and
     * clears moveToPath, so the next segment starts with a fresh moveTo.
     */
    private void completionCurve(GeneralPath topPath, GeneralPath moveToPath, GeneralPath generalShapePath) {
        if (isCurve) {
            FoldLine.curveTo(topPath, moveToPath);
            FoldLine.curveTo(generalShapePath, moveToPath);
            moveToPath.reset();
        }
    }

    private void areaAndCurvePathMove(DataSeries series, GeneralPath curvePath, GeneralPath generalShapePath, AxisGlyph xAxis,
                                      double[] point2DYForLow, float yCrossValue) {
        if (isStacked()) {
            pathMoveWithStacked(curvePath, generalShapePath, xAxis, point2DYForLow);
        } else {
            // Closes the fill by walking back along the baseline from the last category to the
            // first. For example, with 3 points it adds lineTo at categories 2, 1 and 0, ending
            // under the start point.
            for (int i = series.getDataPointCount() - 1; i >= 0; i--) {
                generalShapePath.lineTo((float) xAxis.getPoint2D(i).getX(), yCrossValue);
            }
        }
    }

    private void pathMoveWithStacked(GeneralPath curvePath, GeneralPath generalShapePath, AxisGlyph xAxis, double[] point2DYForLow) {
        // Curve mode rebuilds the lower edge from the last category to the first in the emptied
        // moveToPath, smooths it onto the fill and clears it again. Straight mode joins the
        // lower-edge points directly.
        if (isCurve) {
            for (int i = point2DYForLow.length - 1; i >= 0; i--) {
                if (i == point2DYForLow.length - 1) {
                    curvePath.moveTo((float) xAxis.getPoint2D(i).getX(), (float) point2DYForLow[i]);
                } else {
                    curvePath.lineTo((float) xAxis.getPoint2D(i).getX(), (float) point2DYForLow[i]);
                }
            }
            FoldLine.curveTo(generalShapePath, curvePath);
            curvePath.reset();
        } else {
            for (int i = point2DYForLow.length - 1; i >= 0; i--) {
                generalShapePath.lineTo((float) xAxis.getPoint2D(i).getX(), (float) point2DYForLow[i]);
            }
        }
    }

    /**
     * 堆积时,按原位置覆盖,非堆积时,按最大绝对值从大到小绘制,大的在下层
     * @return
     */
    public int[] getDrawSequence() {

        if (isStacked()) {
            // Stacked areas keep the inherited order, since each one sits on top of the previous.
            return super.getDrawSequence();
        } else {
            final Integer[] keys = new Integer[getSeriesSize()];
            final double[] maxValue = new double[getSeriesSize()];
            for (int m = 0; m < getSeriesSize(); m++) {
                keys[m] = new Integer(m);
                // Starting at -1 puts a series whose values are all null after every series with
                // data, since any real absolute value is at least 0.
                maxValue[m] = -1;
                DataSeries series = getSeries(m);
                for (int n = 0; n < series.getDataPointCount(); n++) {
                    if (!series.getDataPoint(n).isValueIsNull() && Math.abs(series.getDataPoint(n).getValue()) > maxValue[m]) {
                        maxValue[m] = Math.abs(series.getDataPoint(n).getValue());
                    }
                }

            }

            // Sorts by descending maximum so the largest area is drawn first, underneath.
            // Arrays.sort on objects is stable, so ties keep series order. Example: maxima [5, 12,
            // -1] give the sequence [1, 0, 2].
            Arrays.sort(keys, new Comparator() {
                public int compare(Object a, Object b) {
                    Integer key1 = (Integer) a;
                    Integer key2 = (Integer) b;
                    return (maxValue[key1.intValue()] > maxValue[key2.intValue()]) ? -1
                            : (maxValue[key1.intValue()] < maxValue[key2.intValue()]) ? 1
                            : 0;
                }
            });

            int[] a = new int[keys.length];
            for (int n = 0; n < keys.length; n++) {
                a[n] = keys[n].intValue();
            }
            return a;
        }
    }

    public boolean equals(Object obj) {
        // isCurve takes part in equality alongside the inherited state.
        return (obj instanceof AreaPlotGlyph) && super.equals(obj) && ((AreaPlotGlyph) obj).isCurve == this.isCurve;
    }


    public Object clone() throws CloneNotSupportedException {
        AreaPlotGlyph cloned = (AreaPlotGlyph) super.clone();
        return cloned;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = super.toJSONObject();
        // Adds the curve flag to the inherited plot fields.
        jo.put("isCurve", isCurve);

        return jo;
    }

    public String getPlotGlyphType() {
        return XML_TAG;
    }

}
