/*
 * Builds the preconfigured sample charts offered for each chart category, plus the localized list
 * of category names. The static arrays below are all filled once, at class initialization, by
 * calling the private builders in textual order. getChartTypes then hands out those same Chart
 * instances by category number. Most builders create one Plot, adjust its axis, legend, shadow or
 * per-series condition attributes through a few shared helpers, and wrap it in a Chart. The lazily
 * cached Class fields used by those helpers are set during that same initialization.
 */
package com.fr.chart.base;

import com.fr.base.Inter;
import com.fr.base.core.util.TemplateUtils;
import com.fr.chart.Chart;
import com.fr.chart.attr.OuterLight;
import com.fr.chart.attr.Shadow;
import com.fr.chart.condition.AttrAlpha;
import com.fr.chart.condition.AttrAxisPosition;
import com.fr.chart.condition.AttrBorder;
import com.fr.chart.condition.AttrColor;
import com.fr.chart.condition.AttrContents;
import com.fr.chart.condition.AttrFillStyle;
import com.fr.chart.condition.AttrLineStyle;
import com.fr.chart.condition.AttrMarkerType;
import com.fr.chart.condition.ConditionAttr;
import com.fr.chart.condition.ConditionCollection;
import com.fr.chart.legend.Legend;
import com.fr.chart.marker.Marker;
import com.fr.chart.plot.Area3DPlot;
import com.fr.chart.plot.AreaPlot;
import com.fr.chart.plot.Bar2DPlot;
import com.fr.chart.plot.Bar3DPlot;
import com.fr.chart.plot.BubblePlot;
import com.fr.chart.plot.CustomAttr;
import com.fr.chart.plot.CustomPlot;
import com.fr.chart.plot.GanttPlot;
import com.fr.chart.plot.LinePlot;
import com.fr.chart.plot.MapPlot;
import com.fr.chart.plot.MeterCustomPlot;
import com.fr.chart.plot.MeterPlot;
import com.fr.chart.plot.Pie3DPlot;
import com.fr.chart.plot.PiePlot;
import com.fr.chart.plot.Plot;
import com.fr.chart.plot.RadarPlot;
import com.fr.chart.plot.RangePlot;
import com.fr.chart.plot.StockPlot;
import com.fr.chart.plot.XYScatterPlot;
import com.fr.chart.plot.axis.Axis;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.ListCondition;

import java.awt.Color;
import java.text.DecimalFormat;

/**
 * Chart Factory.
 * 
 */
public abstract class ChartFactory {

