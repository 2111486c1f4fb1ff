/*
 * Lays out and paints a 3D area chart. For every series it builds an Area3D outline that follows
 * the data points across the categories along the top edge, then runs back along a baseline,
 * inside a slice of the projection's depth axis. Each data point also gets a small circle as its
 * shape. Stacked series share one depth slice and sit on the sum of the earlier series' percent
 * values. Unstacked series each get their own slice, further back by index, and rest on their axis
 * cross value. draw paints the axes, then every series body, then every label.
 */
package com.fr.chart.chartglyph.plotglyph;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.attr.Projection;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.Area3D;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.chart.plot.dataseries.DataSeries;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class Area3DPlotGlyph extends CategoryPlotGlyph implements Plot3DGlyph{
	private static final long serialVersionUID = 823999902188932597L;

	private Projection projection = new Projection();

	/**
	 * -1 means unset; layout then derives the depth from the projection and deepBase.
	 */
	private int deep = -1;

	private int deepBase = -1;

    /**
     * Gap between series depth slices, as a fraction of one series' depth.
     */
    private double seriesIntervalPercent;

	public Area3DPlotGlyph() {
	}

	public Projection getProjection() {
		return projection;
	}

	public void setProjection(Projection projection) {
		this.projection = projection;
	}

    /**
     * 设置系列间隙
     * @param seriesIntervalPercent 系列间隙
     */
    public void setSeriesIntervalPercent(double seriesIntervalPercent) {
        this.seriesIntervalPercent = seriesIntervalPercent;
    }

	/**
	 * 绘图区边界的长度比例.
	 */
	public double getBoundsScaleLength() {
		return 0.7d;
	}

	public double getStartYScale() {
		return 0.25d;
	}

	/**
	 * 布局二维坐标轴和三维坐标轴.
	 * @param resolution 分辨率
	 */
	public void layoutAxisGlyph(int resolution) {
		super.layoutAxisGlyph(resolution);//2D的布局
		layout3DAxisGlyph();
	}

	/**
	 * 关闭剪切的操作.
	 * @param g2d 画笔
	 */
	protected void resetClip(Graphics2D g2d) {
	}

	/**
	 * 绘图层算法
	 */
	public void layoutDataSeriesGlyph(int resolution) {
		GeneralPath gp = new GeneralPath();
		double deep = getDeep();
		if (deep == -1){
			deep = getProjection().projecteeDeep(getDeepBase());
		}
      	if (isStacked()){
	  	    layoutWithStacked(gp, deep, resolution);
        } else {
      	    layoutWithoutStacked(gp, deep, resolution);
        }
		// Labels are arranged only after every series has computed its label bounds.
		dealLabelBoundsInOrder();
	}

    /**
	 * 堆积的情况下,cross默认在0处得到y值
     * @param gp  GeneralPath
     * @param deep 系列深度
     * @param resolution 分辨率
     */
    private void layoutWithStacked(GeneralPath gp, double deep, int resolution) {
        // Stacked series share one slice, with seriesDeep·(1 + p) = deep; e.g. deep 60 and p 0.2
        // give seriesDeep 50 and startOffset −5, half the gap.
        double seriesDeep = deep / (1 + seriesIntervalPercent);//每个系列的深度
	    double startOffset = -(seriesIntervalPercent * seriesDeep) * 0.5;
		for (int i = 0; i < getSeriesSize(); i++) {
			DataSeries ds = getSeries(i);
			Area3D a3D = new Area3D(startOffset, seriesDeep);
	        ds.setDrawImpl(a3D);
			a3D.setProjection(projection);
			a3D.getColorInfo().changeStyleFromCondition(getConditionCollection(), ds);
            // preValue keeps each category's baseline y. It is walked in reverse after the top
            // edge, so the outline closes back to its start.
            double[] preValue = new double[ds.getDataPointCount()];
			for (int j = 0; j < ds.getDataPointCount(); j++) {
			    DataPoint dp = ds.getDataPoint(j);
				calculatePreValueWithStacked(a3D, dp, preValue, startOffset, j, i, gp, resolution);
			}
			for (int j = preValue.length - 1; j >= 0; j--) {
				float x = (float)getxAxisGlyph().getPoint2D(j).getX();
				float y = (float)preValue[j];
				a3D.lineTo(x, y);
			}
			a3D.closePath();
   		}
    }

	private void calculatePreValueWithStacked(Area3D a3D, DataPoint dp, double[] preValue, double startOffset, int categoryIndex, int seriesIndex, GeneralPath gp, int resolution) {
        double percentValue = getDataPointPercentValue(seriesIndex, categoryIndex);
		float x = (float)getxAxisGlyph().getPoint2D(categoryIndex).getX();
		double percent = 0;
		// The baseline is the sum of the earlier series' percent values at this category, and the
		// top edge is that sum plus this series' value. Both are converted to plot y by adding the
		// axis bounds y.
		for (int i = seriesIndex - 1; i >= 0; i--) {
			percent += getDataPointPercentValue(i, categoryIndex);
		}
        float stackedY = (float)(getSeriesAxisGlyph(seriesIndex).getBounds().getY() + (float)getSeriesAxisGlyph(seriesIndex).getPointInBounds(percent + percentValue).getY());
		preValue[categoryIndex] = getSeriesAxisGlyph(seriesIndex).getBounds().getY() + (float)getSeriesAxisGlyph(seriesIndex).getPointInBounds(percent).getY();
		dealPointPath(dp, a3D, x, stackedY, startOffset, categoryIndex);
		dealDataPointLabelBounds(dp, gp, resolution);

    }

	private void layoutWithoutStacked(GeneralPath gp, double deep, int resolution) {
      	int seriesCount = getSeriesSize();
		// The depth is split among the series; e.g. deep 60, p 0.2 and 2 series give seriesDeep
		// 25, with offsets −2.5 for series 0 and −32.5 for series 1.
		double seriesDeep = deep / ((1 + seriesIntervalPercent) * seriesCount);//每个系列的深度
		for (int i = 0; i < getSeriesSize(); i++) {
			DataSeries ds = getSeries(i);
			double startOffset = -(seriesIntervalPercent * seriesDeep) * (0.5 + i) - seriesDeep * i;
			Area3D a3D = new Area3D(startOffset, seriesDeep);
	        ds.setDrawImpl(a3D);
			a3D.setProjection(projection);
			a3D.getColorInfo().changeStyleFromCondition(getConditionCollection(), ds);
            double[] preValue = new double[ds.getDataPointCount()];
			//Area3D  不堆积 --> 每个系列在 cross点的位置不一样
            double cross = getSeriesAxisGlyph(i).getCrossValueInPlot();
			for (int j = 0; j < ds.getDataPointCount(); j++) {
                DataPoint dp = ds.getDataPoint(j);
                // Null values are skipped in both passes, so the outline joins the neighbouring
                // valid points directly.
                if (!dp.isValueIsNull()) {
                    calculatePreValueWithoutStacked(a3D, dp, preValue, j, i, startOffset, gp, cross, resolution);
                }
			}
			for (int j = preValue.length - 1; j >= 0; j--) {
                if (!ds.getDataPoint(j).isValueIsNull()) {
                    float x = (float)getxAxisGlyph().getPoint2D(j).getX();
                    float y = (float)preValue[j];
                    a3D.lineTo(x, y);
                }
			}
			a3D.closePath();
   		}
    }

	private void calculatePreValueWithoutStacked(Area3D a3D, DataPoint dp, double[] preValue, int categoryIndex, int seriesIndex, double startOffset, GeneralPath gp, double cross, int resolution) {
        double dataValue = dp.getValue();
		float x = (float)getxAxisGlyph().getPoint2D(categoryIndex).getX();
        float dataY = (float)(getSeriesAxisGlyph(seriesIndex).getBounds().getY() + (float)getSeriesAxisGlyph(seriesIndex).getPointInBounds(dataValue).getY());
        // Unstacked areas rest on the axis cross value, not on the series below.
        preValue[categoryIndex] = getSeriesAxisGlyph(seriesIndex).getBounds().getY() + (float)getSeriesAxisGlyph(seriesIndex).getPointInBounds(cross).getY();
		dealPointPath(dp, a3D, x, dataY, startOffset, categoryIndex);
		dealDataPointLabelBounds(dp, gp, resolution);
	}

	private void dealPointPath(DataPoint dp, Area3D a3D, float x, float y, double startOffset, int categoryIndex) {
		// The first category starts the outline, and the later ones extend it.
		if (categoryIndex == 0) {
			a3D.moveTo(x, y);
		} else {
			a3D.lineTo(x, y);
		}
		Point2D pp = projection.projectee(x, y, startOffset);
        // 设置数据点形状
        Arc2D.Double arc = new Arc2D.Double(pp.getX() - 3, pp.getY() - 3, 6, 6, 0, 360, Arc2D.PIE);
        dp.setShape(arc);

	}

	/**
	 * 绘制.
	 * @param graphics 画笔
	 * @param resolution 分辨率
	 */
	public void draw(Graphics graphics, int resolution) {
		Graphics2D g2d = (Graphics2D) graphics;
		// Children draw in plot-local coordinates; the translate is undone at the end.
		g2d.translate(getBounds().getX(), getBounds().getY());
		draw3DInfo(graphics, resolution);
		if (getxAxisGlyph() != null){
			getxAxisGlyph().draw(graphics, resolution);
		}
		if (getyAxisGlyph() != null){
			getyAxisGlyph().draw(graphics, resolution);
		}
	    if (isStacked()) {
			int length = getSeriesSize();
         	for (int i = 0; i < length; i++) {
				getSeries(i).draw(graphics, resolution);
		    }
		    int length1 = getSeriesSize();
	        for (int i = 0; i < length1; i++){
            	getSeries(i).drawLabel(graphics, resolution);
         	}
        } else {
	  		// Unstacked series are painted in reverse index order, so series 0 is painted last,
	  		// over the others. Labels follow every body, so no area covers a label.
	  		for  (int i = getSeriesSize() - 1; i >= 0 ; i--){
     			getSeries(i).draw(graphics, resolution);
    		}
	  		for (int i = getSeriesSize() - 1; i >= 0; i--){
				getSeries(i).drawLabel(graphics, resolution);
	  		}
	  	}
	  	g2d.translate(-getBounds().getX(), -getBounds().getY());
	}

	public int getDeep() {
		return deep;
	}

	public void setDeep(int deep) {
		this.deep = deep;
	}

	/**
     * 设置深度基数
	 * @param deepBase 深度
	 */
	public void set3DDeepBase(int deepBase) {
		this.deepBase = deepBase;
	}

	/**
	 * 深度基数
	 * @return 深度基数
	 */
	public int getDeepBase() {
        return deepBase;
	}

	/**
	 * deepBase is not part of equality.
	 */
	public boolean equals(Object o){
		return o instanceof Area3DPlotGlyph
			&& super.equals(o)
			&& ((Area3DPlotGlyph)o).deep == deep
			&& ((Area3DPlotGlyph)o).seriesIntervalPercent == seriesIntervalPercent
			&& ComparatorUtils.equals(((Area3DPlotGlyph)o).projection, projection);
	}

	/**
	 * 序列化时的json
	 *
	 * @return Area3DPlotGlyph Json
	 * @throws JSONException JSON异常
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();

		jo.put("projection", projection.toJSONObject());
		jo.put("seriesIntervalPercent", seriesIntervalPercent);
		jo.put("deep", deep);

		return jo;
	}


	/**
	 * 返回3D Plot的类型.
	 * @return 当前类型的字符串表示
	 */
	public String getPlotGlyphType(){
		return "Area3DPlotGlyph";
	}

}
