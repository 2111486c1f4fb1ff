/*
 * Lays out a 2D column or bar chart. Each non-null data point becomes its own ShapeGlyph holding a
 * rectangle from getBarShape, styled by the condition collection and optionally recoloured with a
 * gradient in simulated-3D mode. layoutDataSeriesGlyph walks the series with one shared label
 * path, so labels can avoid those placed earlier, and orders the labels last. Points are also
 * recorded for trend-line fitting, which runs only for non-stacked vertical charts. Labels of
 * horizontal bars are placed here by position code; other labels are placed by the parent class.
 */
package com.fr.chart.chartglyph.plotglyph;

import com.fr.base.background.Background;
import com.fr.base.background.GradientBackground;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.attr.BarHighLightChart;
import com.fr.chart.attr.HorizontalBarHighLightChart;
import com.fr.chart.base.ChartCoreConstants;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.ShapeGlyph;
import com.fr.chart.chartglyph.titleglyph.TextGlyph;
import com.fr.chart.condition.AttrBackground;
import com.fr.chart.condition.AttrContents;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.chart.plot.dataseries.DataSeries;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * Description: 柱形图。
 */
public class Bar2DPlotGlyph extends BarPlotGlyph {
	private static final long serialVersionUID = -5822126857464796926L;
	//模拟3D.
    private boolean isSimulation3D = false;

    /**
     * 设置柱形图是否模拟3D.
     *
     * @param isSimulation3D
     */
    public void setSimulation3D(boolean isSimulation3D) {
        this.isSimulation3D = isSimulation3D;
    }

    public boolean isSimulation3D() {
        return isSimulation3D;
    }

    public void layoutDataSeriesGlyph(int xLabelMaxHeight) {
        //通过记录该数组，来解决lable重叠的问题
        GeneralPath pathArray = new GeneralPath();
        int seriesSize = getSeriesSize();
        for (int i = 0; i < seriesSize; i++) {
            DataSeries dataSeries = getSeries(i);
            // Each series gets axis data carrying its own index and the series count, which are
            // passed on to getBarShape.
            BarDataWithAxisGlyph barData = new BarDataWithAxisGlyph(getxAxisGlyph(),
                    getSeriesAxisGlyph(i), getSeriesSize(), i);
            dealShape4Bar(dataSeries, barData, pathArray, xLabelMaxHeight);
        }

        dealLabelBoundsInOrder();
    }

    /**
     * 填充条形Shape，从左至右，从上至下.
     *
     * @param series
     * @param axis
     * @param pathArray 记录label位置的数组
     */
    public void dealShape4Bar(DataSeries series, BarDataWithAxisGlyph axis, GeneralPath pathArray, int xLabelWidth) {
        // The non-null count sizes the trend arrays exactly, since only non-null points are
        // recorded.
        int lineDataCount = 0;
        for (int j = 0; j < series.getDataPointCount(); j++) {
            if (!series.getDataPoint(j).isValueIsNull()) {
                lineDataCount++;
            }
        }
        dealShape4DataSeries(series, axis, lineDataCount, pathArray, xLabelWidth);
    }

    /**
     * 为序列中每个非空数据点生成柱形, 并记录趋势线拟合数据.
     *
     * @param series 数据序列
     * @param axis   坐标系
     */
    private void dealShape4DataSeries(DataSeries series, BarDataWithAxisGlyph axis, int length,
                                      GeneralPath pathArray, int xLabelWidth) {

        //对要做趋势线的起始点进行记录
        double[] point2DX = new double[length];
        double[] point2DY = new double[length];
        int k = 0;
        for (int index = 0; index < series.getDataPointCount(); index++) {
            DataPoint dataPoint = series.getDataPoint(index);
            // Null points get no shape, no label and no trend point; k advances only past recorded
            // points.
            if (dataPoint.isValueIsNull()) {
                continue;
            }
            //给每一个数据点赋shape值
            ShapeGlyph shpaeGlyph = new ShapeGlyph();
            dataPoint.setDrawImpl(shpaeGlyph);
            //数据点的百分比值
            double precent = getDataPointPercentValue(series.getSeriesIndex(), index);
            //传递index是为了找到什么时候隔多少部分
            Shape shape = getBarShape(series, index, axis);
            shpaeGlyph.setShape(shape);
            // Conditions are applied after the shape is set and before the 3D recolouring, which
            // checks them to decide whether to override the background.
            shpaeGlyph.dealCondition(this.getConditionCollection(), dataPoint);

            calculateFittingData(precent, point2DX, point2DY, k, shape);
            k++;
            reinitShapeGlyphBackgroundColor(series, dataPoint, shpaeGlyph);
            //处理其阴影等属性
            fillShapGlyph(shpaeGlyph, (Rectangle2D) shape);
            dealDataPointLabelBounds(dataPoint, pathArray, xLabelWidth);
        }
        // Trend lines are fitted only for non-stacked, vertical charts.
        if (!isStacked()&&!super.isHorizontal) {
            //堆积的趋势线暂不考虑,即不添加
            trendLineFitting(point2DX, point2DY, series.getSeriesIndex());
        }
    }

