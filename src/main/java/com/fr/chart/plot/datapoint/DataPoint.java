/*
 * Holds one chart data point: its series and category position, its raw and percent values, a
 * null-value flag, the glyph that draws it and its data label. The renderer supplies the glyph and
 * label through setDrawImpl or setShape and setDataLabel, then calls draw and drawLabel.
 * Conditions read the point's fields through toResult. Label text comes from toParameter, formula
 * evaluation uses toNameSpace, and HTML image maps use getImageMapAreaTag, which turns the drawn
 * shape's outline into area coordinates. Subclasses for bubble, Gantt, pie and stock charts add
 * fields and extend drawing, equality, cloning and JSON output.
 */
package com.fr.chart.plot.datapoint;

import com.fr.base.Parameter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.chart.base.ChartCoreConstants;
import com.fr.chart.chartglyph.ChartGlyph;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.Glyph;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.ShapeGlyph;
import com.fr.chart.chartglyph.plotglyph.shapeglyph.SpecialGlyph;
import com.fr.chart.chartglyph.titleglyph.TextGlyph;
import com.fr.chart.condition.AttrContents;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.Condition;
import com.fr.data.condition.Result;
import com.fr.script.Calculator;
import com.fr.script.NameSpace;
import com.fr.script.ParameterMapNameSpace;
import com.fr.util.Utils;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.Format;

/**
 * 数据点的基类
 *
 */
public class DataPoint extends SpecialGlyph implements Result
{
	private static final long serialVersionUID = -970056669601457244L;
	
	/**
	 * Zero-based positions; toResult reports them one-based for the index columns.
	 */
	private int categoryIndex, seriesIndex;
	/**
	 * percentValue feeds the PERCENT label parameter, while value is the number that is drawn,
	 * compared and serialized.
	 */
	private double value, percentValue;
	//value是否为null的
	private boolean valueIsNull = false;
	private String categoryName, seriesName,
			   categoryOriginalName, seriesOriginalName;// Condition要用到.
	
	/**
	 * Glyph painted by draw; its shape also drives getShape and the image-map coordinates.
	 */
	private Glyph drawImpl;
	private TextGlyph dataLabel;

	/**
	 * tooltip and hyperlink are only read by toJSONObject, which writes each one only when it is
	 * non-null.
	 */
	private String tooltip = null;
	private String hyperlink = null;
	
	/**
	 * Constructor
	 */
	public DataPoint() 
	{
	}

	public DataPoint(int seriesIndex, int categoryIndex,
					 String categoryName, String seriesName, double value)
	{
		this.seriesIndex = seriesIndex;
		this.categoryIndex = categoryIndex;
		this.categoryName = categoryName;
		this.seriesName = seriesName;
		this.value = value;
	}

	public void setCategoryIndex(int categoryIndex)
	{
		this.categoryIndex = categoryIndex;
	}

	public int getCategoryIndex()
	{
		return this.categoryIndex;
	}

	public void setSeriesIndex(int seriesIndex)
	{
		this.seriesIndex = seriesIndex;
	}

	public int getSeriesIndex() 
	{
		return this.seriesIndex;
	}

	public void setValue(double value) 
	{
		this.value = value;
	}

	public double getValue()
	{
		return this.value;
	}

	public void setPercentValue(double percentValue)
	{
		this.percentValue = percentValue;
	}

	public double getPercentValue()
	{
		return this.percentValue;
	}


	/**
	 * 值是否为null
	 *
	 * @param valueIsNull boolean
	 *
	 */
	public void setValueIsNull(boolean valueIsNull)
	{
		this.valueIsNull = valueIsNull;
	}

	public boolean isValueIsNull()
	{
		return this.valueIsNull;
	}

	public void setCategoryName(String categoryName)
	{
		this.categoryName = categoryName;
	}

	public String getCategoryName()
	{
		return this.categoryName;
	}

	//原始的category名
	public String getCategoryOriginalName()
	{
		return this.categoryOriginalName;
	}
	
	public void setCategoryOriginalName(String categoryOriginalName)
	{
		this.categoryOriginalName = categoryOriginalName;
	}

	public void setSeriesName(String seriesName) 
	{
		this.seriesName = seriesName;
	}

	public String getSeriesName()
	{
		return this.seriesName;
	}

	// 原始的seriesName，与SeriesName 区别
	public String getSeriesOriginalName()
	{
		return this.seriesOriginalName;
	}
	
	public void setSeriesOriginalName(String seriesOriginalName)
	{
		this.seriesOriginalName = seriesOriginalName;
	}

	public void setHyperlink(String hyperlink) 
	{
		this.hyperlink = hyperlink;
	}