	/**
	 * 所有的图表类型.
	 */
	public static ChartInternationnalNameContentBean[] allChartBaseNames = new ChartInternationnalNameContentBean[] {
           new ChartInternationnalNameContentBean("ChartF-Column", 0),
           new ChartInternationnalNameContentBean("ChartF-Line", 1),
           new ChartInternationnalNameContentBean("ChartF-Bar", 2),
           new ChartInternationnalNameContentBean("ChartF-Pie", 3),
           new ChartInternationnalNameContentBean("ChartF-Area", 4),
           new ChartInternationnalNameContentBean("ChartF-XYScatter", 5),
           new ChartInternationnalNameContentBean("Chart_BubbleChart", 6),
           new ChartInternationnalNameContentBean("ChartF-Radar", 7),
           new ChartInternationnalNameContentBean("ChartF-Stock", 8),
           new ChartInternationnalNameContentBean("ChartF-Meter", 9),
           new ChartInternationnalNameContentBean("ChartF-Range_Chart", 10),
           new ChartInternationnalNameContentBean("ChartF-Comb_Chart", 11),
           new ChartInternationnalNameContentBean("Chart-Map", 12),
           new ChartInternationnalNameContentBean("ChartF-Gantt", 13),    
	};
	/**
	 * Seven column subtypes, in picker order: plain, stacked, percent stacked, 3D, 3D
	 * horizontal-draw, 3D stacked and 3D percent stacked. A subtype's position in the array is its
	 * index within category 0.
	 */
	private static Chart[] columnChartTypes = new Chart[] {
		createColumnChart(),
		createStackColumnChart(),
		createPercentStackColumnChart(),
		create3DColumnChart(),
        create3DColumnHorizonDrawChart(),
        create3DStackColumnChart(),
        create3DPercentStackColumnChart(),
	};
	/**
	 * Arguments are (stacked, ded3, isStackPer). The first three entries pass ded3 false, so
	 * changeAttrNone is applied to their conditions; the last three skip it. Within each group of
	 * three the order is flat, stacked, then stacked with a percent axis.
	 */
	private static Chart[] lineChartTypes = new Chart[] {
		createLineChart(false, false, false),
		createLineChart(true, false, false),
		createLineChart(true, false, true),
        createLineChart(false, true, false),
        createLineChart(true, true, false),
        createLineChart(true, true, true),
	};
	 /**
	  * Mirrors columnChartTypes entry for entry; each builder calls the same plot factory and then
	  * sets the plot horizontal.
	  */
	 private static Chart[] barChartTypes = new Chart[] {
	        createBarChart(),
	        createStackBarChart(),
	        createPercentStackBarChart(),
	        create3DBarChart(),
	        create3DBarHorizontalDrawChart(),
	        create3DStackBarChart(),
	        create3DPercentStackBarChart(),
	};
	 /**
	  * Flat pies as (separatePercent, subType): (0,1), (10,1), (0,2), (0,3). They are followed by
	  * 3D pies with separation 0 and 15.
	  */
	 private static Chart[] pieChartTypes = new Chart[] {
	        createPieChart(0, 1),
	        createPieChart(10, 1),
	        createPieChart(0, 2),
	        createPieChart(0, 3),
	        createPie3DChart(0),
	        createPie3DChart(15),
	};
	/**
	 * Arguments are (stacked, percent axis): flat, stacked, then percent stacked for 2D, and the
	 * same three again for 3D.
	 */
	private static Chart[] areaChartTypes = new Chart[] {
	        createAreaChart(false, false),
	        createAreaChart(true, false),
	        createAreaChart(true, true),
            createArea3DChart(false, false),
            createArea3DChart(true, false),
            createArea3DChart(true, true),
	};
	/**
	 * Arguments are (isLine, isDashLine). (true,false) applies changeAttrNone with true,
	 * (true,true) applies neither call, and (false,true) applies it with false.
	 */
	private static Chart[] XYScatterChartTypes = new Chart[] {
	        createXYScatterChart(true, false),
	        createXYScatterChart(true, true),
	        createXYScatterChart(false, true),
	};
	/**
	 * Bubble, stock, meter, range, combination, map and Gantt categories each hold only the one or
	 * two builders listed.
	 */
	private static Chart[] bubbleChartTypes = new Chart[]{
	    createBubbleChart()
	};
	/**
	 * Radar subtypes in order: unfilled without markers, unfilled with markers, filled without
	 * markers, filled with markers.
	 */
	private static Chart[] radarChartTypes = new Chart[] {
	        createUnFilledRadarChartWithoutMarker(),
	        createUnFilledRadarChartWithMarker(),
	        createFilledRadarChartWithoutMarker(),
	        createFilledRadaeChartWithMarker(),
	};
	private static Chart[] stockChartTypes = new Chart[] {
	        createStockChart(),
	};
	private static Chart[] meterChartTypes = new Chart[] {
            createMeterChart(),
            createMeterCustomChart(),
    };
    private static Chart[] rangeChartTypes = new Chart[] {
            createRangeChart(),
    };
    /**
     * Combination chart first without, then with, the visible data sheet.
     */
    private static Chart[] combChartTypes = new Chart[] {
            createCustomChart(false),
	        createCustomChart(true),
    };
    private static Chart[] mapChartTypes = new Chart[] {
    	createMapChart(),
    };
    private static Chart[] ganttChartTypes = new Chart[] {
        createGanttChart(),
    };
	/**
	 * 取得所有的图表类型名称(支持国际化).
	 */
	public static ChartInternationnalNameContentBean[] getAllChartNames() {
		// Builds a new array on every call. Each name key goes through Inter.getLocText while the
		// content number is kept, so the number shown beside a localized name is still the
		// argument for getChartTypes.
		ChartInternationnalNameContentBean[] names = new ChartInternationnalNameContentBean[allChartBaseNames.length];
		for (int i = 0; i < allChartBaseNames.length; i++) {
			names[i] = new ChartInternationnalNameContentBean(Inter.getLocText(allChartBaseNames[i].getName()), allChartBaseNames[i].getContent());
		}

		return names;
	}

