/*
 * Represents one stock-chart point holding volume, open, high, low and close values, plus glyphs
 * for the high-low line and the volume bar. draw paints the high-low line, then the volume, then
 * the base glyph. For labels and formulas, the prices are joined into a single multi-line VALUE
 * text with localized captions. The volume line appears in that text only when a volume glyph is
 * set.
 */
package com.fr.chart.plot.datapoint;

import com.fr.base.Inter;
import com.fr.base.Parameter;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.FoldLine;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.ShapeGlyph;
import com.fr.chart.condition.AttrContents;
import com.fr.script.NameSpace;
import com.fr.script.ParameterMapNameSpace;

import java.awt.Graphics;

/**
 * 用于股票图的DataPoint, 主要用于与别的DataPoint的区别, 以画不同的图形.
 *
 */
public class DataPoint4Stock extends DataPoint
{
	private static final long serialVersionUID = -6765925723054172826L;

	/**
	 * 存储所有的值
	 * 最前为 交易量，接下来是 开盘，最高，最低，收盘
	 * 此5个值就是按上述顺序存储在这里
	 */
	private double[] values = new double[5];

	/**
	 * 高低线的图元
	 */
	private FoldLine highLowLine;

	/**
	 * 股票图的交易量的图.
	 */
	private ShapeGlyph volumeGlyph;
	
	private int test = 1;
	
	/**
	 * 构造函数
	 */
	public DataPoint4Stock()
	{
	}
		
	/**
	 * 设置高低线的信息
	 */
	public void setHighLowLine(FoldLine highLowLine) 
	{		
		this.highLowLine = highLowLine;
	}
	
	/**
	 * 返回高低线的信息
	 * @return FoldLine 高低线的信息
	 */
	public FoldLine getHighLowLine() 
	{
		return this.highLowLine;
	}
	
	public void setVolumeGlyph(ShapeGlyph volumeGlyph) {		
		this.volumeGlyph = volumeGlyph;
	}
	
	public ShapeGlyph getVolumeGlyph() {
		return this.volumeGlyph;
	}
	
	/**
	 * 初始化各个值
	 * @param volume 交易量
	 * @param open 开盘
	 * @param high 最高
	 * @param low 最低
	 * @param close 收盘
	 */
	public void initValues(double volume, double open, double high,
			double low, double close)
	{
		// Index order must match createParameter, which reads open, high, low and close at indexes
		// 1 to 4 and volume at index 0.
		this.values[0] = volume;
		this.values[1] = open;
		this.values[2] = high;
		this.values[3] = low;
		this.values[4] = close;
	}
	
	/**
	 * 返回股票图的所有数值.
	 * @return 交易量、开盘、最高、最低、收盘
	 */
	public double[] getStockValues()
	{
		// The internal array is returned, so a caller writing into it changes this point.
		return this.values;
	}

	/**
	 * 画DataPoint表示股票图的元素.
	 */
	public void draw(Graphics g2d, int chartPixel) 
	{
		//加入高低线的画图.
		if(this.highLowLine != null)
			this.highLowLine.draw(g2d, chartPixel);
		
		//画出股票图的交易量
		if(this.volumeGlyph != null)
			this.volumeGlyph.draw(g2d, chartPixel);

		// The base glyph is painted last, so it sits on top of the high-low line and the volume
		// bar.
		super.draw(g2d, chartPixel);
	}
	public Parameter[] toParameter(AttrContents contents) 
	{
		// Returns one VALUE parameter instead of the base's Category, Series, BR, PERCENT and
		// Value set.
		return new Parameter[] { createParameter(contents)};
	}
	
	/**
     * 将当前的参数列表放入NameSpace中.
     * @see NameSpace
     * @return 添加了参数的NameSpace
     * 
     */
	public NameSpace toNameSpace()
	{
		return ParameterMapNameSpace.create(
			new Parameter[] {
				new Parameter("BR","\n"),
				createParameter(null)
			});
	}
	
	private Parameter createParameter(AttrContents contents) {
		
		String categoryName = getCategoryName();
		// Builds lines for the category and then open, high, low and close, each with a localized
		// caption.
		String returnStr = categoryName + '\n' + 
			Inter.getLocText("ChartF-Stock-Open") + "   : " + getFormatString(contents, values[1]) + '\n' +
			Inter.getLocText("ChartF-Stock-High") + "   : " + getFormatString(contents, values[2]) + '\n' +
			Inter.getLocText("ChartF-Stock-Low") + "   : " + getFormatString(contents, values[3]) + '\n' +
			Inter.getLocText("ChartF-Stock-Close") + "   : " + getFormatString(contents, values[4]);
		
		if(this.volumeGlyph != null)
			returnStr += '\n' + Inter.getLocText("ChartF-Stock-Volume") + " : " + getFormatString(contents, values[0]);
		
		return new Parameter("VALUE", returnStr);
	}
	
	private String getFormatString(AttrContents contents, double value) {
		if(contents == null || contents.getFormat() == null) {
			// Without a format, the number is plain Java text, for example 12.5 becomes "12.5".
			return "" + value;
		} else {
			Object obj = contents.getFormat().format(Double.valueOf(value));
			return obj.toString();
		}
	}
	
	public Object clone() throws CloneNotSupportedException
	{
		// The copy gets its own values and glyphs, so changing one point leaves the other as it is.
		DataPoint4Stock dp = (DataPoint4Stock)super.clone();
		// The array has to be copied explicitly because a field-by-field clone would leave both
		// points sharing it.
		dp.values = (double[])this.values.clone();
		if(this.highLowLine != null)
			dp.highLowLine = (FoldLine)this.highLowLine.clone();
		if(this.volumeGlyph != null)
			dp.volumeGlyph = (ShapeGlyph)this.volumeGlyph.clone();
		return dp;
	}
	
	public String getType()
	{
		return "DataPoint4Stock";
	}	
	
	public JSONObject toJSONObject() throws JSONException {

		JSONObject jo = super.toJSONObject();
		// The five values go out as one array in the same order as initValues.
		jo.put("values", values);
		
		return jo;
	}
	
	public void setTest(int capacity) {
		this.test = capacity;
	}
	
	public int getTest() {
		return this.test;
	}
}
