/*
 * Holds the shared layout, 3D and stacking arithmetic for category charts. doLayout places a
 * data-sheet glyph under the plot and trims the plot width to the axis end, using either the x
 * axis or the y axis as reference. layout3DAxisGlyph builds one cube that both axes share, and
 * draw3DInfo paints it before the background grid. The pre-sum methods add up earlier series'
 * values at one data point to give stacking offsets, and every value passes through
 * getDataPointPercentValue so percentage axes stack ratios instead of raw numbers.
 */
package com.fr.chart.chartglyph.plotglyph;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.chartglyph.plotglyph.axisglyph.ValueAxisGlyph;
import com.fr.chart.chartglyph.plotglyph.datasheetglyph.DataSheetGlyph;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.Cubic;
import com.fr.chart.legend.LegendItem;
import com.fr.chart.plot.dataseries.DataSeries;
import com.fr.chart.plot.datasheet.DataSheet;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

/**
 * *A composite of plot. A combination of axis, data series, legend and plot.
 *
 *
 */
public abstract class CategoryPlotGlyph extends RectanglePlotGlyph
{
	private static final long serialVersionUID = 4363652839224475272L;
	
	/**
	 * Compared in equals and written as "isStacked" by toJSONObject.
	 */
	private boolean isStacked = false;//是否是堆积
	  
	/**
	 * 是否是堆积
	 */
	public boolean isStacked() {
		return isStacked;
	}

	/**
	 * 设置是否堆积
	 */
	public void setStacked(boolean isStacked) {
		this.isStacked = isStacked;
	}

	/**
	 * Do Layout.
	 */
	public void doLayout(DataSheetGlyph dataSheetGlyph)
	{  
        // Positions 1 and 3 take the data sheet's start and unit length straight from the x axis;
        // any other position starts at the y axis and divides the remaining width evenly among the
        // categories.
        int xPos = getxAxisGlyph().getPosition();
        Rectangle2D bounds = getBounds();
        
        // x轴位置为1或3时按x轴的单位长度布局,否则按y轴
        if(xPos==1 || xPos==3) {
            dataSheetGlyph.setBeginX(getxAxisGlyph().getBounds().getX() + getBounds().getX());
            dataSheetGlyph.setUnitLength(getxAxisGlyph().getUnitLen());
            // The width is cut so the right edge lands at beginX plus the axis length: bounds
            // x=10, axis x=40 and length 200 give beginX=50 and width 50+200-10=240, an edge at
            // 250.
            bounds.setRect(bounds.getX(), bounds.getY(),
                 dataSheetGlyph.getBeginX()+getxAxisGlyph().getAxisLength() - bounds.getX(), bounds.getHeight());
        }else{
            dataSheetGlyph.setBeginX(getyAxisGlyph().getBounds().getX() + getBounds().getX());
            // Remaining width over category count: bounds x=0, width 300, beginX=60 and 4
            // categories give a unit length of 60.
            dataSheetGlyph.setUnitLength((getBounds().getX() + getBounds().getWidth() - dataSheetGlyph.getBeginX())/getCategoryCount());
            bounds.setRect(bounds.getX(), bounds.getY(),
                dataSheetGlyph.getBeginX() + getyAxisGlyph().getAxisLength() - bounds.getX(), bounds.getHeight());
        }
        
        // Writes the trimmed width back so the plot ends where the axis ends.
        setBounds(bounds);
        dataSheetGlyph.setCrossValue(getxAxisGlyph().getCrossValue());        
        dataSheetGlyph.setArrowValue(getxAxisGlyph().getArrowValue());
	}

	/**
	 * 创建dataSheetGlyph
	 */
	public DataSheetGlyph createDataSheetGlyph(DataSheet dataSheet, LegendItem[] legendItems) {
		 
		DataSheetGlyph dataSheetGlyph=null;
		// Legend items go to the data sheet only when its legend is visible; otherwise it is built
		// without them.
		if(dataSheet.isLegendVisible()){
			dataSheetGlyph=new DataSheetGlyph(this, legendItems);			
		}else{
			dataSheetGlyph=new DataSheetGlyph(this);	          			
		}				
		 
		dataSheetGlyph.setFont(dataSheet.getFont());
		
		dataSheetGlyph.setGeneralInfo(dataSheet);
		return dataSheetGlyph;
	}