	/**
	 * Same as getAllChartNames, except that the key is passed to TemplateUtils.i18nTpl for
	 * browser-side templates instead of being translated here.
	 */
	public static ChartInternationnalNameContentBean[] getAllChartNames4Browser() {
        ChartInternationnalNameContentBean[] names = new ChartInternationnalNameContentBean[allChartBaseNames.length];
        for (int i = 0; i < allChartBaseNames.length; i++) {
            names[i] = new ChartInternationnalNameContentBean(TemplateUtils.i18nTpl(allChartBaseNames[i].getName()), allChartBaseNames[i].getContent());
        }
        return names;
    }
	
	/**
	 * 取得给定类型的所有子类型信息.
	 * 
	 */
	public static Chart[] getChartTypes(int chartType) {
	    // Case numbers match the content values in allChartBaseNames, 0 through 13; any other
	    // value returns null. The stored static array itself is returned, so a caller that changes
	    // an element or a chart changes what every later caller receives.
	    switch(chartType) {
	        case 0:
                return columnChartTypes;
	        case 1:
                return lineChartTypes;
	        case 2:
                return barChartTypes;
	        case 3:
	            return pieChartTypes;
	        case 4:
	            return areaChartTypes;
	        case 5:
	            return XYScatterChartTypes;
	        case 6:
                return bubbleChartTypes;
	        case 7:
	            return radarChartTypes;
            case 8:
                return stockChartTypes;
            case 9:
                return meterChartTypes;
            case 10:
                return rangeChartTypes;
            case 11:
                return combChartTypes;
            case 12:
            	return mapChartTypes;
            case 13:
                return ganttChartTypes;
            default:
                return null;
	    }
	}
	
	/**
	 * Skipped silently for plots without a legend. Otherwise it also forces the legend visible, so
	 * it overrides a hidden default.
	 */
	private static void setLegendRoundBorder(Plot plot) {
	    Legend legend = plot.getLegend();
	    if (legend == null) {
	        return;
	    }
	    legend.setRoundBorder(true);
	    legend.setBorderStyle(1);
	    legend.setBorderColor(Color.GRAY);
	    legend.setLegendVisible(true);
	}
   /**
     * create a default column chart
     *
     */
    public static Chart createColumnChart(){
        // Column charts are the vertical Bar2DPlot; the bar variants reuse the same plot builder
        // and only flip it horizontal.
        return new Chart(createBar2DPlot());
    }

    /**
     * create a default bar chart
     *
     */
    private static Chart createBarChart(){
        Bar2DPlot bar2DPlot = createBar2DPlot();
        bar2DPlot.setHorizontal(true);
        return new Chart(bar2DPlot);
    }

    /**
     * Shared by the plain column and plain bar charts so that both get identical axis, legend,
     * shadow and border defaults.
     */
    private static Bar2DPlot createBar2DPlot() {
        Bar2DPlot plot = new Bar2DPlot();
        setBar2DPlotCondition(plot);
        return plot;
    }

    /**
     * create a default stack column chart
     *
     */
    private static Chart createStackColumnChart(){
        return new Chart(createStackBar2DPlot());
    }

    /**
     * create a default stack bar chart
     *
     */
    private static Chart createStackBarChart(){
        Bar2DPlot stackBar2DPlot = createStackBar2DPlot();
        stackBar2DPlot.setHorizontal(true);
        return new Chart(stackBar2DPlot);
    }

    /**
     * Stacked 2D plot. Stacking plus an overlap percent of 1 is the same combination used by every
     * stacked and plain 3D builder here.
     */
    private static Bar2DPlot createStackBar2DPlot() {
        Bar2DPlot stackBar2DPlot = new Bar2DPlot();
        stackBar2DPlot.setStacked(true);
        stackBar2DPlot.setSeriesOverlapPercent(1);
        setBar2DPlotCondition(stackBar2DPlot);
        return stackBar2DPlot;
    }

    /**
     * create a default column chart with percent stacked series
     *
     */
    private static Chart createPercentStackColumnChart(){
        return new Chart(createPercentStackBar2DPlot());
    }

    /**
     * create a default bar chart with percent stacked series
     *
     */
    private static Chart createPercentStackBarChart(){
        Bar2DPlot bar2DPlot = createPercentStackBar2DPlot();
        bar2DPlot.setHorizontal(true);
        return new Chart(bar2DPlot);
    }

