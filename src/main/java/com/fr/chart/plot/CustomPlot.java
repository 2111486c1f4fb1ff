/*
 * Builds a combined category chart in which each data series is drawn as a plain or stacked bar,
 * line or area by one of six owned sub-plots. The sub-plot is chosen per series by the renderer
 * code in its CustomAttr. Glyph creation copies this plot's condition attributes into every
 * sub-plot, lets each sub-plot build its own glyph, and then sizes the left value axis and the
 * optional right one by scanning the data category by category. That scan keeps running sums and
 * extremes in four transient fields that resteValue clears at each category, so the two axis-range
 * methods must not run concurrently on one instance. XML reading rebuilds the sub-plots and the
 * per-series renderer and axis mappings, writing emits the base plot and then the six sub-plots,
 * and clone gives the copy its own sub-plot objects.
 */
package com.fr.chart.plot;

import com.fr.base.FRContext;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.A;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.ChartCoreConstants;
import com.fr.chart.base.ChartFactory;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.base.ChartXMLCompatibleUtils;
import com.fr.chart.base.MarkerFactory;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.NormalChartData;
import com.fr.chart.chartglyph.plotglyph.AreaPlotGlyph;
import com.fr.chart.chartglyph.plotglyph.Bar2DPlotGlyph;
import com.fr.chart.chartglyph.plotglyph.CustomPlotGlyph;
import com.fr.chart.chartglyph.plotglyph.LinePlotGlyph;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.chartglyph.plotglyph.axisglyph.AxisGlyph;
import com.fr.chart.condition.AttrAxisPosition;
import com.fr.chart.condition.AttrColor;
import com.fr.chart.condition.AttrLineStyle;
import com.fr.chart.condition.AttrMarkerType;
import com.fr.chart.condition.ConditionCollection;
import com.fr.chart.legend.LineMarkerIcon;
import com.fr.chart.marker.Marker;
import com.fr.chart.plot.axis.CategoryAxis;
import com.fr.chart.plot.axis.ValueAxis;
import com.fr.chart.plot.dataseries.DataSeries;
import com.fr.chart.plot.dataseries.DataSeries4Area;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.ListCondition;

/**
 * This class is used for displaying the common plot that arranges different diagram types for the chart. 
 * And the custom Plot is only used for the chart related to the category.   
 */

public class CustomPlot extends CategoryPlot {
    
    private static final long serialVersionUID = 4202124515267193546L;

	//组合图的类型，依次为柱图，线图，面积图
    public final static int BAR_RENDERER = 1;
    public final static int LINE_RENDERER = 2;
    public final static int AREA_RENDERER = 4;
    /**
     * The stacked codes 3, 5 and 6 are the ones whose values addValueInRender sums per category
     * instead of keeping a single extreme; 1, 2 and 4 are the plain bar, line and area codes, and
     * createDataSeries, getSeriesIndexConditionCollection and getLineMarkerIcon also branch on
     * these values.
     */
    public final static int BAR_STACK     = 3;
    public final static int LINE_STACK    = 5;
    public final static int AREA_STACK    = 6;
    
    /**
     * Axis position keys compared with AttrAxisPosition.getAxisPosition() during the data scan:
     * LEFT series feed the y axis range, RIGHT series the second axis range.
     */
    public static final String Axis_LEFT = "LEFT";
    public static final String Axis_RIGHT = "RIGHT";
    
    //组合图的默认系列
    private static final String[] CUSTOM_SERIES = new String[]{"Rect","Line"};
    /**
     * Sample values for the two default series, one row per name in CUSTOM_SERIES with six
     * category values each, returned by defaultChartData.
     */
    private static final String[][] CUSTOM_VALUES = new String[][] {
        {"4","7","6","8","9.5","9"},
        {"5","8","7","9","9.7","9.5"}
    };
    
    //柱图
    private Bar2DPlot bar2DPlot = new Bar2DPlot();
    
    //堆积柱图
    private Bar2DPlot bar2DPlotStack = new Bar2DPlot(true);
    
    //点线图
    private LinePlot linePlot = new LinePlot();
    
    //点堆积线图
    private LinePlot linePlotStack = new LinePlot(true);
    
    //面积图
    private AreaPlot areaPlot = new AreaPlot();
    
    //堆积面积图
    private AreaPlot areaPlotStack = new AreaPlot(true);
    