	public void setTooltip(String tooltip) 
	{
		this.tooltip = tooltip;
	}

	public String getType()
	{
		return "DataPoint";
	}

	/**
	 * 判断此数据点是否适合条件.
	 * @param condition 条件
	 * @param calculator 计算器
	 * @return boolean
	 */
	public boolean evalWithCondition(Condition condition, Calculator calculator) 
	{		
		// A missing condition counts as not matching rather than failing.
		if(condition == null) return false;

		// The point itself is passed as the Result, so the condition reads its fields through this
		// object.
		return condition.eval(this, calculator);
	}
	
	/**
	 * 将当前数据以一定的参数,转化成相应的结果对象
	 * @param condition   结果条件
	 * 
	 */
	public Object toResult(CommonCondition condition)
	{
		// Maps a condition's column name to one of this point's fields; a column name that matches
		// none of the branches gets the whole point back.
		String colName = condition.getColumnName();		

		if (ComparatorUtils.equals(colName ,ChartCoreConstants.CATEGORY_INDEX)) {
			// Reported one-based, so categoryIndex 0 reads as 1.
			return new Integer(this.categoryIndex + 1);	
		} else if (ComparatorUtils.equals(colName, ChartCoreConstants.SERIES_INDEX)) {
			return new Integer(this.seriesIndex + 1);
		} else if (ComparatorUtils.equals(colName, ChartCoreConstants.VALUE)) {
			return new Double(this.value);
		} else if (ComparatorUtils.equals(colName, ChartCoreConstants.CATEGORY_NAME)) {
			return this.categoryName;
		} else if (ComparatorUtils.equals(colName, ChartCoreConstants.SERIES_NAME)) {
			return this.seriesName;
		} else if(ComparatorUtils.equals(colName, ChartCoreConstants.PROJECT_ID)) {
			// Parses the series name as an integer, so a series name such as "12" yields 12 and a
			// non-numeric name throws NumberFormatException.
			return Integer.valueOf(this.seriesName);
		} else if(ComparatorUtils.equals(colName, ChartCoreConstants.STEP_INDEX)) {
			// Unlike CATEGORY_INDEX this stays zero-based: categoryIndex 0 reads as 0.
			return new Integer(this.categoryIndex);
		} else if(ComparatorUtils.equals(colName, ChartCoreConstants.SERIES_NAME)) {
			return this.categoryName;
		}

		//当前数据点
		return this;
	}

    /**
     *   根据一定的属性内容, 将自己转成相应的参数列表.
     *   <br>   参数 Category, Series, BR, PERCENT, Value
     * @param contents  属性内容
     * @see Parameter
     * 
     */
    public Parameter[] toParameter(AttrContents contents) {

    	// With a format set, Value is the formatted text of the number; without one it is the
    	// plain Double turned to a string.
    	Object valueObject;
        if (contents.getFormat() != null) {
            valueObject = contents.getFormat().format(new Double(getValue()));
        } else {
            valueObject = new Double(getValue());
        }

		//可以用到的参数
        return new Parameter[] {   	
        		new Parameter("Category",getCategoryName()),
        		new Parameter("Series",  getSeriesName()),
        		new Parameter("BR", "\n"),
				new Parameter("PERCENT",  getPercentParaString(contents)),
				new Parameter("Value",   Utils.objectToString(valueObject))
        };
    }

	/**
	 * Builds the PERCENT text; without a configured format it uses "0%", so 0.256 becomes "26%".
	 */
	private String getPercentParaString(AttrContents contents) {
		Format percentFormat = contents.getPercentFormat();
		if (percentFormat == null) {
			percentFormat = new DecimalFormat("0%");
		}
		// The percent goes through Utils.doubleToString and back to a Double before it is
		// formatted.
		return percentFormat.format(Double.valueOf(Utils.doubleToString(getPercentValue())));
	}


	/**
     * 将当前的参数列表放入NameSpace中.
     * <br>   name value对为 CATEGORY,  SERIES, BR, VALUE
     * @see NameSpace
     * @return 添加了参数的NameSpace
     * 
     */
    public NameSpace toNameSpace()
    {
        // Unlike toParameter, this uses the original category and series names and the unformatted
        // value.
        return ParameterMapNameSpace.create(
        		new Parameter[] { 
        				new Parameter("CATEGORY",getCategoryOriginalName()),
        				new Parameter("SERIES",getSeriesOriginalName()),
						new Parameter("BR", "\n"),
        				new Parameter("VALUE", new Double(value))
        		});
    }

	/**
	 * 设置DataPoint的图元元素.
	 * @param glyph Glyph
	 *
	 */
	public void setDrawImpl(Glyph glyph)
	{
		this.drawImpl = glyph;
	}