    /**
     * Percent stacked 2D plot. The y axis is switched to percentage mode and formatted with "0%",
     * which DecimalFormat multiplies by 100, so 0.25 displays as "25%".
     */
    private static Bar2DPlot createPercentStackBar2DPlot() {
        Bar2DPlot percentStackBar2DPlot = new Bar2DPlot();
        percentStackBar2DPlot.setStacked(true);
        percentStackBar2DPlot.setSeriesOverlapPercent(1);
        Axis numberAxis = percentStackBar2DPlot.getyAxis();
        numberAxis.setPercentage(true);
        numberAxis.setFormat(new DecimalFormat("0%"));
        setBar2DPlotCondition(percentStackBar2DPlot);
        return percentStackBar2DPlot;
    }

    /**
     * Applied only to 2D bar plots. It sets y-axis style 0, the rounded legend, shadow and outer
     * light, and a white series border. The 3D bar builders below set only the legend.
     */
    private static void setBar2DPlotCondition(Bar2DPlot bar2DPlot) {
        bar2DPlot.getyAxis().setAxisStyle(0);
        setLegendRoundBorder(bar2DPlot);
        setDefaultShadowAndOuterLight(bar2DPlot);
        setDefaultSeriesBoarder(bar2DPlot, Color.WHITE);
    }

    /**
     * create a default 3D column chart
     *
     */
    private static Chart create3DColumnChart(){
        return new Chart(createBar3DPlot());
    }

    /**
     * create a default 3D bar chart
     *
     */
    private static Chart create3DBarChart(){
        Bar3DPlot bar3DPlot = createBar3DPlot();
        bar3DPlot.setHorizontal(true);
        return new Chart(bar3DPlot);
    }

    /**
     * Plain 3D plot with overlap percent 1 and no shadow or series border, unlike its 2D
     * counterpart.
     */
    private static Bar3DPlot createBar3DPlot() {
        Bar3DPlot bar3DPlot = new Bar3DPlot();
        bar3DPlot.setSeriesOverlapPercent(1);
        setLegendRoundBorder(bar3DPlot);
        return bar3DPlot;
    }
    
    private static Chart create3DColumnHorizonDrawChart(){
        return new Chart(create3DHorizonDrawPlot());
    }
    
    private static Chart create3DBarHorizontalDrawChart() {
        Bar3DPlot bar3DPlot = create3DHorizonDrawPlot();
        bar3DPlot.setHorizontal(true);
        return new Chart(bar3DPlot);
    }

    /**
     * Horizontal-draw 3D variant. It is the only builder here using a negative overlap percent
     * (-0.5), and it is not stacked.
     */
    private static Bar3DPlot create3DHorizonDrawPlot() {
        Bar3DPlot bar3DPlot = new Bar3DPlot();
        bar3DPlot.setHorizontalDrawBar(true);
        bar3DPlot.setSeriesOverlapPercent(-0.5);
        setLegendRoundBorder(bar3DPlot);
        return bar3DPlot;
    }
    
    private static Chart create3DStackColumnChart() {
        return new Chart(create3DStackPlot());
    }
    
    private static Chart create3DStackBarChart() {
        Bar3DPlot bar3DPlot = create3DStackPlot();
        bar3DPlot.setHorizontal(true);
        return new Chart(bar3DPlot);
    }

    /**
     * 3D stacked plot, configured like the 2D stacked one apart from the condition helper.
     */
    private static Bar3DPlot create3DStackPlot() {
        Bar3DPlot bar3DPlot = new Bar3DPlot();
        bar3DPlot.setStacked(true);
        bar3DPlot.setSeriesOverlapPercent(1);;
        setLegendRoundBorder(bar3DPlot);
        return bar3DPlot;
    }
    
    private static Chart create3DPercentStackColumnChart() {
        return new Chart(creat3DPercentStackPlot());
    }
    
    private static Chart create3DPercentStackBarChart(){
        Bar3DPlot bar3DPlot = creat3DPercentStackPlot();
        bar3DPlot.setHorizontal(true);
        return new Chart(bar3DPlot);
    }

