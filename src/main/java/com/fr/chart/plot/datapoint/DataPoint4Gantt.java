/*
 * Adds planned and actual start and end values, plus a progress value, to a data point for Gantt
 * charts. Progress is stored in the inherited value, and the plan glyph in the inherited drawImpl.
 * Separate glyphs are kept for progress, actual start and actual end. draw paints whichever of the
 * four glyphs are set, and equality, cloning and JSON output include the extra fields.
 */
package com.fr.chart.plot.datapoint;

import com.fr.base.Parameter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.Glyph;
import com.fr.script.NameSpace;
import com.fr.script.ParameterMapNameSpace;

import java.awt.Graphics;

/**
 * 针对甘特类型的图表的datapoint,维护计划与实际的起止值和进度.
 *
 */
public class DataPoint4Gantt extends DataPoint 
{
	private static final long serialVersionUID = 2416466710846248402L;

	public final static int ALL_VALUE = 0;	
	public final static int PLAN_VALUE = 1;
	public final static int REAL_START = 2;
	public final static int REAL_END = 3;
	public final static int PROGRESS = 4;
	
	//默认值,都是-1
	private double planStart = -1;
	private double planEnd = -1;
	private double realStart = -1;
	private double realEnd = -1;
	
	/**
	 * value则是progress的值
	 */
	private Glyph realStartImpl;
	private Glyph realEndImpl;
	private Glyph progressImpl;
	
	/**
	 * Constructor
	 */
	public DataPoint4Gantt()
	{
		//进度默认值设置为-1
		setProgress(-1);
	}

	public void setProgress(double progress) 
	{
		// Progress and getValue share one field, so toResult's VALUE column and the JSON "value"
		// key report the progress.
		setValue(progress);		
	}

	public double getProgress() 
	{
		return getValue();
	}

	public void setRealEnd(double realEnd) 
	{
		this.realEnd = realEnd;
	}

	public double getRealEnd() 
	{
		return this.realEnd;
	}

	public void setRealStart(double realStart) 
	{
		this.realStart = realStart;
	}

	public double getRealStart() 
	{
		return this.realStart;
	}

	public void setPlanEnd(double planEnd) 
	{
		this.planEnd = planEnd;
	}

	public double getPlanEnd()
	{
		return this.planEnd;
	}

	public void setPlanStart(double planStart) 
	{
		this.planStart = planStart;
	}

	public double getPlanStart() 
	{
		return this.planStart;
	}
	
	public void setProgressImpl(Glyph progressImpl) {		
		this.progressImpl = progressImpl;
	}
	
	public Glyph getProgressImpl() {
		return this.progressImpl;
	}
	
	public void setRealEndImpl(Glyph realEndImpl) {		
		this.realEndImpl = realEndImpl;
	}
	
	public Glyph getRealEndImpl() {
		return this.realEndImpl;
	}

	public void setRealStartImpl(Glyph realStartImpl) {		
		this.realStartImpl = realStartImpl;
	}
	
	public Glyph getRealStartImpl() {
		return this.realStartImpl;
	}
	
	public void setPlanImpl(Glyph planImpl) {
		// The plan glyph is the inherited drawImpl, so getShape and the image map area follow the
		// plan bar.
		setDrawImpl(planImpl);
	}
	
	public Glyph getPlanImpl() {
		return getDrawImpl();
	}
	
	 public NameSpace toNameSpace()
	    {
	        // Only the category, the BR line break and the series are offered; this point adds no
	        // VALUE entry.
	        return ParameterMapNameSpace.create(
	                new Parameter[] { 
	                        new Parameter("CATEGORY",getCategoryOriginalName()),
	                        new Parameter("BR", "\n"),
	                        new Parameter("SERIES",getSeriesOriginalName())
	                });
	    }	

	public void draw(Graphics g2d, int chartPixel) 
	{
		// Painting order is plan, progress, actual start, then actual end, so later glyphs cover
		// earlier ones; any glyph that is null is skipped.
		if(getPlanImpl() != null)
			getPlanImpl().draw(g2d, chartPixel);
		if(getProgressImpl() != null)
			getProgressImpl().draw(g2d, chartPixel);
		if(getRealStartImpl() != null)
			getRealStartImpl().draw(g2d, chartPixel);
		if(getRealEndImpl() != null)
			getRealEndImpl().draw(g2d, chartPixel);

	}
	
	public boolean equals(Object o)
	{
		// Compares the four bounds and the three extra glyphs, then applies the base checks, which
		// cover the plan glyph.
		return o instanceof DataPoint4Gantt 
				&& this.realStart == ((DataPoint4Gantt)o).realStart
				&& this.planEnd == ((DataPoint4Gantt)o).planEnd
				&& this.realEnd == ((DataPoint4Gantt)o).realEnd
				&& this.planStart == ((DataPoint4Gantt)o).planStart
				&& ComparatorUtils.equals(this.progressImpl, ((DataPoint4Gantt)o).progressImpl)
				&& ComparatorUtils.equals(this.realEndImpl, ((DataPoint4Gantt)o).realEndImpl)
				&& ComparatorUtils.equals(this.realStartImpl, ((DataPoint4Gantt)o).realStartImpl)
				&& super.equals(o);
	}

	public Object clone() throws CloneNotSupportedException
	{
		// The base clone already copies the plan glyph; the three glyphs kept here are cloned so
		// the copy does not share them.
		DataPoint4Gantt dp = (DataPoint4Gantt)super.clone();
		if(progressImpl != null)
			dp.progressImpl = (Glyph)progressImpl.clone();
		if(realEndImpl != null)
			dp.realEndImpl = (Glyph)realEndImpl.clone();
		if(realStartImpl != null)
			dp.realStartImpl = (Glyph)realStartImpl.clone();
		
		return dp;
	}	
	
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		// Progress is not written under its own key because it goes out as the base "value".
		jo.put("planStart", planStart)
				.put("planEnd", planEnd)
				.put("realStart", realStart)
				.put("realEnd", realEnd);

		return jo;
	}
	
	public String getType()
	{
		return "DataPoint4Gantt";
	}
}