    //点，堆积点，面积已经堆积面积 中最大，最小的
    private transient double pointMaxMinValue;
    /**
     * Scratch accumulators for the axis scan, transient so they are not serialized: the three
     * stack fields hold the running sum of one category's stacked values, while pointMaxMinValue
     * holds the extreme single value from unstacked series; every axis computation overwrites
     * them.
     */
    private transient double lineStackMaxMinValue;
    private transient double barStackMaxMinValue;
    private transient double areaStackMaxMinValue;
    
    /**
     * Adds a second value axis so right-side series have an axis to bind to, and makes CustomAttr
     * the default attribute, which the many casts of series attributes to CustomAttr in this class
     * rely on.
     */
    public CustomPlot() {
        super();
        //设置第二坐标轴
        this.setSecondAxis(new ValueAxis(4));
        this.getConditionCollection().setDefaultAttr(new CustomAttr());
    }
    
    /**
     * Combined charts allow trend lines.
     */
    public boolean isSupportTrendLine() {
		 return true;
	}
    
    /**
     * 设置柱图。
     *@param bar2DPlot    plot。
     **/
    public void setBar2DPlot(Bar2DPlot bar2DPlot) {
        // Replacing a sub-plot discards its earlier settings; install4PlotGlyph rewrites its
        // condition list from this plot's list before every glyph build.
        this.bar2DPlot = bar2DPlot;
    }

    /**
     * 获取柱图。
     *@return 柱图。
     **/
    public Bar2DPlot getBar2DPlot() {
        return bar2DPlot;
    }
        
    /**
     * 设置堆积柱状图。
     *@param bar2DPlotStack  堆积柱状图。
     **/
    public void setBar2DPlotStack(Bar2DPlot bar2DPlotStack) {
        this.bar2DPlotStack = bar2DPlotStack;
    }  
    
    /**
     * 获取堆积柱图。
     *@return 堆积柱图。
     **/
    public Bar2DPlot getBar2DPlotStack() {
        return bar2DPlotStack;
    } 
    
    /**
     * 设置点线图。
     *@param linePlot   点线图。
     **/
    public void setLinePlot(LinePlot linePlot) {
        this.linePlot = linePlot;
    }
    
    /**
     * 获取线图
     *@return 线图
     **/
    public LinePlot getLinePlot() {
        return linePlot;
    }
    
    /**
     * 设置堆积线图。
     *@param linePlotStack  堆积线图。
     **/
    public void setLinePlotStack(LinePlot linePlotStack) {
        this.linePlotStack = linePlotStack;
    }
    
    /**
     * 获取堆积线图。
     *@return 堆积线图。
     **/
    public LinePlot getLinePlotStack() {
        return linePlotStack;
    }
    
    /**
     * 设置面积图。
     *@param areaPlot 面积图。
     **/
    public void setAreaPlot(AreaPlot areaPlot) {
        this.areaPlot = areaPlot;
    }
    
    /**
     * 获取面积图。
     *@return 面积图。
     **/
    public AreaPlot getAreaPlot() {
        return areaPlot;
    }
    
    /**
     * 设置堆积面积图。
     *@param areaPlotStack 堆积面积图。
     **/
    public void setAreaPlotStack(AreaPlot areaPlotStack) {
        this.areaPlotStack = areaPlotStack;
    }
    
    /**
     * 获取堆积面积图。
     *@return 堆积面积图。
     **/
    public AreaPlot getAreaPlotStack() {
        return areaPlotStack;
    }
    
    /**
     * 根据图表自身的参数来创建一个相应的组合图像组件
     * 
     * @param chartData        the specified chart data used to create the plot glyph
     * 
     * @return the newly created custom plot glyph
     */
    public PlotGlyph createPlotGlyph(ChartData chartData) {
        // Sub-plot glyphs are attached first, then the x, y and optional second axis glyphs.
        CustomPlotGlyph plotGlyph = new CustomPlotGlyph();
        this.install4PlotGlyph(plotGlyph, chartData);
        //添加坐标轴
        this.installAxisGlyph(plotGlyph, chartData);
        return plotGlyph;
    }

    /**
	 * 创建数据系列
	 * 
	 * @param seriesIndex 数据系列索引
	 */
    protected DataSeries createDataSeries(int seriesIndex) {
    		 // Series drawn as plain or stacked area get DataSeries4Area; every other renderer
    		 // code, including codes outside 1 to 6, gets a plain DataSeries.
    		 CustomAttr customAttr = (CustomAttr)this.getConditionCollection().getAttrBySeriesIndex(seriesIndex);
    		 if(customAttr.getRenderer() == AREA_RENDERER || AREA_STACK == customAttr.getRenderer()) {
    			 return new DataSeries4Area(seriesIndex);
    		 } else {
    			 return new DataSeries(seriesIndex);
    		 }
	}
    