    /**
     * 3D percent stacked plot, with the same percent-axis setup as createPercentStackBar2DPlot
     * ("0%", so 0.4 shows as "40%").
     */
    private static Bar3DPlot creat3DPercentStackPlot() {
        Bar3DPlot bar3DPlot = new Bar3DPlot();
        bar3DPlot.setStacked(true);
        bar3DPlot.setSeriesOverlapPercent(1);
        Axis numberAxis = bar3DPlot.getyAxis();
        numberAxis.setPercentage(true);
        numberAxis.setFormat(new DecimalFormat("0%"));
        setLegendRoundBorder(bar3DPlot);
        return bar3DPlot;
    }
    
    /**
     * Class caches filled on first use by the lookup-or-add helpers through class$. They have no
     * initializer, so values assigned while the earlier static chart arrays are being built are
     * not reset afterwards in static initialization order.
     */
    static Class attrFillStyleClass;
    static Class attrAlphaClass;
    static Class attrBorderClass;
    
    /**
     * Pie chart 
     * @param separatePercent 分离的百分比
     * @param subType 子类型
     */
    private static Chart createPieChart(int separatePercent, int subType){
        // Flat pie with separation and subtype taken from the arguments, then legend, shadow/outer
        // light and the shared pie colouring.
        PiePlot pieplot = new PiePlot();
        pieplot.setSeparatePercent(separatePercent);
        pieplot.setSubType(subType);
        setLegendRoundBorder(pieplot);
        setDefaultShadowAndOuterLight(pieplot);
        createPieCondition(pieplot);
        return new Chart(pieplot);
    }

    /**
     * Shared by flat and 3D pies. It gives each series a white border and sets a fill gradient on
     * the default condition attribute.
     */
    private static void createPieCondition(Plot pieplot) {       
        setDefaultSeriesBoarder(pieplot, Color.WHITE);
        
        ConditionCollection condition = pieplot.getConditionCollection();
        // Lookup-or-add: reuses an AttrFillStyle already present in the default attribute, and
        // otherwise adds a new one. Either way a single fill style is then configured, rather than
        // a duplicate being appended.
        AttrFillStyle fillStyle = (AttrFillStyle)condition.getDefaultAttr().getExisted(
        		attrFillStyleClass == null ? (attrFillStyleClass = class$("com.fr.chart.condition.AttrFillStyle")) : attrFillStyleClass);
        if(fillStyle == null){
        	fillStyle = new AttrFillStyle();
        	condition.getDefaultAttr().addDataSeriesCondition(fillStyle);
        }
        // The gradient runs from HSB hue 0 to hue 0.85 (about 306 degrees), both at full
        // saturation and brightness.
        fillStyle.setStartColor(Color.getHSBColor(0f,1f,1f)); 
        fillStyle.setEndColor(Color.getHSBColor(0.85f,1f,1f));
    }
    
    /**
     * Pie chart 
     * @param separatePercent 分离的百分比
     */
    private static Chart createPie3DChart(int separatePercent){       
        // The 3D pie gets no subType and no shadow or outer light; otherwise it matches
        // createPieChart.
        PiePlot pieplot = new Pie3DPlot();
        pieplot.setSeparatePercent(separatePercent);
        setLegendRoundBorder(pieplot);
        createPieCondition(pieplot);
        return new Chart(pieplot);
    }
    
