/*
 * Adds a size value and an x value to a data point so a bubble chart can place and size each
 * bubble. Both fields default to 0, take part in equality and are written to JSON next to the base
 * fields.
 */
package com.fr.chart.plot.datapoint;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;

/**
 *表示气泡图中的点, 除了value外还有大小和x值.
 *
 */
public class DataPoint4Bubble extends DataPoint 
{
	private static final long serialVersionUID = -3128970486581201032L;	
	//气泡的大小值
	private double sizeValue = 0.0D;

	/**
	 * 此dataPoint对应的x值
	 */
	private double x =0.0D;
	/**
	 * Constructor
	 */
	public DataPoint4Bubble()
	{
	}

	/**
	 * 设置大小值
	 * @param sizeValue 值
	 */
	public void setSizeValue(double sizeValue) 
	{
		this.sizeValue = sizeValue;
	}
	
	/**
	 * 返回sizevalue的值
	 * @return double 返回大小
	 */
	public double getSizeValue() 
	{
		return this.sizeValue;
	}	

	public String getType()
	{
		return "DataPoint4Bubble";
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getX() {
		return this.x;
	}

	public boolean equals(Object o)
	{
		// Requires a bubble point with the same size and x, then applies the base comparison.
		return o instanceof DataPoint4Bubble
				&& this.sizeValue ==((DataPoint4Bubble)o).sizeValue
				&& this.x ==((DataPoint4Bubble)o).x
				&& super.equals(o);
	}

	public Object clone() throws CloneNotSupportedException
	{
		// The two extra fields are primitive doubles, so the inherited clone already copies them.
		return (DataPoint4Bubble)super.clone();
	}
	
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		jo.put("sizeValue", sizeValue)
				.put("x", x);
		
		return jo;
	}
}