    /**
     * 配置组合图像内部的各个小图
     * 
     * @param plotGlyph        the specified custom plot glyph
     * @param chartData        the specified chart data
     */
    public void install4PlotGlyph(CustomPlotGlyph plotGlyph, ChartData chartData){
        //根据plot的类型更新绘图的条件属性,此处将每种plot类型所对应的属性值设置下
        this.addCondition4EveryTypeInCustom(this.bar2DPlot);
        this.addCondition4EveryTypeInCustom(this.bar2DPlotStack);
        this.addCondition4EveryTypeInCustom(this.linePlot);
        this.addCondition4EveryTypeInCustom(this.linePlotStack);
        this.addCondition4EveryTypeInCustom(this.areaPlot);
        this.addCondition4EveryTypeInCustom(this.areaPlotStack);
        
        // The six sub-plot condition lists are refreshed above, before super runs and before any
        // sub-plot builds its glyph, so each sub-glyph sees this plot's current series attributes
        // rather than ones left from an earlier build.
        super.install4PlotGlyph(plotGlyph, chartData);
        // Each sub-plot builds a full glyph from the same chartData; the casts rely on Bar2DPlot,
        // LinePlot and AreaPlot returning their matching glyph types.
        plotGlyph.setBar2DPlotGlyph((Bar2DPlotGlyph)this.bar2DPlot.createPlotGlyph(chartData));
        plotGlyph.setBar2DPlotGlyphStack((Bar2DPlotGlyph)this.bar2DPlotStack.createPlotGlyph(chartData));
        plotGlyph.setLinePlotGlyph((LinePlotGlyph)this.linePlot.createPlotGlyph(chartData));
        plotGlyph.setLinePlotGlyphStack((LinePlotGlyph)this.linePlotStack.createPlotGlyph(chartData));
        plotGlyph.setAreaPlotGlyph((AreaPlotGlyph)this.areaPlot.createPlotGlyph(chartData));
        plotGlyph.setAreaPlotGlyphStack((AreaPlotGlyph)this.areaPlotStack.createPlotGlyph(chartData));
    }
    
    //添加属性:在组合图中，每种plot都有自己新的条件列表，属性的改变要应用到每中类型的条件列表
    private void addCondition4EveryTypeInCustom(Plot plot){
        // Replaces rather than merges: the sub-plot's list is cleared first, so attributes removed
        // from this plot also vanish from it, and then every attribute of this plot is added in
        // the same order.
        ConditionCollection thisConditionCollection = this.getConditionCollection();
        ConditionCollection plotConditionCollection = plot.getConditionCollection();
        plotConditionCollection.clearConditionAttr();
        for(int i = 0; i < thisConditionCollection.getConditionAttrSize(); i++) {
            plotConditionCollection.addConditionAttr(thisConditionCollection.getConditionAttr(i));
        }
    }

    /**
     * 获取对应数据序列索引的条件集合
     * 
     * @param seriesIndex    the specified series index 
     * 
     * @return the condition collection corresponding to the specified series index 
     */
    protected ConditionCollection getSeriesIndexConditionCollection(int seriesIndex){
        // Maps the series' renderer code to the owning sub-plot's condition list; for example, a
        // series with renderer 3 reads from bar2DPlotStack. Any code outside 1 to 6 falls back to
        // this plot's own list.
        CustomAttr customAttr = (CustomAttr)this.getConditionCollection().getAttrBySeriesIndex(seriesIndex);
        int renderer =  customAttr.getRenderer();
        if(renderer == BAR_RENDERER) {
            return this.bar2DPlot.getConditionCollection();
        } else if(renderer == CustomPlot.BAR_STACK) {
            return this.bar2DPlotStack.getConditionCollection();
        } else if(renderer == CustomPlot.AREA_RENDERER) {
            return this.areaPlot.getConditionCollection();
        } else if(renderer == CustomPlot.AREA_STACK) {
            return this.areaPlotStack.getConditionCollection();
        } else if(renderer == CustomPlot.LINE_RENDERER) {
            return this.linePlot.getConditionCollection();
        } else if(renderer == CustomPlot.LINE_STACK){
            return this.linePlotStack.getConditionCollection();
        } else {
            return this.getConditionCollection();
        }
    }
    