    /**
     * Line chart
     * @param stacked 是否堆积
     * @param isStackPer 是否是百分比
     */
    private static Chart createLineChart(boolean stacked, boolean ded3, boolean isStackPer){
        // The stacked flag goes straight to the plot. changeAttrNone runs only when ded3 is false.
        // A percent axis with "0%" is added only when isStackPer is true, so 0.5 displays as
        // "50%".
        LinePlot lineplot = new LinePlot();
        lineplot.setStacked(stacked);
        if (!ded3) {
            ChartXMLCompatibleUtils.changeAttrNone(lineplot.getConditionCollection(), false);
        }
        if (isStackPer) {
            lineplot.getyAxis().setPercentage(true);
            lineplot.getyAxis().setFormat(new DecimalFormat("0%"));
        }
        setLegendRoundBorder(lineplot);
        setDefaultShadowAndOuterLight(lineplot);
        return new Chart(lineplot);
    }
    /**
     * CustomChart
     */
    private static Chart createCustomChart(boolean isDatasheet){
        // Combination chart. Its bar part receives shadow and a white border, while its line part
        // receives shadow only.
        CustomPlot custom = new CustomPlot();
        setDefaultShadowAndOuterLight(custom.getBar2DPlot());
        setDefaultSeriesBoarder(custom.getBar2DPlot(), Color.WHITE);
        setDefaultShadowAndOuterLight(custom.getLinePlot());
        // With a data sheet, x-axis labels are hidden and the legend position is set to 1. This
        // branch calls setPosition without the null check used in setLegendRoundBorder, so it
        // relies on CustomPlot always having a legend.
        if (isDatasheet) {
			custom.getDataSheet().setVisible(true);
			custom.getxAxis().setShowAxisLabel(false);
			Legend legend = custom.getLegend();
			legend.setPosition(1);
		}
        // Installs the default attribute and two conditional attributes that map series 1 to the
        // left axis and series 2 to the right axis.
        createSeriesMap4CustomPlot(custom);
        setLegendRoundBorder(custom);
        return new Chart(custom);
    }
    /**
     * AreaChart
     * @param basedOneXaxis 是否堆积
     * @param isStackPer 是否是百分比
     */
    private static Chart createAreaChart(boolean basedOneXaxis, boolean isStackPer){
        // The first argument is the stacked flag. Series get alpha 0.3 on the default attribute
        // through the same lookup-or-add pattern, so an existing AttrAlpha is reused.
        AreaPlot areaplot = new AreaPlot();
        ConditionCollection condition = areaplot.getConditionCollection();     
        AttrAlpha attrAlpha = (AttrAlpha)condition.getDefaultAttr().getExisted(
        		attrAlphaClass == null ? (attrAlphaClass = class$("com.fr.chart.condition.AttrAlpha")) : attrAlphaClass);
        if(attrAlpha == null){
	        attrAlpha = new AttrAlpha();
	        condition.getDefaultAttr().addDataSeriesCondition(attrAlpha);
        }
        attrAlpha.setAlpha(0.3f);
        areaplot.setStacked(basedOneXaxis);
        if(isStackPer)
          {
            areaplot.getyAxis().setPercentage(true);
            areaplot.getyAxis().setFormat(new DecimalFormat("0%"));
          }
        setLegendRoundBorder(areaplot);
        return new Chart(areaplot);
    }

    /**
     * 3D area uses the same stacked and percent logic as the 2D version, but sets no alpha.
     */
    private static Chart createArea3DChart(boolean basedOneXaxis, boolean isStackPer){
        Area3DPlot area3DPlot = new Area3DPlot();
        area3DPlot.setStacked(basedOneXaxis);
        if(isStackPer){
          area3DPlot.getyAxis().setPercentage(true);
          area3DPlot.getyAxis().setFormat(new DecimalFormat("0%"));
        }
        setLegendRoundBorder(area3DPlot);
        return new Chart(area3DPlot);
    }
    /**
     * Meter charts hide their legend and skip the rounded legend border. The null check tolerates
     * plots that have no legend.
     */
    private static Chart createMeterChart(){
        Plot plot = new MeterPlot();
        Legend legend = plot.getLegend();
        if (legend != null) {
			legend.setLegendVisible(false);
		}
        return new Chart(plot);
    }
    /**
     * Same legend handling as createMeterChart, applied to the custom meter plot.
     */
    private static Chart createMeterCustomChart(){
        Plot plot = new MeterCustomPlot();
        Legend legend = plot.getLegend();
        if (legend != null) {
            legend.setLegendVisible(false);
        }
        return new Chart(plot);
    }
    /**
     * Range charts keep all plot defaults; no legend, shadow or condition changes are made.
     */
    private static Chart createRangeChart(){
        RangePlot plot = new RangePlot();
        return new Chart(plot);
    }
    private static Chart createGanttChart(){
        GanttPlot plot = new GanttPlot();
        setLegendRoundBorder(plot);
        return new Chart(plot);
    }
    
