/*
 * A drawable chart series that owns an ordered list of data points, an optional glyph drawn
 * beneath them and a list of trend lines. Rendering is split into draw for the body and points,
 * drawLabel for point labels and drawTrendLine, so callers choose the order of the three layers.
 * getShape merges the body and point outlines into one path. As a condition Result it answers
 * series index, name and project id lookups, and toJSONObject serializes the series with its
 * points.
 */
package com.fr.chart.plot.dataseries;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.base.ChartCoreConstants;
import com.fr.chart.chartglyph.plotglyph.TrendLineGlyph;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.Glyph;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.SpecialGlyph;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.chart.plot.datapoint.DataPoint4Gantt;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.Condition;
import com.fr.data.condition.Result;
import com.fr.script.Calculator;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

public class DataSeries extends SpecialGlyph implements Result {
	
	private static final long serialVersionUID = 6421947917220147755L;
	
	//一个dataseries的标识
	private int seriesIndex;
	private String seriesName;
	
	private List points = new ArrayList();

	/**
	 * Optional body glyph, drawn before the points and appended first in getShape; subclasses read
	 * it directly.
	 */
	protected Glyph drawImpl;
	
	private List trendLineGlyphList = new ArrayList();
	
	public DataSeries() {
	}
	
	public DataSeries(int seriesIndex) {
		this.seriesIndex = seriesIndex;
	}
	
	/**
	 * 获取标识
	 */
	public int getSeriesIndex() {
		return this.seriesIndex;
	}
	
	public void setSeriesName(String sName) {
		this.seriesName = sName;
	}
	
	public String getSeriesName() {
		return this.seriesName;
	}
	
	/**
	 * 剪加上趋势线
	 * @param trendLineGlyph
	 */
	public void addTrendLineGlyph(TrendLineGlyph trendLineGlyph) {
	    trendLineGlyphList.add(trendLineGlyph);
	}
	
	/**
	 * 返回某序列上的趋势线的数目
	 */
	public int getTrendLineGlyphSize() {
	    return trendLineGlyphList == null ? 0 : trendLineGlyphList.size();
	}
	
	/**
	 * 获取趋势线
	 * @param i 第几条
	 */
	public TrendLineGlyph getTrendLineGlyph(int i) {
	    // Out-of-range indexes yield null here, unlike getDataPoint.
	    if (i >= 0 && i <= getTrendLineGlyphSize() - 1) {
	        return (TrendLineGlyph)trendLineGlyphList.get(i);
	    }
	    return null;
	}
	
	public void clearTrendLineGlyph(){
	    trendLineGlyphList.clear();
	}
	    
	public void setDrawImpl(Glyph drawImpl) {
	    this.drawImpl = drawImpl;
	}

	public void addDataPoint(DataPoint point) {
	    points.add(point);
	}
	
	public int getDataPointCount() {
	    return points == null ? 0 : points.size();
	}
	
    public DataPoint getDataPoint(int i) {
        // An out-of-range index yields a fresh empty DataPoint instead of null.
        if (i >= 0 && i <= getDataPointCount() - 1) {
            return (DataPoint)points.get(i);
        }
        return new DataPoint();
    }
    
    /**
     * Body first, then each point in list order, so points paint over the body.
     */
    public void draw(Graphics g, int level) {
        if (drawImpl != null) {
            drawImpl.draw(g, level);
        }
        int count = getDataPointCount();
        for (int i = 0; i < count; i++) {
            getDataPoint(i).draw(g, level);
        }
    }
    
    public void drawLabel(Graphics g, int level) {
        int count = getDataPointCount();
        for (int i = 0; i < count; i++) {
        	getDataPoint(i).drawLabel(g, level);
        }
    }
    
    public void drawTrendLine(Graphics g, int level){
        int count = getTrendLineGlyphSize();
        for (int i=0; i<count; i++) {
            getTrendLineGlyph(i).draw(g, level);
        }
    }
    