    /**
     * The x axis places labels between ticks. The y axis takes its range from LEFT series and the
     * second axis, only when enabled, from RIGHT series, each passing its own log flag to the
     * minimum scan. axisExtends runs last, after all axis glyphs are set.
     */
    private void installAxisGlyph(CustomPlotGlyph plotGlyph, ChartData chartData) {    	
        //xAxis
        AxisGlyph xAxisGlyph = this.getxAxis().createAxisGlyph(chartData);
        plotGlyph.setxAxisGlyph(xAxisGlyph);
        xAxisGlyph.setAxisType("xAxis");
        xAxisGlyph.setDrawBetweenTick(true);
        //yAxis
        AxisGlyph yAxisGlyph = this.getyAxis().createAxisGlyph(chartData);
        plotGlyph.setyAxisGlyph(yAxisGlyph);
        yAxisGlyph.setAxisType("yAxis");      
        yAxisGlyph.initMinMaxValue(this.getAxisMinValueFromData(chartData, CustomPlot.Axis_LEFT, yAxisGlyph.isLog()),
        				this.getAxisMaxValueFromData(chartData, CustomPlot.Axis_LEFT));
        //secondAxis
        if(this.isUseSecondAxis()) {
            AxisGlyph secondAxisGlyph = this.getSecondAxis().createAxisGlyph(chartData);
            plotGlyph.setSecondAxisGlyph(secondAxisGlyph);
            secondAxisGlyph.setAxisType("secondAxis");
            secondAxisGlyph.initMinMaxValue(this.getAxisMinValueFromData(chartData, CustomPlot.Axis_RIGHT, secondAxisGlyph.isLog()), 
            				this.getAxisMaxValueFromData(chartData, CustomPlot.Axis_RIGHT));
        }
        plotGlyph.axisExtends(plotGlyph.getxAxisGlyph());
    }
    
    //把数据系列中的负值数据加起来，如果超过了指定的其它图像的最小值会出现最小值不是最小点的情况。
    //这里截取指定lineStackMaxMin，barStackMaxMin，areaStackMaxMin这三种系统里最小的那个，这样也能保证最小值是数据中最小的。
    private double getAxisMinValueFromData(ChartData chartData, String axisPostion, boolean isLog) {
				// Expects NormalChartData; any other ChartData type throws ClassCastException at
				// this cast.
				NormalChartData data = (NormalChartData) chartData;
				// Linear axes start at 0 and count only negative values, so the result is never
				// above 0. Log axes start at Double.MAX_VALUE and count values below 1, keeping
				// the smallest of them.
				double min = 0, compareVal = 0;
				if(isLog) {
					min = Double.MAX_VALUE;
					compareVal = 1;
				}      	
		    // The accumulators are reset per category, so stacks sum only within one category
		    // column. Example on the LEFT axis: a category with line-stack values -2 and -3 and a
		    // plain series at -1 gives lineStackMaxMinValue -5 and pointMaxMinValue -1, so min
		    // becomes -5 unless something lower was already seen.
		    for(int j = 0; j < data.getCategoryLabelCount(); j++){
		    		this.resteValue(isLog);
		        for(int i = 0; i < data.getSeriesCount(); i++){
							if(data.getValueAt(i,j) != null) {
								double value = data.getValueAt(i,j).doubleValue(); 
								CustomAttr attr = (CustomAttr)this.getConditionCollection().getAttrBySeriesIndex(i);
								AttrAxisPosition axisPosition = (AttrAxisPosition)this.getConditionCollection().getDataSeriesCondition(AttrAxisPosition.class, i);
								// Series bound to the other axis are skipped, as are values at or
								// above compareVal; null cells were skipped just above.
								if(value < compareVal && axisPosition.getAxisPosition().equals(axisPostion)) {
									this.addValueInRender(attr.getRenderer(), false, value);
									min = isLog ? (value < compareVal && min > value ? value : min) : min;
								}
							}
		        }
						// In log mode min is tracked value by value above and the accumulators are
						// ignored here; in linear mode the category's stack sums and its
						// single-value minimum are folded in.
						min = isLog ? min : 
						Math.min(min, Math.min(Math.min(lineStackMaxMinValue, barStackMaxMinValue), Math.min(areaStackMaxMinValue, pointMaxMinValue)));
		    }
        // With a log axis and no value below 1 on this axis, min is still Double.MAX_VALUE and
        // becomes 1; a linear scan never reaches this value.
        if(min == Double.MAX_VALUE) {
        	min = 1;
        }
        return min;
  }
    