	/**
	 * 返回当前DataPoint的图元元素
	 * @return Glyph
	 */
	public Glyph getDrawImpl()
	{
		return this.drawImpl;
	}

	/**
	 * 设置DataLabel的图元
	 * @param dataLabel TextGlyph
	 */
	public void setDataLabel(TextGlyph dataLabel)
	{
		this.dataLabel = dataLabel;
	}

	/**
	 * 得到DataLabel图元
	 * @return TextGlyph
	 */
	public TextGlyph getDataLabel()
	{
		return this.dataLabel;
	}

	/**
	 * 用Shape设置图元, 包装成ShapeGlyph.
	 * @param shape Shape
	 *
	 */
	public void setShape(Shape shape)
	{
		// Replaces any glyph set earlier with a plain ShapeGlyph around the given shape.
		this.drawImpl = new ShapeGlyph(shape);
	}

	/**
	 * 返回当前图元的Shape, 没有图元时返回null.
	 *
	 */
	public Shape getShape()
	{
		return this.drawImpl == null ? null : this.drawImpl.getShape();
	}

	/**
	 * 画自己到图上
	 * @param g2d Graphics
	 */
	public void draw(Graphics g2d, int chartPixel) 
	{
		// A point with no glyph draws nothing.
		if(this.drawImpl != null)
			this.drawImpl.draw(g2d, chartPixel);
	}

	/**
	 * 画自己的数据标签到图上
	 * @param g2d Graphics
	 */
	public void drawLabel(Graphics g2d, int chartPixel) 
	{
		//value为null的就不要显示dataLabel了
		if(this.valueIsNull){
			return;
		}
		if(this.dataLabel != null)
			this.dataLabel.draw(g2d, chartPixel);
	}
	
	/**
	 * 数据点的图表HTML area标签.
	 *
	 * @param chartGlyph Glyph
	 * @return Tag
	 *
	 */
	public Tag getImageMapAreaTag(ChartGlyph chartGlyph)
	{
		// Returns an empty Tag, not null, when there is no chart, no plot bounds, a null value or
		// no glyph, so callers can always append the result.
		if (chartGlyph == null || 
				chartGlyph.getPlotGlyph() == null || 
				chartGlyph.getPlotGlyph().getBounds() == null ||
				this.isValueIsNull() ||
				this.getDrawImpl() == null)
		{
			return new Tag();
		}

		// Shape coordinates are shifted by the plot area's origin, cast to int, so the area lines
		// up with the whole chart image.
		int xOffset = (int)chartGlyph.getPlotGlyph().getBounds().getX();
		int yOffset = (int)chartGlyph.getPlotGlyph().getBounds().getY();

		Tag areaTag = new Tag("area");
		areaTag.attr("shape", getShapeType());
		areaTag.attr("coords", getShapeCoords(xOffset, yOffset));
		areaTag.attr("alt","");
		areaTag.attr("href","javascript:void(0)");
		return areaTag;
	}

	/**
	 * 返回区域标签 shape
	 * @return String 数据点热点区域类型
	 */
	private String getShapeType() {
		// Only Rectangle2D shapes become "rect" areas; every other shape is written as a polygon.
		if (this.getShape() instanceof Rectangle2D) {//长方形
			return "rect";
		} else {//多边形
			return "poly";
		}
	}
	 
	 /**
	  * 返回区域标签 coords
	  * @param xOffset x坐标偏移
	  * @param yOffset y坐标偏移
	  * @return String 数据点热点区域坐标
	  */
	private String getShapeCoords(int xOffset, int yOffset) {
		if (this.getShape() instanceof Rectangle2D) {//长方形
			return getRectCoords((Rectangle2D) this.getShape(), xOffset, yOffset);
		} else {//多边形
			return getPolyCoords(this.getShape(), xOffset, yOffset);
		}
	}
	  
	 /**
	  * 长方形的热点区域   
	  * 
	  * @param rectangle 矩形
	  * @param xOffset x坐标偏移
	  * @param yOffset y坐标偏移
	  * 
	  * @return String 数据点热点区域坐标
	  */
	private String getRectCoords(Rectangle2D rectangle,int xOffset, int yOffset) {
		// Callers reach this through getShapeCoords, which calls it only for a Rectangle2D, so the
		// null check guards direct misuse.
		if (rectangle == null) {
	        throw new IllegalArgumentException("Null 'rectangle' argument.");
	    }
		
		//加了2个像素的候选区
		int x1 = (int) rectangle.getX() + xOffset - 2;
		// The top-left corner is pulled out by 2 pixels. For x=10, width=20 and offset 5, x1 is 13
		// and x2 is 13+20+2=35.
		int y1 = (int) rectangle.getY() + yOffset - 2;
	    int x2 = x1 + (int) rectangle.getWidth() + 2;
	    int y2 = y1 + (int) rectangle.getHeight() + 2;

	    // 追加2，是为了避免得到的区域太小，而不能操作
	    if (x2 == x1) { x2 += 2; }
	    if (y2 == y1) { y2 += 2; }
	    //返回2点,左上，右下两个点
	    return new StringBuffer().append(x1).append(",").append(y1).append(",").append(x2).append(",").append(y2).toString();
	}
	 