    //记录趋势线的拟合点
    private void calculateFittingData(double precent, double[] point2DX, double[] point2DY, int fix, Shape shape) {
        Rectangle2D rectangle2D = ((Rectangle2D) shape);
        // Positive values use the bar's top edge and zero or negative ones its bottom edge, both
        // at the horizontal centre. For example, a bar at y 40 with height 60 gives y 40 when
        // positive and 100 otherwise.
        if (precent > 0.0) {
            //大于0时候取顶点
            point2DX[fix] = rectangle2D.getCenterX();
            point2DY[fix] = rectangle2D.getY();
        } else {
            //小于0时候取底点
            point2DX[fix] = rectangle2D.getCenterX();
            point2DY[fix] = rectangle2D.getY() + rectangle2D.getHeight();
        }
    }

    //针对模拟3D效果,只修改系列格式3D时候(且样式未改变)
    private void reinitShapeGlyphBackgroundColor(DataSeries series, DataPoint dataPoint, ShapeGlyph shpaeGlyph) {
        // The gradient is applied only when no condition sets an AttrBackground for this point, so
        // user-chosen fills are kept. The colour comes from the fill palette by series index.
        if (isSimulation3D()&& getConditionCollection().getAttrByResult(dataPoint).getExisted(AttrBackground.class)==null ) {
            Color color = (Color) ChartUtils.getObject(series.getSeriesIndex(), ChartCoreConstants.CHART_FILL_COLOR_ARRAY);
            Background grb = new GradientBackground(color.brighter(),color,1);
            shpaeGlyph.setBackground(grb);
        }
    }

    private void fillShapGlyph(ShapeGlyph shpaeGlyph, Rectangle2D shape) {
        // Series shadow and outer light are copied onto each bar only when set. In high-light
        // mode, a horizontal or vertical highlight is added per bar.
        if (getSeriesShadow() != null) {
            shpaeGlyph.setShadow(getSeriesShadow());
        }
        if (getOuterLight() != null) {
            shpaeGlyph.setOutLight(getOuterLight());
        }
        if (isHighChart()) {
            BarHighLightChart chart = isHorizontal ? new HorizontalBarHighLightChart(shape) : new BarHighLightChart(shape);
            this.addHighLightChart(chart);
        }
    }

    protected void dealDataPointLabelBounds(DataPoint dataPoint, GeneralPath pathArray, int xLabelWidth) {
        TextGlyph textGlyph = dataPoint.getDataLabel();
        // The instanceof test also rejects a null label, so points without labels are left alone.
        if (textGlyph instanceof TextGlyph) {
            TextGlyph labelGlyph = (TextGlyph) textGlyph;
            if (isHorizontal()) {
                AttrContents attrContents = (AttrContents)this.getConditionCollection().getDataSeriesCondition(AttrContents.class,dataPoint);
                // Horizontal bars are positioned from the bar's bounds and the condition's label
                // position, then moved off any label already recorded in pathArray.
                resetDataLabelBounds(labelGlyph,attrContents.getPosition(),dataPoint.getShape().getBounds2D(), xLabelWidth);
                labelGlyph.setBounds(avoidCoverLabelBounds(pathArray, labelGlyph.getBounds()));
            } else {
                super.dealDataPointLabelBounds(dataPoint, pathArray, xLabelWidth);
            }
        }
    }

    //按标签位置(7 内左, 5 内右, 6 外侧, 0 居中)重设横向柱形的标签位置
    private void resetDataLabelBounds(TextGlyph labelGlyph,int position,Rectangle2D shape, int xLabelWidth) {
    	// Every handled position centres the label vertically in the bar with a gap of 4 from the
    	// edge; other position codes leave the bounds as they were. Example: a bar at x 10 with
    	// width 100 and a label of width 30 gives x 14 inside left, 76 inside right, 114 outside
    	// and 45 centred.
    	double gap = 4;
        Dimension2D	preferSize = labelGlyph.preferredDimension(xLabelWidth);
        if (position == 7) {
            labelGlyph.setBounds(new Rectangle2D.Double(shape.getX()+gap,
            		shape.getY()+(shape.getHeight()-preferSize.getHeight())/2,preferSize.getWidth(),preferSize.getHeight()));
        } else if (position == 5) {
        	labelGlyph.setBounds(new Rectangle2D.Double(shape.getX()+shape.getWidth()-preferSize.getWidth()-gap,
        			shape.getY()+(shape.getHeight()-preferSize.getHeight())/2,preferSize.getWidth(),preferSize.getHeight()));
        } else if (position == 6) {
        	labelGlyph.setBounds(new Rectangle2D.Double(shape.getX()+shape.getWidth()+gap,
        			shape.getY()+(shape.getHeight()-preferSize.getHeight())/2,preferSize.getWidth(),preferSize.getHeight()));
        }else if(position == 0){
        	labelGlyph.setBounds(new Rectangle2D.Double(shape.getX()+(shape.getWidth()-preferSize.getWidth())/2,
        			shape.getY()+(shape.getHeight()-preferSize.getHeight())/2,preferSize.getWidth(),preferSize.getHeight()));
        }
    }



    public boolean equals(Object obj){
        return (obj instanceof Bar2DPlotGlyph) && super.equals(obj);
    }

    public Object clone() throws CloneNotSupportedException {
        Bar2DPlotGlyph cloned = (Bar2DPlotGlyph) super.clone();
        return cloned;
    }



    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = super.toJSONObject();
        // Adds the simulated-3D flag to the inherited plot fields.
        jo.put("isSimulation3D", this.isSimulation3D);
        return jo;
    }

    public String getPlotGlyphType(){
        return "Bar2DPlotGlyph";
    }
}