    //把数据系列中的正整数加起来，如果超过了指定的其它图像的最大值会出现超过最大值的情况。
    //这里采取指定lineStackMaxMin，barStackMaxMin，areaStackMaxMin这三种系统里最大的那个，这样也能保证最大值不会小于data
    private double getAxisMaxValueFromData(ChartData data, String axisPostion) {
				NormalChartData chartData = (NormalChartData) data;
    		double max = 0;	    	
		    // Mirrors the minimum scan: non-negative values on the given axis are summed per stack
		    // type, and the largest plain value is kept, for each category. Example: a category
		    // with bar-stack values 3 and 4 and a plain line value 5 gives barStackMaxMinValue 7
		    // and pointMaxMinValue 5, so max is at least 7.
		    for(int j = 0; j < chartData.getCategoryLabelCount(); j++){
		    		this.resteValue(false);
		        for(int i = 0; i < chartData.getSeriesCount(); i++){
						if(chartData.getValueAt(i,j) != null) {
							double value = chartData.getValueAt(i,j).doubleValue();
							CustomAttr attr = (CustomAttr)this.getConditionCollection().getAttrBySeriesIndex(i);
							AttrAxisPosition axisPosition = (AttrAxisPosition)this.getConditionCollection().getDataSeriesCondition(AttrAxisPosition.class, i);
								if(value >= 0 && axisPosition.getAxisPosition().equals(axisPostion)) {
									this.addValueInRender(attr.getRenderer(), true, value);
								}
						}
		        }
		        max = Math.max(max, (Math.max(Math.max(lineStackMaxMinValue, barStackMaxMinValue), Math.max(areaStackMaxMinValue, pointMaxMinValue))));
		    }
		    // Runs the linear minimum scan again, which also overwrites the shared accumulators.
		    // When max equals that minimum, for instance when every value on the axis is 0 so both
		    // are 0, max is raised by 10 so the axis has a non-empty range.
		    if(max == getAxisMinValueFromData(chartData, axisPostion, false)) {
		    	max += 10;
		    }
        return max;
    }
    
    //根据每种render的不同进行分别计算
    private void addValueInRender(int renderer, boolean isMax, double value) {
    	// Stacked renderers add every value into their sum. All other codes, whether plain bar,
    	// line, area or unknown, keep only the extreme value: the largest when isMax is true and
    	// the smallest otherwise.
    	if(renderer == LINE_STACK) {
    		lineStackMaxMinValue += value;
    	} else if(renderer == BAR_STACK) {
    		barStackMaxMinValue += value;
    	} else if(renderer == AREA_STACK) {
    		areaStackMaxMinValue += value;
    	} else {
    		if(isMax) {
    			pointMaxMinValue = Math.max(pointMaxMinValue, value);
    		} else {
    			pointMaxMinValue = Math.min(pointMaxMinValue, value);
    		}
    	}
    }
    
    /**
     * Called at the start of each category. In log mode the single-value tracker starts at 1
     * instead of 0, matching the compare value of 1 used by the log minimum scan.
     */
    private void resteValue(boolean isLog) {
    	pointMaxMinValue = 0;
        lineStackMaxMinValue = 0;
        barStackMaxMinValue = 0;
        areaStackMaxMinValue = 0;
        if(isLog){
        	pointMaxMinValue = 1;
        }
    }
    
    //获取LineMarkerIcon
	protected LineMarkerIcon getLineMarkerIcon(DataSeries dataSeries) {
		 // Line and stacked-line series get a legend icon with the series line style, color and a
		 // marker; icons for other renderers keep their defaults. dealCondition is called for
		 // every series either way.
		 LineMarkerIcon lineMarkerIcon = new LineMarkerIcon();
		 CustomAttr customAttr = (CustomAttr)this.getConditionCollection().getAttrByResult(dataSeries);
		 if(customAttr.getRenderer() == LINE_RENDERER || customAttr.getRenderer() == LINE_STACK) {
	        AttrColor attrColor = (AttrColor)this.getConditionCollection().getDataSeriesCondition(AttrColor.class, dataSeries);
	        AttrLineStyle attrLineStyle = (AttrLineStyle)this.getConditionCollection().getDataSeriesCondition(AttrLineStyle.class, dataSeries);
	        lineMarkerIcon.setLineStyle(attrLineStyle.getLineStyle());        
	        lineMarkerIcon.setBackground(ColorBackground.getInstance(attrColor.getSeriesColor()));
	        
	        AttrMarkerType attrMarkerType = (AttrMarkerType)this.getConditionCollection().getDataSeriesCondition(AttrMarkerType.class, dataSeries);
	    	Marker marker = MarkerFactory.createMarker(attrMarkerType.getMarkerType());
	        //小图标放大时，要比原图小很多。
	        marker.setSize(marker.getSize() * 0.6);
	        lineMarkerIcon.setMarker(marker);
	        marker.setBackground(ColorBackground.getInstance(attrColor.getSeriesColor()));
		 }
		 this.dealCondition(lineMarkerIcon, dataSeries);
		 return lineMarkerIcon;
	}
	