    /**
     * 散点图
     * @param isLine 取消不连线
     * @param isDashLine 取消虚线
     */
    private static Chart createXYScatterChart(boolean isLine, boolean isDashLine) {
    	// Shadow and outer light are always set. The two flags choose which changeAttrNone calls
    	// run: false isLine passes false, and false isDashLine passes true.
    	XYScatterPlot xyscatterplot = new XYScatterPlot();
    	setDefaultShadowAndOuterLight(xyscatterplot);
    	if (!isLine){
    		ChartXMLCompatibleUtils.changeAttrNone(xyscatterplot.getConditionCollection(), false);
    	}
    	if(!isDashLine){
    		ChartXMLCompatibleUtils.changeAttrNone(xyscatterplot.getConditionCollection(), true);
    	}
    	setLegendRoundBorder(xyscatterplot);
    	return new Chart(xyscatterplot); 
	}
    /**
     * The bubble default attribute gets a gray border of style 1, found or added as in
     * setDefaultSeriesBoarder. The legend is left unchanged.
     */
    private static Chart createBubbleChart(){
        BubblePlot bubble = new BubblePlot();
        AttrBorder attr = (AttrBorder)bubble.getConditionCollection().getDefaultAttr().getExisted(
        		attrBorderClass == null ? (attrBorderClass = class$("com.fr.chart.condition.AttrBorder")) : attrBorderClass);
        if(attr == null){
        	attr = new AttrBorder();
        	bubble.getConditionCollection().getDefaultAttr().addDataSeriesCondition(attr);
        }
        attr.setBorderColor(Color.GRAY);
        attr.setBorderStyle(1);
        return new Chart(bubble);
    }
    
	/**
	 * 雷达图 实现有填充有数据点效果
	 * 
	 */
	private static Chart createFilledRadaeChartWithMarker() {
		// Filled radar that keeps the plot's default markers; the shared alpha and series-1
		// condition come from createRadarChart.
		RadarPlot radarplot = new RadarPlot();
		radarplot.setIsFilled(true);     
		return createRadarChart(radarplot);
	}

	/**
	 * 雷达图 实现有填充无数据点效果
	 */
	private static Chart createFilledRadarChartWithoutMarker() {
		// Adding an AttrMarkerType holding Marker.NullMarker to the default attribute is what
		// gives this filled variant no data-point markers.
		RadarPlot radarplot = new RadarPlot();
		radarplot.setIsFilled(true);     
		radarplot.getConditionCollection().getDefaultAttr()
				.addDataSeriesCondition(new AttrMarkerType(Marker.NullMarker));
		return createRadarChart(radarplot);
	}

	/**
	 * 雷达图 实现无填充有数据点效果
	 */
	private static Chart createUnFilledRadarChartWithMarker() {
		// Unfilled radar that keeps the default markers.
		RadarPlot radarplot = new RadarPlot();
		radarplot.setIsFilled(false);
		return createRadarChart(radarplot);
	}

	/**
	 * 雷达图 实现无填充无数据点效果
	 */
	private static Chart createUnFilledRadarChartWithoutMarker() {
		// Unfilled radar with the NullMarker attribute added, so it has neither fill nor markers.
		RadarPlot radarplot = new RadarPlot();
		radarplot.setIsFilled(false);
		radarplot.getConditionCollection().getDefaultAttr()
				.addDataSeriesCondition(new AttrMarkerType(Marker.NullMarker));
		return createRadarChart(radarplot);
	}
	
	/**
	 * 雷达图 与plot radarPlotType及Condition有关的设置
	 */
	private static Chart createRadarChart(RadarPlot radarplot) {
		// Series alpha 0.6 on the default attribute, reusing an existing AttrAlpha when present.
		// This is twice the 0.3 used for area charts.
		AttrAlpha attrAlpha = (AttrAlpha)radarplot.getConditionCollection().getDefaultAttr().getExisted(
				attrAlphaClass == null ? (attrAlphaClass = class$("com.fr.chart.condition.AttrAlpha")) : attrAlphaClass);
		if(attrAlpha == null){
			attrAlpha = new AttrAlpha();
			radarplot.getConditionCollection().getDefaultAttr().addDataSeriesCondition(attrAlpha);
		}
		attrAlpha.setAlpha(0.6f);
		
		setCondition4RadarChart(radarplot);
    	return new Chart(radarplot);
	}