	/**
	 * 多边形的热点区域   
	 * 
	 * @param shape 多边形
	 * @param xOffset x坐标偏移
	 * @param yOffset y坐标偏移
	 * 
	 * @return String 数据点热点区域坐标
	 */
	private String getPolyCoords(Shape shape,int xOffset, int yOffset) {
	    if (shape == null) {
	        throw new IllegalArgumentException("Null 'shape' argument.");
	    }
	        
	    // Produces the flat "x1,y1,x2,y2,..." list that an HTML poly area expects.
	    boolean first = true;
	    StringBuffer result = new StringBuffer();
	    float[] seg = new float[6];
	    // A flatness of 1.0 makes the iterator turn curves into straight segments, so the first
	    // coordinate pair of each segment is its only point.
	    PathIterator pi = shape.getPathIterator(null, 1.0);
	    
	    while (!pi.isDone()) {
	        // For a close segment no coordinates are written, so seg keeps the previous point and
	        // that pair is emitted again.
	        pi.currentSegment(seg);
	        if (first) {
	            // Coordinates are truncated to int before the offset is added.
	            result.append((int) seg[0] + xOffset);
	            result.append(",").append((int) seg[1] + yOffset);
	            first = false;
	        }else {
	            result.append(",");
	            result.append((int) seg[0] + xOffset);
	            result.append(",");
	            result.append((int) seg[1] + yOffset);
	        }
	        pi.next();
	    }
	    return result.toString();
	}

	public boolean equals(Object o)
	{
		// Two points are equal when they have the same class family, names, label, glyph, indices,
		// percent value and null flag.
		return o instanceof DataPoint
				&& ComparatorUtils.equals(((DataPoint)o).categoryName, this.categoryName)
				&& ComparatorUtils.equals(((DataPoint)o).dataLabel, this.dataLabel)
				&& ComparatorUtils.equals(((DataPoint)o).drawImpl, this.drawImpl)
				&& ComparatorUtils.equals(((DataPoint)o).seriesName, this.seriesName)
				&& ((DataPoint)o).seriesIndex == this.seriesIndex
				&& ((DataPoint)o).categoryIndex == this.categoryIndex
				&& ((DataPoint)o).percentValue == this.percentValue
				&& ((DataPoint)o).valueIsNull == this.valueIsNull;
	}

	/**
	 * 通过调用Object的clone方法, 实现Datapoint对象克隆对象的生成.
	 * 
	 */
	public Object clone() throws CloneNotSupportedException
	{
		// The label and glyph are cloned separately, so moving or restyling the copy's glyphs
		// leaves this point's glyphs as they are.
		DataPoint dp = (DataPoint)super.clone();

		if(this.dataLabel != null)
		{
			dp.dataLabel = (TextGlyph)this.dataLabel.clone();
		}

		if(this.drawImpl != null)
		{
			dp.drawImpl = (Glyph)this.drawImpl.clone();
		}
		return dp;
	}
	
	/**
	 * toString
	 */
	public String toString()
	{
		// Text is the category name, series name and value separated by spaces, for example "Q1
		// Sales 12.0".
		return new StringBuffer().append(this.categoryName.toString())
				.append(' ').append(this.seriesName.toString()).append(' ')
				.append(this.getValue()).toString();	
	}	
	
	/**
	 * create the JSONObject from this DataPoint
	 * @return the JSONObject reflecting this DataPoint
	 * @throws JSONException if can not create the JSONObject
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		// Adds the point's fields to the JSON built by the parent glyph.
		jo.put("categoryIndex", categoryIndex)
				.put("categoryName", categoryName)
				.put("value", value)
				.put("percentValue", percentValue)
				.put("valueIsNull", valueIsNull)
				.put("seriesIndex", seriesIndex)
				.put("seriesName", seriesName);
				
		if (this.dataLabel != null) {
			// The label is nested as its own JSON object.
			jo.put("dataLabel", this.dataLabel.toJSONObject());
		}
		if (hyperlink != null) {
			jo.put("hyperlink", hyperlink);
		}
		if (tooltip != null) {
			jo.put("tooltip", tooltip);
		}
		
		return jo;
	}
}