	/**
	 * 当切换图表类型时，重新定制属性
	 * 
	 */
	public void resetSwitchAttr(Plot newPlot) {
		// Runs the base reset first, and only then lets ChartFactory.createSeriesMap4CustomPlot
		// work on the reset plot.
		super.resetSwitchAttr(newPlot);
		ChartFactory.createSeriesMap4CustomPlot(this);
	}

    
    /**
     * 组合图的默认图表数据
     * 
     * @return chart data
     */
    public ChartData defaultChartData(){
    		// Date-type x axes get date categories and all others get string categories; both
    		// cases use the same two series and values.
    		if(!((CategoryAxis)this.getxAxis()).isDate()) {
    			return new NormalChartData(ChartUtils.LONG_CATEGORY_STRING, CustomPlot.CUSTOM_SERIES, CustomPlot.CUSTOM_VALUES);
    		} else {    			
    			return new NormalChartData(ChartUtils.LONG_CATEGORY_DATE, CustomPlot.CUSTOM_SERIES, CustomPlot.CUSTOM_VALUES);
    		}
    }
    

    /**
     * Base attributes are read first; each child tag is then handled by at most one branch below,
     * and unknown tags are ignored.
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if(reader.isChildNode()) {
        	String tag = reader.getTagName();
            // These tags replace the whole sub-plot with a freshly read object, so settings that
            // an earlier Attr tag applied to that sub-plot do not survive.
            if (tag.equals("CustomLine")){
                this.linePlot = (LinePlot)reader.readXMLObject(new LinePlot());
            } else if(tag.equals("CustomLineStack")){
                this.linePlotStack = (LinePlot)reader.readXMLObject(new LinePlot());
            } else if(tag.equals("CustomArea")){
                this.areaPlot = (AreaPlot)reader.readXMLObject(new AreaPlot());
            } else if(tag.equals("CustomAreaStack")){
                this.areaPlotStack = (AreaPlot)reader.readXMLObject(new AreaPlot());
            } else if(tag.equals("CustomBar")){
                this.bar2DPlot = (Bar2DPlot)reader.readXMLObject(new Bar2DPlot());
            } else if(tag.equals("CustomBarStack")){
                this.bar2DPlotStack = (Bar2DPlot)reader.readXMLObject(new Bar2DPlot());
            } else if("Attr".equals(tag)){

                // The flat Attr tag spreads its settings over several sub-plots. Each absent
                // attribute takes the default given in its call, for example seriesOverlapPercent
                // is -0.15 for plain bars but 1 for stacked bars.
                boolean isShowLine = reader.getAttrAsBoolean("isShowLine", true);
                if(!isShowLine){
                    // The plain and stacked show-line flags both call changeAttrNone with true,
                    // and both show-marker flags call it with false, on this plot's own condition
                    // list, so each plain flag acts on the same list as its stacked twin.
                    ChartXMLCompatibleUtils.changeAttrNone(this.getConditionCollection(), true);
                }
                boolean isShowMarker = reader.getAttrAsBoolean("isShowMarker", true);
                if(!isShowMarker){
                    ChartXMLCompatibleUtils.changeAttrNone(this.getConditionCollection(), false);
                }
                this.getLinePlot().setNullValueBreak(reader.getAttrAsBoolean("isLineNullValueBreak",true));
                this.getAreaPlot().setNullValueBreak(reader.getAttrAsBoolean("isAreaNullValueBreak",true));
                this.getBar2DPlot().setCategoryIntervalPercent(reader.getAttrAsDouble("categoryIntervalPercent", 1D));
                this.getBar2DPlot().setSeriesOverlapPercent(reader.getAttrAsDouble("seriesOverlapPercent", -0.15D));
                this.getBar2DPlot().setSimulation3D(reader.getAttrAsBoolean("isSimulation3D", true));
                
                boolean isShowLine_stack = reader.getAttrAsBoolean("isShowLine_stack", true);
                if(!isShowLine_stack){
                    ChartXMLCompatibleUtils.changeAttrNone(this.getConditionCollection(), true);
                }
                boolean isShowMarker_stack = reader.getAttrAsBoolean("isShowMarker_stack", true);
                if(!isShowMarker_stack){
                    ChartXMLCompatibleUtils.changeAttrNone(this.getConditionCollection(), false);
                }
                this.getBar2DPlotStack().setSimulation3D(reader.getAttrAsBoolean("isSimulation3D_stack", true));
                this.getBar2DPlotStack().setCategoryIntervalPercent(reader.getAttrAsDouble("categoryIntervalPercent_stack", 1D));
                this.getBar2DPlotStack().setSeriesOverlapPercent(reader.getAttrAsDouble("seriesOverlapPercent_stack", 1D));
                
                this.getAreaPlot().setCurve(reader.getAttrAsBoolean("isCurveArea", false));
                this.getAreaPlotStack().setCurve(reader.getAttrAsBoolean("isCurveAreaStack", false));
                this.getLinePlot().setCurve(reader.getAttrAsBoolean("isCurveLine", false));
                this.getLinePlotStack().setCurve(reader.getAttrAsBoolean("isCurveLineStack", false));
            } else if("Plot".equals(tag)){
                String justClassName;
            	// Without a class attribute nothing changes. Otherwise the renderer falls back to
            	// Bar2DPlot when the name yields no Plot subtype or any exception is thrown, and
            	// that exception is swallowed.
            	if((justClassName = reader.getAttrAsString("class", null)) != null){
                    Plot p = new Bar2DPlot();
                    try {
						Class plotClass = A.A(justClassName);
						if(Plot.class.isAssignableFrom(plotClass)) {
							p = (Plot)plotClass.newInstance();
						}
					} catch (Exception e) {
						// 不认识的Plot类型直接使用默认的Bar2DPlot
					}
					
					// Only the default attribute changes here; per-series renderers come from
					// PlotMap entries.
					CustomAttr customAttr = (CustomAttr)this.getConditionCollection().getDefaultAttr();
					customAttr.setRenderer(p);
            	}
            } else if("PlotMap".equals(tag)){
                reader.readXMLObject(new XMLReadable(){

					public void readXML(XMLableReader reader) {
						if(reader.isChildNode()) {
							String tag = reader.getTagName();
							String justClassName;
							int index = -1;
			                // Only Entry children with an index attribute are read. A non-numeric
			                // index makes Integer.parseInt throw NumberFormatException, which this
			                // reader does not catch.
			                if ("Entry".equals(tag) && (justClassName = reader.getAttrAsString("index", null)) != null) {
			                	index = Integer.parseInt(justClassName);
							}
							if(index != -1) {
								 final Integer obj = new Integer(index);
								 // The index is captured in a final Integer so the nested reader
								 // can still use it when the Entry's Plot child arrives.
								 reader.readXMLObject(new XMLObject(obj) {
									public void readXML(XMLableReader reader) {
										if(reader.isChildNode()) {
											String tag = reader.getTagName();
							            	String justClassName;
							            	if("Plot".equals(tag) && (justClassName = reader.getAttrAsString("class", null)) != null) {
							            		Plot p;
												try {
													Class plotClass = A.A(justClassName);
													// Same Bar2DPlot fallback as the Plot tag, but here
													// the failure is logged.
													p = Plot.class.isAssignableFrom(plotClass) ? (Plot)plotClass.newInstance() : new Bar2DPlot();
												} catch (Exception e) {
													p = new Bar2DPlot();
													FRContext.getLogger().error(e.getMessage(), e);
												}
												// Each entry adds a new attribute for that series,
												// cloned from the one that currently applies to the
												// index so its other settings carry over.
												CustomAttr customAttr = getCustomAttrClone(Integer.parseInt(obj.toString()));
												customAttr.setRenderer(p);
												CustomPlot.this.getConditionCollection().addConditionAttr(customAttr);
											}
										}
									}
								});
							}
						}
					}
                });
            } else if("SeriesAxisMap".equals(tag)) {
                reader.readXMLObject(new XMLReadable(){

					public void readXML(XMLableReader reader) {
						if(reader.isChildNode()) {
							String tag = reader.getTagName();
							int index = -1;
							String axisPosition = null;
			                if ("Entry".equals(tag)) {
			                	// Both index and axisPos are required, and an entry missing either
			                	// is ignored. The axis position is added as a series condition on
			                	// a fresh clone for that index.
			                	index = reader.getAttrAsInt("index", -1);
			                	axisPosition = reader.getAttrAsString("axisPos", null);
							}
			                if(axisPosition != null && index != -1) {
			                	CustomAttr customAttr = getCustomAttrClone(index);
			                	customAttr.addDataSeriesCondition(new AttrAxisPosition(axisPosition));
			                	CustomPlot.this.getConditionCollection().addConditionAttr(customAttr);
			                }
						}
					}
                });
            } else if ("SecondValueAxis".equals(tag)) {
            	 String justClassName;
                 // Read only when the class attribute ends with ".ValueAxis"; otherwise the second
                 // axis set in the constructor stays in place.
                 if((justClassName = reader.getAttrAsString("class", null)) != null && justClassName.endsWith(".ValueAxis"))	{
                 	ValueAxis secondAxis = (ValueAxis)reader.readXMLObject(new ValueAxis());
                 	this.setSecondAxis(secondAxis);
                 }
            }
        }
    }
    
    /**
     * Copies the attribute that currently applies to the series and replaces its condition with a
     * single series-index condition for that index, so the copy matches only that series. Example:
     * index 2 yields a copy whose condition tests SERIES_INDEX against 2.
     */
    private CustomAttr getCustomAttrClone(int index) {
    	CustomAttr customAttr = null;
    	
    	try {
    		customAttr =  (CustomAttr)((CustomAttr)this.getConditionCollection().getAttrBySeriesIndex(index)).clone();
			
		} catch (CloneNotSupportedException e) {
			FRContext.getLogger().error(e.getMessage(),e);
		}
		ListCondition listCondition = new ListCondition();
		listCondition.addJoinCondition(0, new CommonCondition(ChartCoreConstants.SERIES_INDEX, 0, new Integer(index)));
		customAttr.setCondition(listCondition);
		return customAttr;
    }
    