	/**
	 * layout 3D Axis Glyph
	 */
	public void layout3DAxisGlyph() {
		// Only subclasses that are also Plot3DGlyph may call this; any other instance fails the
		// cast.
		Plot3DGlyph plot = (Plot3DGlyph)this;
	    double w=getBounds().getWidth();
	    double h=getBounds().getHeight();
		Cubic cubic=new Cubic(0, 0, w, h);
		
		int deep = plot.getDeep();
		// -1 表示深度由投影计算
		if(deep == -1){
		    deep= plot.getProjection().projecteeDeep(plot.getDeepBase());
		}
		
		//填充3D Cubic
		if(this instanceof Bar3DPlotGlyph 
		   && ((Bar3DPlotGlyph)this).isHorizontalDrawBar()){
		    // A horizontally drawn 3D bar plot always uses depth 100, overriding both a set depth
		    // and a projected one.
		    deep = 100;	
		}
		cubic.setDeep(deep);
		cubic.setProjection(plot.getProjection());
		cubic.setGeneralInfo(getGeneralInfo());

		//向后退的面
		cubic.setCovers(new byte[]{5, 2, 1});
		
		// Both axes hold the same cube object, so draw3DInfo reaches it through the x axis alone.
		getxAxisGlyph().setCubic(cubic);
		getyAxisGlyph().setCubic(cubic);
		
	}

	/**
	 * draw 3D Info.
	 */
	public void draw3DInfo(Graphics g, int zoomType) {
		 
		//在最底部绘制3D立方体
		if(getxAxisGlyph().getCubic()!=null){
			// The cube is painted first so the background grid that follows lies on top of it.
			getxAxisGlyph().getCubic().draw(g, zoomType);
		}
		//绘制后面的背景色
		drawBackgroundGrid(g);
		
	}
	
	
	/**
	 * 得到前面几个serie绘制的数值总和（每个区域的单位长度）
	 */
	public double getPreSum4Line(int n_category, int n_series) {
		// Line stacking uses exactly the same sum as area stacking.
		return getPreSum4Area(n_category, n_series);
	}
	
	/**
	 * 得到前面几个serie绘制的数值总和（每个区域的单位长度）
	 */
	public double getPreSum4Area(int n_category, int n_series) {
		
		double sum=0;
		// Walks the series with index below n_category at point n_series: values 3, -1, 4 with
		// n_category=3 sum to 6, and n_category=0 gives 0.
		for(int i=n_category-1;i>=0;i--){
			DataSeries serie=getSeries(i);
			sum+=getDataPointPercentValue(serie, n_series);//一般情况下都有DataPoint.	    
		}
		return sum;
	}

	/**
	 * 得到前面几个serie绘制的数值总和(正,负)(每个区域的单位长度)
	 */
	public double getPreSum4Bar(int n_category, int n_series, boolean negativePart) {
		
		double sumPositive=0;
		double sumNegative=0;
		for(int i=n_category-1;i>=0;i--){
			DataSeries serie=getSeries(i);
			double value=getDataPointPercentValue(serie, n_series);
			// Zero counts as negative; values 3, -1, 4 give 7 for the positive part and -1 for the
			// negative part.
			if(value>0){
				sumPositive+=value;
			}else{
				sumNegative+=value;
			}
		}
		if(negativePart){
			return sumNegative;
		}else{
			return sumPositive;
		}
	}
	
	/**
	 * 对当前区域数据乘以百分比外显
	 */
	public double getDataPointPercentValue(int n_category, int n_series) {
		return getDataPointPercentValue(getSeries(n_category),n_series);
	}
	
	/**
	 * 对当前区域数据乘以百分比外显
	 */
	private double getDataPointPercentValue(DataSeries series, int n_series){
		
		double value=series.getDataPoint(n_series).getValue();
		// Needs the y axis to be a ValueAxisGlyph. On a percentage axis the value becomes its
		// share of the absolute total across all series at this point: 3, -1, 4 total 8, so -1
		// becomes -0.125.
		if(!((ValueAxisGlyph)getyAxisGlyph()).isPercentage()){
			return value;
		}
		
		int seriesSize=getSeriesSize();
		double sum=0;
		for(int i=0;i<seriesSize;i++){
			sum+=Math.abs(getSeries(i).getDataPoint(n_series).getValue());
		}
		// When every series is zero or the point sum cancels to zero in absolute terms, the result
		// is 0, which avoids dividing by zero.
		if(sum==0){
			return 0;
		}
		return value/sum;
	}
	
    public boolean equals(Object obj){
    	
    	// Two plots are equal only when the parent state matches and their stacking flags agree.
    	return (obj instanceof CategoryPlotGlyph) &&
    		   super.equals(obj) &&
    		   ((CategoryPlotGlyph)obj).isStacked()==isStacked ;
    } 
    
    /**
    * Clone.
    * @return the cloned object.
    */
   public Object clone() throws CloneNotSupportedException
   {
	   CategoryPlotGlyph cpg=(CategoryPlotGlyph)super.clone();
	   return cpg;
   }
  
  /**
   * JSON
   */
  public JSONObject toJSONObject() throws JSONException {
      
      JSONObject jo = super.toJSONObject();
      // Adds the stacking flag to the parent's JSON.
      jo.put("isStacked", isStacked);
      
      return jo;
  }
	
}
