/*
 * Adds an optional lead-line path from a pie slice to its data label. drawLabel draws the label
 * and then the line in gray with a width of 1, and equality and cloning include the path.
 */
package com.fr.chart.plot.datapoint;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.GeneralPath;

/**
 * 表示饼类型图表的Datapoint对象，主要是维护引导线的信息.
 *
 */
public class DataPoint4Pie extends DataPoint 
{
	private static final long serialVersionUID = -5433212446915904894L;
	
	//数据标签的引导线路径
	private GeneralPath leadLine;
	
	 /**
     * Constructor
     */
	public DataPoint4Pie()
    {
        // Sets nothing beyond what the base constructor sets; the lead line starts as null.
        super();
    }
	
	public void setLeadLine(GeneralPath leadLine)
	{
		this.leadLine = leadLine;		
	}

	public GeneralPath getLeadLine() 
	{
		return this.leadLine;
	}
	
	public String getType()
	{
		return "DataPoint4Pie";
	}

	/**
	 * 画饼图的数据标签及引导线.
	 */
	public void drawLabel(Graphics g2d, int chartPixel) 
	{
		//value为null的就不要显示dataLabel了
		if(super.isValueIsNull()){
			// This check is repeated here so that a null value also suppresses the lead line, not
			// only the label that the base method skips.
			return;
		}
		//画dataLabel
		super.drawLabel(g2d, chartPixel);
		//画引导线
		if(getLeadLine() != null)
		{
			// The caller's color is restored afterwards, so later drawing is not tinted gray.
			Color oldColor = g2d.getColor();
			g2d.setColor(Color.gray);
			GraphHelper.draw(g2d, getLeadLine(), 1);
			g2d.setColor(oldColor);
		}
	}
	
	public boolean equals(Object o)
	{
		return o instanceof DataPoint4Pie
				&& ComparatorUtils.equals(this.leadLine, ((DataPoint4Pie)o).leadLine)
				&& super.equals(o);
	}

	public Object clone() throws CloneNotSupportedException
	{
		// The path is cloned so the copy's lead line can be changed without moving this point's
		// line.
		DataPoint4Pie dp = (DataPoint4Pie)super.clone();
		if(this.leadLine != null)
			dp.leadLine = (GeneralPath)this.leadLine.clone();
		return dp;
	}
	
	public JSONObject toJSONObject() throws JSONException {
		
		// The lead line is not written; the JSON is the same as the base output.
		return super.toJSONObject();
	}
}