    /**
     * 输出到流
     * 
     * @param writer        the specified Writer
     */
    public void writeXML(XMLPrintWriter writer){
        // Writes everything inside a CategoryPlot tag: base attributes first, then each sub-plot
        // under the tag that readXML maps back to the same field. readXML also accepts tags this
        // method does not write.
        writer.startTAG("CategoryPlot");
        super.writeXML(writer);
        BaseXMLUtils.writeXMLable(writer, this.bar2DPlot, "CustomBar");
        BaseXMLUtils.writeXMLable(writer, this.bar2DPlotStack, "CustomBarStack");
        BaseXMLUtils.writeXMLable(writer, this.linePlot, "CustomLine");
        BaseXMLUtils.writeXMLable(writer, this.linePlotStack, "CustomLineStack");
        
        BaseXMLUtils.writeXMLable(writer, this.areaPlot, "CustomArea");
        BaseXMLUtils.writeXMLable(writer, this.areaPlotStack, "CustomAreaStack");
        
        writer.end();
    }

    /**
     * Equal only to another CustomPlot whose base state and all six sub-plots compare equal; the
     * transient axis accumulators are not compared.
     */
    public boolean equals(Object obj) {
        return obj instanceof CustomPlot &&
        super.equals(obj) &&
        ComparatorUtils.equals(((CustomPlot)obj).getBar2DPlot(), this.bar2DPlot) &&
        ComparatorUtils.equals(((CustomPlot)obj).getBar2DPlotStack(), this.bar2DPlotStack) &&
        ComparatorUtils.equals(((CustomPlot)obj).getLinePlot(), this.linePlot) &&
        ComparatorUtils.equals(((CustomPlot)obj).getLinePlotStack(), this.linePlotStack) &&
        ComparatorUtils.equals(((CustomPlot)obj).getAreaPlot(), this.areaPlot) &&
        ComparatorUtils.equals(((CustomPlot)obj).getAreaPlotStack(), this.areaPlotStack);
    }
    
    public Object clone() throws CloneNotSupportedException{
        // Each non-null sub-plot is cloned, so the copy gets its own sub-plot objects instead of
        // sharing the original's.
        CustomPlot customPlot = (CustomPlot)super.clone();
        if (this.linePlot != null){
            customPlot.linePlot = (LinePlot)this.linePlot.clone();
        }

        if (this.linePlotStack != null){
            customPlot.linePlotStack = (LinePlot)this.linePlotStack.clone();
        }

        if (this.areaPlot != null){
            customPlot.areaPlot = (AreaPlot)this.areaPlot.clone();
        }

        if (this.areaPlotStack != null){
            customPlot.areaPlotStack = (AreaPlot)this.areaPlotStack.clone();
        }

        if (this.bar2DPlot != null){
            customPlot.bar2DPlot = (Bar2DPlot)this.bar2DPlot.clone();
        }
        
        if (this.bar2DPlotStack != null){
            customPlot.bar2DPlotStack = (Bar2DPlot)this.bar2DPlotStack.clone();
        }

        return customPlot;
    }
}