	/**
	 * Appends one named conditional attribute that applies line style 2 and the first colour of
	 * CHART_COLOR_ARRAY to series matched against index 1. It then applies the rounded legend.
	 * Each call appends another attribute, so calling it twice on one plot leaves two.
	 */
	public static void setCondition4RadarChart(Plot plot){
		ConditionAttr tmpAttr = new ConditionAttr();
		tmpAttr.addDataSeriesCondition((AttrLineStyle) (new AttrLineStyle(2)));
		tmpAttr.addDataSeriesCondition(new AttrColor(ChartCoreConstants.CHART_COLOR_ARRAY[0]));
		
		ListCondition listCondition = new ListCondition();
		listCondition.addJoinCondition(0, new CommonCondition(ChartCoreConstants.SERIES_INDEX,
                0, new Integer(1)));
		tmpAttr.setCondition(listCondition);
		// String concatenation, so the name is the localized text followed by "1".
		tmpAttr.setName(Inter.getLocText("Condition_Attributes") + 1);
    	
    	plot.getConditionCollection().addConditionAttr(tmpAttr);
    	setLegendRoundBorder(plot);
	}
    private static Chart createStockChart() {
         StockPlot stockplot = new StockPlot();
         setLegendRoundBorder(stockplot);
         // HotTooltipStyle 默认值 ${VALUE}
         stockplot.setHotTooltipStyle(new AttrContents("${VALUE}"));
         return new Chart(stockplot);
    }
    
    /**
     * Replaces the collection's default attribute with a fresh CustomAttr, which discards anything
     * earlier code stored there. It then appends conditions for series index 1 (axis "LEFT") and
     * index 2 (axis "RIGHT"), named with suffixes "1" and "2".
     */
    public static void createSeriesMap4CustomPlot(Plot plot) {
        ConditionCollection conditionCollection = plot.getConditionCollection();     
 		
 		CustomAttr defaultAttr = new CustomAttr();
 		conditionCollection.setDefaultAttr(defaultAttr);
 		
 		CustomAttr leftAttr = new CustomAttr(1);
 		leftAttr.addDataSeriesCondition(new AttrAxisPosition("LEFT"));
 		CustomAttr rightAttr = new CustomAttr(2);
 		rightAttr.addDataSeriesCondition(new AttrAxisPosition("RIGHT"));
 		
 		ListCondition condition1 =  new ListCondition();
 		condition1.addJoinCondition(0, new CommonCondition(ChartCoreConstants.SERIES_INDEX,
                 0, new Integer(1)));
 		ListCondition condition2 =  new ListCondition();
 		condition2.addJoinCondition(0, new CommonCondition(ChartCoreConstants.SERIES_INDEX,
                 0, new Integer(2)));
 		leftAttr.setCondition(condition1);
 		leftAttr.setName(Inter.getLocText("Condition_Attributes") + 1);
 		rightAttr.setCondition(condition2);
 		rightAttr.setName(Inter.getLocText("Condition_Attributes") + 2);
 		conditionCollection.addConditionAttr(leftAttr);
 		conditionCollection.addConditionAttr(rightAttr);
    }
    
    /**
     * Map charts use MapPlot defaults unchanged.
     */
    private static Chart createMapChart() {
	    MapPlot mapPlot = new MapPlot();
		return new Chart(mapPlot);		
	}
    
	/**
	 * A new OuterLight and Shadow are made on every call, so each plot gets its own objects: a
	 * gray glow with arguments 14 and 0.8, and a gray shadow with 5 and 0.61.
	 */
	private static void setDefaultShadowAndOuterLight(Plot plot) {
		OuterLight outerLight = new OuterLight(new Color(128, 128, 128), 14,0.8f);
		Shadow shadow = new Shadow(Color.gray, 5, 0.61f);
		plot.setSeriesOuterLight(outerLight);
		plot.setSeriesShadow(shadow);
	}
	
	/**
	 * Lookup-or-add on the default condition attribute, so repeated calls reuse one AttrBorder and
	 * just overwrite its colour and style 1.
	 */
	private static void setDefaultSeriesBoarder(Plot plot, Color borderColor) {       
        ConditionCollection condition = plot.getConditionCollection();
        AttrBorder border = (AttrBorder)condition.getDefaultAttr().getExisted(
        		attrBorderClass == null ? (attrBorderClass = class$("com.fr.chart.condition.AttrBorder")) : attrBorderClass);
        if(border == null){
        	border = new AttrBorder();
        	condition.getDefaultAttr().addDataSeriesCondition(border);
        }
        border.setBorderColor(borderColor); 
        border.setBorderStyle(1);
    }
    /**
     * Resolves a class by name for the caches above.
     */
    static Class class$(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // The checked ClassNotFoundException is rethrown as an unchecked NoClassDefFoundError
            // with the original as its cause, so callers need no throws clause.
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(classnotfoundexception);
        }
    }
}