    public Shape getShape() {
    	GeneralPath gp = new GeneralPath();
    	// Points with no shape are skipped; with no body and no point shapes the result is an
    	// empty path.
    	if (drawImpl != null) {
    		gp.append(drawImpl.getShape(), false);
    	}
    	int count = getDataPointCount();
    	for (int i = 0; i < count; i++) {
    		Shape s = getDataPoint(i).getShape();
    		if (s != null) {
    			gp.append(s, false);
    		}
    	}
    	return gp;
    }
    
    /**
     * @todo 添加一个type的静态变量,0代表plan_start,1代表plan_end,2代表real_start,3代表real_end
     */
    public boolean isSeriesNullType(int type) {
    	int count=this.getDataPointCount();
    	boolean isSeriesAllNull=true;
    	for (int i=0; i<count; i++) {
    		DataPoint4Gantt currentDataPoint=(DataPoint4Gantt)this.getDataPoint(i);
    		if (type == 0) {
    			isSeriesAllNull=!(currentDataPoint.getPlanStart()>=0 && currentDataPoint.getPlanEnd()>=0);
    		}else if (type == 1){
    			isSeriesAllNull=!(currentDataPoint.getPlanEnd()>=0 && currentDataPoint.getPlanStart()>=0);
    		}else if (type == 2) {
    			isSeriesAllNull=!(currentDataPoint.getRealStart()>=0);
    		}else if (type == 3) {
    			isSeriesAllNull=!(currentDataPoint.getRealEnd()>=0);
    		}else if (type == 4) {
    			isSeriesAllNull=!(currentDataPoint.getProgress()>=0);
    		}
    		if(!isSeriesAllNull) {
    			break;
    		}
    	}
    	return isSeriesAllNull;
    }
    
    /**
     * 根据选定的条件进行编辑器判断
     * @param condition
     */
	public boolean evalWithCondition(Condition condition, Calculator ca) {
		// A null condition never matches.
		if (condition == null) {
	        return false;
	    }
        return condition.eval(this, ca);
	}

	public Object toResult(CommonCondition cond) {
		String columnName=cond.getColumnName();
		if(ComparatorUtils.equals(columnName, ChartCoreConstants.SERIES_INDEX)) {
			// Index is reported one-based: seriesIndex 0 gives 1.
			return new Integer(this.seriesIndex+1);
		}else if(ComparatorUtils.equals(columnName, ChartCoreConstants.SERIES_NAME)) {
			return this.seriesName;
		}else if(ComparatorUtils.equals(columnName, ChartCoreConstants.SERIES_NAME)) {
			return this.seriesName;
		}else if(ComparatorUtils.equals(columnName, ChartCoreConstants.PROJECT_ID)) {
			// Project id is the series name parsed as an integer, so a non-numeric or null name
			// throws NumberFormatException.
			return Integer.valueOf(this.seriesName);
		}else {
			return null;
		}
	}
	
    /**
     * 等价
     */
    public boolean equals(Object obj) {
    	// Trend lines are not compared; points are compared as whole lists.
    	return obj instanceof DataSeries
    		&& ((DataSeries)obj).getSeriesIndex() == this.seriesIndex
    		&& ComparatorUtils.equals(((DataSeries)obj).getSeriesName(), this.seriesName)
    		&& ComparatorUtils.equals(((DataSeries)obj).points, this.points)
    		&& ComparatorUtils.equals(((DataSeries)obj).drawImpl, this.drawImpl);
    }
    
    protected String getType(){  
        return "DataSeries";  
    }

    public JSONObject toJSONObject() throws JSONException {  
        JSONObject jo = super.toJSONObject();  
        jo.put("type", getType());  
          
        // All points go under one key named by the first point's getType(); an empty series writes
        // no point key.
        if(this.points != null && points.size() > 0){  
            List ps = new ArrayList();  
            for(int i = 0; i < points.size(); i++){  
                ps.add(getDataPoint(i).toJSONObject());  
            }  
            jo.put(this.getDataPoint(0).getType(), ps);  
        }  
        jo.put("seriesIndex", this.seriesIndex);  
        jo.put("seriesName", this.seriesName);  
         
        return jo;  
    } 
    
}
