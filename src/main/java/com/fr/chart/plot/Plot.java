/*
 * Base for chart plots: it holds the per-series condition attributes, legend, data sheet,
 * hot-chart interaction flags, shadow and outer light, and turns NormalChartData into a filled
 * PlotGlyph. A subclass builds the glyph with createPlotGlyph, and install4PlotGlyph then loads
 * series and data points, computes per-category percentages and data labels, and copies this
 * plot's settings onto the glyph. Legend items and the data sheet glyph are built afterwards from
 * the filled glyph's series. Legend icons, data labels, trend lines, axis placement and the
 * min/max helpers all read the condition collection. readXML, writeXML, clone and equals all cover
 * the same field set.
 */
package com.fr.chart.plot;

import com.fr.base.FRFont;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import com.fr.base.js.NameJavaScriptGroup;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.attr.GeneralInfo;
import com.fr.chart.attr.LineStyleInfo;
import com.fr.chart.attr.OuterLight;
import com.fr.chart.attr.Shadow;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.base.MarkerFactory;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.NormalChartData;
import com.fr.chart.chartdata.datatype.NormalData;
import com.fr.chart.chartglyph.legendglyph.LegendGlyph;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.chartglyph.plotglyph.datasheetglyph.DataSheetGlyph;
import com.fr.chart.chartglyph.titleglyph.TextGlyph;
import com.fr.chart.condition.AttrAlpha;
import com.fr.chart.condition.AttrAxisPosition;
import com.fr.chart.condition.AttrBackground;
import com.fr.chart.condition.AttrColor;
import com.fr.chart.condition.AttrContents;
import com.fr.chart.condition.AttrFillStyle;
import com.fr.chart.condition.AttrLineStyle;
import com.fr.chart.condition.AttrMarkerType;
import com.fr.chart.condition.AttrTrendLine;
import com.fr.chart.condition.ConditionCollection;
import com.fr.chart.condition.ConditionTrendLine;
import com.fr.chart.legend.Legend;
import com.fr.chart.legend.LegendItem;
import com.fr.chart.legend.LineMarkerIcon;
import com.fr.chart.marker.Marker;
import com.fr.chart.plot.axis.Axis;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.chart.plot.datapoint.DataPointLabelInfo;
import com.fr.chart.plot.dataseries.DataSeries;
import com.fr.chart.plot.datasheet.DataSheet;
import com.fr.script.Calculator;
import com.fr.util.Utils;

import java.util.Date;

public abstract class Plot extends GeneralInfo{
	private static final long serialVersionUID = 6362269816037714449L;
	
	public static final String XML_TAG = "Plot";
	
	/**
	 * Shared by legend icons, data labels, trend lines, axis placement and the min/max scans, so
	 * replacing it changes all of them. It is handed to the glyph in install4PlotGlyph and is read
	 * from there when the fill colors are rebuilt.
	 */
	private ConditionCollection conditionCollection = new ConditionCollection();//属性表条件集合
	
	private NameJavaScriptGroup hotHyperLink;//hot超链，交互
	
	/**
	 * Default tooltip template. readXML can replace it from the "hotTooltip" attribute or from a
	 * tooltip style child node, and writeXML skips it when it is null.
	 */
	private AttrContents hotTooltipStyle = new AttrContents("${VALUE}");//tooltip
	
	private boolean interactiveBorder = true;//按住鼠标显示边框
	private boolean interactiveHighlight = false;//高亮显示
	private boolean interactiveOuterlight = true;//外发光效果
	/**
	 * Zero is the default. It is written to the Attr tag, read back with the same default, and
	 * passed unchanged to the glyph.
	 */
	private int autoRefreshPerSecond = 0;//图表自动刷新的时间间隔
	
	private boolean isNullValueBreak = true;//值为空时是否断开
	private boolean isHighChart = true;//是否是highchart
	
	private Shadow seriesShadow = new Shadow();//阴影
	private OuterLight outerLight = new OuterLight();//外发光
	
	/**
	 * Protected so subclasses can reach it directly. It can be null after resetNullLegendAttr or
	 * setLegend(null); createLegendGlyph then returns null, and writeXML and clone skip it.
	 */
	protected Legend legend = null;//图例
	
	/**
	 * 数据表
	 * @see com.fr.chart.plot.datasheet.DataSheet
	 */
	private DataSheet dataSheet = new DataSheet();
	
	//默认x轴名称
	public static final String X_AXIS = "xAxis";
	//默认y轴名称
	public static final String Y_AXIS = "yAxis";
	//默认的第二坐标轴名称
	public static final String SECOND_AXIS = "secondAxis";
	
	
	public Plot(){
		// A new plot always has a legend, so createLegendGlyph yields a glyph until the legend is
		// cleared.
		legend = new Legend();
		//设置边框为自适应的
		this.setBorderColor(null);
		this.setBorderStyle(0);
	}

	/**
	 * 设置图例
	 * <p>
	 * @param l 图例
	 */
	public void setLegend(Legend l){
		// Accepts null, which turns off the legend glyph and leaves the legend out of the XML.
		this.legend = l;
	}
	
	public Legend getLegend() {
		return this.legend;
	}
	
	/**
	 * 设置数据表
	 * <p>
	 * @param ds 数据表
	 */
	public void setDataSheet(DataSheet ds){
		// Null makes createDataSheetGlyph return null, and writeXML and clone skip the data sheet.
		this.dataSheet = ds;
	}
	
	/**
	 * 取得数据表
	 * <p>
	 * @return 返回数据表
	 */
	public DataSheet getDataSheet(){
		return this.dataSheet;
	}
	
	
	/**
	 * 设置hot图超级链接
	 * <p>
	 * @param nhg hot图超级链接
	 */
    public void setHotHyperLink(NameJavaScriptGroup nhg) {
		this.hotHyperLink = nhg;
	}
    
    public NameJavaScriptGroup getHotHyperLink() {
        return this.hotHyperLink;
    }
    
	
	/**
	 * 设置hot图tooltip
	 * <p>
	 * @param hotTooltipStyle hot图tooltip对应属性
	 */
	public void setHotTooltipStyle(AttrContents hotTooltipStyle) {
		// A null style is not written by writeXML and is not cloned.
		this.hotTooltipStyle = hotTooltipStyle;
	}

	public AttrContents getHotTooltipStyle() {
		return hotTooltipStyle;
	}

	/**
	 * 是否遇空值断点
	 * <p>
	 * @param b 是，为true
	 */
	public void setNullValueBreak(boolean b){
		this.isNullValueBreak = b;
	}
	
	/**
	 * 是否遇空值断点
	 * <p>
	 * @return 是，则返回true
	 */
	public boolean isNullValueBreak(){
		return this.isNullValueBreak ;
	}

	/**
	 * 设置对应属性表所有条件集合
	 * <p>
	 * @param conditionCollection 属性表所有条件集合
	 */
	public void setConditionCollection(ConditionCollection conditionCollection) {
		// Glyphs installed earlier keep the collection they were given. Only later calls to
		// install4PlotGlyph see this one.
		this.conditionCollection = conditionCollection;
	}


	/**
	 * 取得对应属性表所有条件集合
	 * <p>
	 * @return 返回对应属性表所有条件集合
	 */
	public ConditionCollection getConditionCollection(){
		return this.conditionCollection;
	}


    /**
     * 创建对应的PlotGlyph，由具体子类实现。
     * <p>
     * @param chartData 图表数据
     * @return 图
     */
    public abstract PlotGlyph createPlotGlyph(ChartData chartData);

    /**
     * 是否支持趋势线
     * @return 是true 否 false
     */
    public boolean isSupportTrendLine() {
        // Subclasses return true to enable trend lines; this base class never does.
        return false;
    }
    
	/**
	 * 为Plot对应的PlotGlyph设置属性
	 * <p>
	 * @param plotGlyph Plot对应的PlotGlyph
	 * @param chartData 图表数据
	 */
	public void install4PlotGlyph(PlotGlyph plotGlyph, ChartData chartData) {
		// Series must be loaded first. Data labels are built inside this call, and the fill color
		// array below is sized from plotGlyph.getSeriesSize(), which is zero until the series are
		// added.
		this.addSeries2PlotGlyph(plotGlyph, chartData);
		plotGlyph.setGeneralInfo(this);
		plotGlyph.setConditionCollection(this.getConditionCollection());
		plotGlyph.setHotHyperLink(hotHyperLink);
		plotGlyph.setHotTooltipStyle(hotTooltipStyle);
		plotGlyph.setIsNullValueBreak(isNullValueBreak);
		plotGlyph.setHighChart(isHighChart);
		plotGlyph.setSeriesShadow(seriesShadow);
		plotGlyph.setOutLight(outerLight);
		plotGlyph.setInteractiveBorder(interactiveBorder);
		plotGlyph.setInteractiveHighlight(interactiveHighlight);
		plotGlyph.setInteractiveOuterlight(interactiveOuterlight);
		plotGlyph.setAutoRefreshPerSecond(autoRefreshPerSecond);
		
		//要在填充数据后重建颜色数组
		AttrFillStyle as = (AttrFillStyle)plotGlyph.getConditionCollection().getDefaultAttr().getExisted(AttrFillStyle.class);
		ChartUtils.createFillColorArray(as, plotGlyph.getSeriesSize());
	}
	
	/**
     * 返回图例定义
     * <p>
     * @return 返回图例定义
     */
    public LegendGlyph createLegendGlyph(PlotGlyph plotGlyph) {
    	LegendGlyph legendGlyph = null;
    	// Builds the items from the glyph's current series, so call this only after
    	// install4PlotGlyph has filled the glyph.
    	if(legend != null) {
    		legendGlyph = legend.createLegendGlyph(createLegendItems(plotGlyph));
    	}
        return legendGlyph;
    }
    /**
     * 返回数据表定义
     * @return 返回数据表定义
     */
    public DataSheetGlyph createDataSheetGlyph(PlotGlyph plotGlyph){
    	DataSheetGlyph dataSheetGlyph = null;
    	if(dataSheet != null){
    		// Builds its own set of legend items instead of reusing the legend's, so the data
    		// sheet and the legend get separate LegendItem objects.
    		dataSheetGlyph = dataSheet.createDataSheetGlyph(plotGlyph, createLegendItems(plotGlyph));
    	}
    	return dataSheetGlyph;
    }
    

    /**
     * 为布局填充图例
     * <p>
     * @param plotGlyph 绘图的上下文环境
     * @return 返回图例
     */
    public LegendItem[] createLegendItems(PlotGlyph plotGlyph) {
    	// A null glyph gives an empty array rather than a failure, and the overload below is never
    	// reached.
    	if(plotGlyph == null) {
    		return new LegendItem[0];
    	}
    	return this.createLegendItems(plotGlyph, plotGlyph.getSeriesSize());
    }

    
    /**
     * 为布局填充图例
     * <p>
     * @param plotGlyph 绘图的上下文环境
     * @param category 图例项个数（不含趋势线）
     * @return 返回图例
     */
	public LegendItem[] createLegendItems(PlotGlyph plotGlyph, int category) {
		// Series slots come first and trend line slots follow. For example, 3 series with 2 trend
		// lines on series 0 give length 5: slots 0–2 hold the series and slots 3–4 are filled by
		// addTrendLine2LegendItem. The loop fills one slot per series, so category must be at
		// least the series count.
		LegendItem[] legendItems = new LegendItem[category + this.getTrendLineNumber(plotGlyph)];
		// j moves in step with i, so slot j always belongs to series i.
		for (int i = 0, j = 0; i < plotGlyph.getSeriesSize(); i++, j++) {
			legendItems[j] = new LegendItem(plotGlyph.getSeries(i).getSeriesName());
			legendItems[j].setLineMarkerIcon(this.getLineMarkerIcon(plotGlyph.getSeries(i)));
			
			//只设置字体颜色
			AttrContents ac = (AttrContents)this.conditionCollection.getDataSeriesCondition(AttrContents.class, plotGlyph.getSeries(i));
			if(ac != null && ac.getTextAttr() != null && ac.getTextAttr().getFRFont() != null) {
				FRFont fr = ac.getTextAttr().getFRFont();
				legendItems[j].setFontColor(fr.getForeground());
			}
		}
		
		this.addTrendLine2LegendItem(plotGlyph, legendItems);
		return legendItems;
		
	}
	
	private int getTrendLineNumber(PlotGlyph plotGlyph) {
		// A step of 1 counts the trend lines of every series.
		return this.getTrendLineNumber(plotGlyph, 1);
	}
	
	/**
	 * 获取趋势线个数
	 * @param plotGlyph 绘图的上下文环境
	 * @param step 系列索引步长
	 * @return 趋势线个数
	 */
	private int getTrendLineNumber(PlotGlyph plotGlyph, int step) {
		int trendSize = 0;
		// The step lets the scan skip series indices. With step 2, only series 0, 2, 4… are
		// checked. The inner loop adds one per trend line, which comes to atl.size() per series.
		for(int i = 0; i < plotGlyph.getSeriesSize(); i = i + step) {
			AttrTrendLine atl = this.getSeriesTrendLine(plotGlyph, i);
			if(atl != null) {
				for(int j = 0; j < atl.size(); j++) {
					trendSize ++;
				}
			}
		}
		return trendSize;
	}
	
	/**
	 * 获取趋势线条件定义
	 * 如果子图重写了本方法，则必须重写addTrendLine2LegendItem
	 * @param plotGlyph 绘图的上下文环境
	 * @param i 系列索引
	 * @return 趋势线条件定义
	 */
	protected AttrTrendLine getSeriesTrendLine(PlotGlyph plotGlyph, int i) {
		// Uses the per-index collection hook, so a subclass that overrides
		// getSeriesIndexConditionCollection also changes which trend lines are found here.
		return (AttrTrendLine)this.getSeriesIndexConditionCollection(i).getDataSeriesCondition(AttrTrendLine.class, plotGlyph.getSeries(i));
	}
	
	/**
	 * 添加趋势线的图例
	 * @param plotGlyph 绘图的上下文环境
	 * @param legendItems 图例项
	 */
	protected void addTrendLine2LegendItem(PlotGlyph plotGlyph, LegendItem[] legendItems) {
		// Trend line items start right after the series items. In the 3-series example, the first
		// trend line goes into slot 3. The numbering must match getTrendLineNumber, or the array
		// from createLegendItems is too short or leaves empty slots.
		int trendSize = plotGlyph.getSeriesSize();
		for(int i = 0; i < plotGlyph.getSeriesSize(); i ++) {
			AttrTrendLine atl = (AttrTrendLine)this.getSeriesIndexConditionCollection(i).getDataSeriesCondition(AttrTrendLine.class, plotGlyph.getSeries(i));
			if(atl != null) {
				for(int j = 0; j < atl.size(); j++) {
					ConditionTrendLine ctl = atl.get(j);
					
					// Each item is named after the trend line. Its icon background comes from the
					// color of the line's own style, not from the series color.
					legendItems[trendSize] = new LegendItem(ctl.getLine().getTrendLineName());
					LineStyleInfo lsi = ctl.getLine().getLineStyleInfo();
					legendItems[trendSize].setLineMarkerIcon(new LineMarkerIcon(ColorBackground.getInstance(lsi.getAttrLineColor().getSeriesColor()), 1, null));
					
					trendSize++;
				}
			}
		}
	}
	
	/**
	 * 设置是否是highChart
	 * <p>
	 * @param isHighChart 是为true
	 */
	public void setHighChart(boolean isHighChart) {
		this.isHighChart = isHighChart;
	}
	
	/**
	 * 是否是highChart
	 * <p>
	 * @return 是，则返回true
	 */
	public boolean isHighChart() {
		return this.isHighChart;
	}
	
	/**
	 * 处理所有公式
	 * <p>
	 * @param calculator String对应公式计算工具
	 */
	public void dealFormula(Calculator calculator) {
		// Only the conditions are evaluated here. The hot hyperlink is not passed to the
		// calculator, although modFormulaString does update it.
		if (conditionCollection != null) {
			conditionCollection.dealFormula(calculator);
		}
	}

	/**
	 * 修改所有公式字符串
	 * <p>
	 * @param modObj 字符串位置变化信息
	 * @see com.fr.base.MOD_COLUMN_ROW
	 */
	public void modFormulaString(MOD_COLUMN_ROW modObj) {
		if (conditionCollection != null) {
			conditionCollection.modFormulaString(modObj);
		}
		//交互图中的hot超链
		if(hotHyperLink != null) {
		    // The hyperlink group may hold formulas that point at cells, so it is shifted together
		    // with the conditions when rows or columns move.
		    hotHyperLink.modFormulaString(modObj);
		}
	}
	
	/**
	 * 处理背景和透明度属性
	 * <p>
	 * @param lmi 线类
	 * @param series 数据序列
	 */
	protected void dealCondition(LineMarkerIcon lmi, DataSeries series) {
		// Casts the looked-up conditions directly, so AttrBackground and AttrAlpha must resolve
		// for every series passed in.
		lmi.setBackground(((AttrBackground)this.getConditionCollection().
				getDataSeriesCondition(AttrBackground.class, series)).getSeriesBackground());
		lmi.setAlpha(((AttrAlpha)this.getConditionCollection().getDataSeriesCondition(AttrAlpha.class, series)).getAlpha());
	}
	
	/**
	 * 处理颜色属性
	 * <p>
	 * @param lmi 线类
	 * @param series 数据序列
	 */
	protected void dealColorCondition(LineMarkerIcon lmi, DataSeries series){
		// Like dealCondition, but the background is a solid color taken from the series' AttrColor
		// instead of its AttrBackground.
		lmi.setBackground( ColorBackground.getInstance(((AttrColor)this.getConditionCollection().
				getDataSeriesCondition(AttrColor.class, series)).getSeriesColor()));
		lmi.setAlpha(((AttrAlpha)this.getConditionCollection().getDataSeriesCondition(AttrAlpha.class, series)).getAlpha());
	}

	
	/***
	 * 处理标记点的样式，使其颜色与系列颜色一致
	 * @param lmi 线类
	 * @param series 数据序列
	 */
	private void dealMarkerStyle(LineMarkerIcon lmi, DataSeries series){
	    // The series color is read once and used for both the line background and the marker.
	    AttrColor ac = (AttrColor)getConditionCollection().getDataSeriesCondition(AttrColor.class, series);
        lmi.setBackground(ColorBackground.getInstance(ac.getSeriesColor()));
        lmi.setLineStyle(((AttrLineStyle)this.getConditionCollection().getDataSeriesCondition(
                AttrLineStyle.class, series)).getLineStyle());
        Marker marker = MarkerFactory.createMarker(((AttrMarkerType)this
            .getConditionCollection().getDataSeriesCondition(
                    AttrMarkerType.class, series)).getMarkerType());
        // The marker is shrunk to 60% of its size to fit the legend icon; a size of 10 becomes 6.
        marker.setSize(marker.getSize() * 0.6);
        marker.setBackground(ColorBackground.getInstance(ac.getSeriesColor()));
        lmi.setMarker(marker);
	}
	
	/**
	 * 取得对应线
	 * <p>
	 * @param series 对应数据序列
	 * @return 线类
	 */
	protected LineMarkerIcon getLineMarkerIcon(DataSeries series) {
		// Default legend icon: series background plus alpha. createLegendItems calls this for
		// every series, so overriding it changes every legend icon of a subclass.
		LineMarkerIcon lmi = new LineMarkerIcon();
		dealCondition(lmi, series);
		return lmi;
	}

	/**
	 * 取得曲线图对应线
	 * <p>
	 * @param series 对应数据序列
	 * @return 线类
	 */
	protected LineMarkerIcon getLineMarkerIcon4Line(DataSeries series) {
		LineMarkerIcon lmi = new LineMarkerIcon();
		// The marker style is applied first. dealLineCondition then sets the same color background
		// again and adds the alpha.
		dealMarkerStyle(lmi, series);
		dealLineCondition(lmi, series);
		return lmi;
	}
	
	/**
	 * 处理线
	 * <p>
	 * @param lmi 线类
	 * @param series 数据序列
	 */
	protected void dealLineCondition(LineMarkerIcon lmi, DataSeries series) {
		lmi.setBackground(ColorBackground.getInstance(
				((AttrColor)this.getConditionCollection().getDataSeriesCondition(AttrColor.class, series)).getSeriesColor()));
		lmi.setAlpha(((AttrAlpha)this.getConditionCollection().getDataSeriesCondition(AttrAlpha.class, series)).getAlpha());
	}
	
	/**
	 * 向PlotGlyph导入数据源中的数据
	 * <p>
	 * @param plotGlyph Plot对应的PlotGlyph
	 * @param data 数据源，转换成NormalChartData形式
	 */
	protected void addSeries2PlotGlyph(PlotGlyph plotGlyph, ChartData data) {
		// Loads every series from index 0 up to the data's series count. The data must be a
		// NormalChartData.
		this.addSeriesByIndex(0, ((NormalChartData)data).getSeriesCount(), plotGlyph, data);
	}

	/**
	 * 生成空的默认数据
	 * <p>
	 * @return 返回默认的数据
	 */
	public ChartData createNullChartData(){
		// One series, one category and a single cell, each holding an empty string, so a glyph can
		// still be built when there is no real data.
		return new NormalChartData(new Object[]{""}, new Object[] {""},
				new Object[][] {{""}});
	}
	
	/**
	 * 取得数据点
	 * <p>
	 * @return 数据点
	 */
	protected DataPoint  createDataPoint(){
		return new DataPoint();
	}
	
	/**
	 * 取得数据序列
	 * <p>
	 * @param i 获取第几个数据序列
	 * @return 数据序列
	 */
	protected DataSeries  createDataSeries(int i){
		// Subclasses override this and createDataPoint to fill the glyph with their own series and
		// point types.
		return new DataSeries(i);
	}
	
	/**
	 * 向PlotGlyph导入数据源中的数据
	 * <p>
	 * @param begin 开始点
	 * @param end 结束点
	 * @param plotGlyph Plot对应的PlotGlyph
	 * @param data 数据源，转换成NormalChartData形式
	 */
	protected void addSeriesByIndex(int begin, int end, PlotGlyph plotGlyph, ChartData data) {
		NormalChartData dataSet = (NormalChartData) data;

		// Null data gives a count of 0, so no series are added, but the labels are still built for
		// whatever the glyph already holds.
		int c = (dataSet == null ? 0 : dataSet.getSeriesCount());
		for (int i = begin; i < end && i < c; i++) {//数据序列
			// Indices are rebased to begin. With begin 2 and end 5, data series 2, 3 and 4 become
			// glyph series 0, 1 and 2, and each point's series index is rebased the same way.
			DataSeries series = createDataSeries(i - begin);
			series.setSeriesName(Utils.objectToString(dataSet.getSeriesPresentLabel(i)));
			plotGlyph.addSeries(series);

			for(int j = 0; j < dataSet.getCategoryLabelCount(); j++) {//类别
				
				DataPoint dp  = createDataPoint();
				dp.setCategoryIndex(j);
				dp.setSeriesIndex(i - begin);
				double value = 0;

				if(i < dataSet.getSeriesCount() && j < dataSet.getCategoryLabelCount()) {
					Number number = dataSet.getValueAt(i, j);
					// A null value is stored as 0 and flagged. It then adds nothing to the
					// percentage totals, and createDataLabel4EverySeries gives it no label.
					if (number != null) {
						value = number.doubleValue();
					} else {
						dp.setValueIsNull(true);
						value = 0;
					}
					dp.setValue(value);
				}
                if (j < dataSet.getCategoryLabelCount()) {
                    // Both the display label and the original label are kept on each point.
                    dp.setCategoryName(Utils.objectToString(dataSet.getCategoryPresentLabel(j)));
                    dp.setCategoryOriginalName(Utils.objectToString(dataSet.getCategoryOriginalLabel(j)));
                }

                if (i < dataSet.getSeriesCount()) {
                    dp.setSeriesName(Utils.objectToString(dataSet.getSeriesPresentLabel(i)));
                    dp.setSeriesOriginalName(Utils.objectToString(dataSet.getSeriesOriginalLabel(i)));
                }
				series.addDataPoint(dp);
			}

		}
		// Runs once, after all series are loaded, because the percentages need every series' value
		// at each category.
		createDataPointLabel(plotGlyph);
	}
	
	/***************************** 给数据点设置百分比，并生成数据标签 ***************************/
	protected void createDataPointLabel(PlotGlyph plotGlyph) { 
		// The percentage is taken across series within one category. Values 2, 3 and 5 sum to 10
		// and give 0.2, 0.3 and 0.5. A zero sum leaves the percentages unset. Series 0 sets the
		// category count, so every series needs at least that many points.
		if(plotGlyph.getSeriesSize() > 0) {
			for(int i = 0; i < plotGlyph.getSeries(0).getDataPointCount(); i ++) {
				double value = 0;
				for(int j = 0; j < plotGlyph.getSeriesSize(); j ++) {
					value += plotGlyph.getSeries(j).getDataPoint(i).getValue();
				}
				for(int j = 0; j < plotGlyph.getSeriesSize(); j ++) {
					double v = plotGlyph.getSeries(j).getDataPoint(i).getValue();
					if(value != 0) {
						plotGlyph.getSeries(j).getDataPoint(i).setPercentValue(v / value);				
					}
				}
			}
		}
		this.createDataLabel4EverySeries(plotGlyph);
	}
	
	/**
	 * 构建每个序列的数据点的数据标签
	 * 可以根据每个序列单独的属性表条件集合，设置数据标签。
	 * @param plotGlyph 绘图的上下文环境
	 */
	protected void createDataLabel4EverySeries(PlotGlyph plotGlyph) { 
		// Each series is looked up through getSeriesIndexConditionCollection(i), so a subclass can
		// give each series its own condition set.
		for(int i = 0, len = plotGlyph.getSeriesSize(); i < len; i ++) {
			DataSeries series = plotGlyph.getSeries(i);
			for(int j = 0; j < series.getDataPointCount(); j ++) {
				DataPoint dp = series.getDataPoint(j);
				//value为空时不生成数据标签
				if(!dp.isValueIsNull()) {
					createDataLabel4DataPointWithCondition(dp,getSeriesIndexConditionCollection(i));
				}
			}
		}
	}

	/**
	 * By default every index maps to the single shared collection. Data labels and trend line
	 * lookups both go through this method.
	 */
	protected ConditionCollection getSeriesIndexConditionCollection(int i) {
		return this.getConditionCollection();
	}
	
	/**
	 * 生成数据点的数据标签
	 * @param dp 数据点
	 * @param cc 属性表条件集合
	 */
	protected void createDataLabel4DataPointWithCondition(DataPoint dp,
			ConditionCollection cc){
		DataPointLabelInfo dln = new DataPointLabelInfo();
		// The label info and the text glyph both take their style from the same conditions for
		// this point.
		dln.changeStyleFromCondition(cc, dp);
		TextGlyph textGlyph = new TextGlyph();
		textGlyph.changeStyleFromCondition(cc, dp);
		
		String text = dln.createLabelText(dp);
		// A null or empty label text leaves the point without a data label.
		if(text != null && text.length() > 0) {
			textGlyph.setText(text);
			textGlyph.setTextAttr(dln.getTextAttr());
			dp.setDataLabel(textGlyph);
		}
	}
    
	/**
	 * 阴影设置
	 * @param shadow 阴影
	 */
	public void setSeriesShadow(Shadow shadow) {
		seriesShadow = shadow;
	}

	/**
	 * 取得阴影设置
	 * @return Shadow
	 */
	public Shadow getSeriesShadow() {
		return seriesShadow;
	}
	
    /**
     * 外发光设置
     * @param outerLight 外发光
     */
	public void setSeriesOuterLight(OuterLight outerLight) {
		this.outerLight = outerLight;
	}

    /**
     * 取得外发光设置
     * @return OuterLight
     */
	public OuterLight getSeriesOuterLight() {
		return outerLight;
	}
	
    /**
     * interactiveHighlight设置
     * @param interactiveHighlight 是否高亮显示
     */
	public void setInteractiveHighlight(boolean interactiveHighlight) {
		this.interactiveHighlight = interactiveHighlight;
	}
	
	/**
     * 返回interactiveHighlight
     * @return boolean
     */
	public boolean isInteractiveHighlight() {
		return this.interactiveHighlight;
	}

	
	/**
     * interactiveBorder设置
     * @param interactiveBorder 是否显示边框
     */
	public void setInteractiveBorder(boolean interactiveBorder) {
		this.interactiveBorder = interactiveBorder;
	}
	
	/**
     * 返回interactiveBorder
     * @return boolean
     */
	public boolean isInteractiveBorder() {
		return this.interactiveBorder;
	}
	

	/**
     * interactiveOuterlight设置
     * @param interactiveOuterlight 是否有外发光效果
     */
	public void setInteractiveOuterlight(boolean interactiveOuterlight) {
		this.interactiveOuterlight = interactiveOuterlight;
	}
	
	/**
     * 返回interactiveOuterlight
     * @return boolean
     */
	public boolean isInteractiveOuterlight() {
		return this.interactiveOuterlight;
	}
	
	/**
	 * 返回属性表是否存在标记
	 * @return 标记存在，返回true
	 */
	public boolean isExsitMarkerType(){
        // Looks only at the default attributes. A marker type that appears only inside a specific
        // condition is not seen here.
        if(this.conditionCollection.getDefaultAttr().
                getExisted(AttrMarkerType.class) == null){
            return false;
        }
        return true;
	}
	
	/**
	 * 返回属性表是否存在线类型
     * @return 线类型存在，返回true
	 */
	public boolean isExsitLineStyle(){
		if(this.conditionCollection.getDefaultAttr().
        getExisted(AttrLineStyle.class) == null){
			return false;
		}
		return true;
	}
	
	/**
	 * 取得某类型的最大值
	 * <p>
	 * @param plotdataSet 图表数据
	 * @param j 类索引
	 * @param postion AttrAxisPosition对应主坐标或辅助坐标意义
	 * @return 返回具体的数
	 * @see com.fr.chart.condition.AttrAxisPosition
	 */
	public double getMaxValueFromCateData(ChartData plotdataSet,int j,String postion){
		// Takes the maximum over all series in category j, with series 0 as the seed. This scan
		// does not filter by axis position, but the minimum below does.
		NormalChartData data = (NormalChartData)plotdataSet;
		
		double maxDataValue = 0;
		for(int i = 0; i < data.getSeriesCount();i++ ){
			Number number = data.getValueAt(i, j);
			if(number != null ){
				maxDataValue = i == 0 ? number.doubleValue() : (number.doubleValue() > maxDataValue ? number.doubleValue() : maxDataValue);
			}	

		}

		double minDataValue = this.getMinValueFromData(data,false,postion);
        // Gives the axis a non-zero span. If every value is 0, both min and max are 0, and the max
        // becomes 10.
        if(maxDataValue == minDataValue){
            maxDataValue += 10;
        }
		return maxDataValue;
	}
	
	
	/**
	 * 取得某系列中的最小值
	 * <p>
	 * @param plotdataSet 图表数据
	 * @param j 类索引
	 * @return 返回具体的数
	 */
	public double getMinValueFromaCateData(ChartData plotdataSet,int j){
		// Starts at 0, so the result is never above 0. Values 3, -2 and 5 give -2, and values 3
		// and 5 give 0.
		NormalData data = (NormalData)plotdataSet;
		
		double minDataValue = 0;
		for(int i = 0; i < data.getSeriesCount();i++ ){
			Number number = data.getValueAt(i, j);
			
			if(number != null ){
				minDataValue = (number.doubleValue() < minDataValue ? number.doubleValue() : minDataValue);
			}	

		}
		return minDataValue;

	}

	
	
	/**
	 * 从数据源中取得最大值
	 * <p>
	 * @param chartData 图表数据
	 * @param postion AttrAxisPosition对应主坐标或辅助坐标意义
	 * @return 返回具体的数
	 * @see com.fr.chart.condition.AttrAxisPosition
	 */
	public double getMaxValueFromData(ChartData chartData, String postion){
		// Covers every series in the data.
		return this.getMaxValueFromData(chartData, 0, ((NormalData)chartData).getSeriesCount(), postion);
	}
	
	/**
	 * 检测是否使用Y辅助坐标轴
	 * <p>
	 * @return 是否使用，true为使用了该辅助轴
	 */
    public boolean isUseSecondAxis() {
    	boolean hasRightAxies = false;
        //先从默认属性里面判断
        AttrAxisPosition pos = (AttrAxisPosition)this.getConditionCollection().getDefaultAttr().getExisted(AttrAxisPosition.class);
        if (pos != null) {
            hasRightAxies = pos.getAxisPosition().equals("RIGHT");
        }

        //再从所有的AttrAxisPosition的条件中判断
        ConditionCollection cc = this.getConditionCollection();
        int size = cc.getConditionAttrSize();
        for (int i = 0; i < size; i++) {
            AttrAxisPosition axis = (AttrAxisPosition)cc.getConditionAttr(i).getExisted(AttrAxisPosition.class);
            if (axis != null) {
                // Any condition that places a series on the right axis is enough; the loop stops
                // at the first match.
                if ("RIGHT".equals(axis.getAxisPosition())) {
                    hasRightAxies =  true;
                    break;
                }
            }
        }
        return hasRightAxies;
    }

	/**
	 * 从chartData中的系列范围，获取start-end系列内中最大值
	 * <p>
	 * @param chartData 图表数据
	 * @param start 系列开始
	 * @param end 系列结束
	 * @param postion AttrAxisPosition对应主坐标或辅助坐标意义
	 * @return 最大值
	 * @see com.fr.chart.condition.AttrAxisPosition
	 */
	public double getMaxValueFromData(ChartData chartData, int start, int end, String postion){
		NormalChartData dataSet = (NormalChartData) chartData;
		
		// Starts at 0, so an all-negative data set returns 0. Only series whose axis position
		// equals postion count, and each series' AttrAxisPosition is looked up by index and must
		// resolve.
		double maxDataValue = 0;
		for(int j = 0; j < dataSet.getCategoryLabelCount(); j++) {
			for(int i = start; i < dataSet.getSeriesCount() && i < end; i++) {

				Number number = dataSet.getValueAt(i, j);
				AttrAxisPosition aLoca = (AttrAxisPosition)this.getConditionCollection().
				getDataSeriesCondition(AttrAxisPosition.class, i);
				if(number != null && aLoca.getAxisPosition().equals(postion)){
					maxDataValue = number.doubleValue() > maxDataValue ? 
					number.doubleValue() : maxDataValue;
				}	
			}
		}

		double minDataValue = this.getMinValueFromData(chartData, false, postion);
        // Same span guard: if the values on this axis are all 0, the result is 10.
        if(maxDataValue == minDataValue){
            maxDataValue += 10;
        }
		return maxDataValue;
	}

	/**
	 * 从数据源中获取最小值
	 * <p>
	 * @param chartData 图表数据
	 * @param checkSection boolean类型，为true表示需要在0-1范围
	 * @param postion AttrAxisPosition对应主坐标或辅助坐标意义
	 * @return 返回具体的数
	 * @see com.fr.chart.condition.AttrAxisPosition
	 */
	public double getMinValueFromData(ChartData chartData, boolean checkSection, String postion){
		return getMinValueFromData(chartData, checkSection, 0, ((NormalData)chartData).getSeriesCount(), postion);
	}
	
	/**
	 * m-n系列中取得最小值
	 * <p>
	 * @param chartData 图表数据
	 * @param checkSection boolean类型，为true表示需要在0-1范围
	 * @param m 开始系列索引
	 * @param n 结束系列索引
	 * @param postion AttrAxisPosition对应主坐标或辅助坐标意义
	 * @return 返回具体的数
	 * @see com.fr.chart.condition.AttrAxisPosition
	 */
	public double getMinValueFromData(ChartData chartData, 
			boolean checkSection, int m, int n, String postion){
		NormalChartData dataSet = (NormalChartData) chartData;
		// With checkSection false, the scan starts at 0, so values 4 and -1 give -1. With
		// checkSection true, it starts at Double.MAX_VALUE and only values strictly between 0 and
		// 1 are kept: 0.3, 0.05 and 2 give 0.05.
		double minDataValue = 0;
		if(checkSection)
			minDataValue = Double.MAX_VALUE;
		for(int j = 0; j < dataSet.getCategoryLabelCount(); j++) {
			for(int i = m; i < dataSet.getSeriesCount() && i < n; i++) {

				Number number = dataSet.getValueAt(i, j);
				AttrAxisPosition aLoca = (AttrAxisPosition)this.getConditionCollection().
				getDataSeriesCondition(AttrAxisPosition.class, i);
				// Null cells and series on the other axis are skipped.
				if(number != null )
				if(aLoca.getAxisPosition().equals(postion)){					
					
					if(checkSection){
						minDataValue = number.doubleValue() < minDataValue 
						&& number.doubleValue() < 1.0d && number.doubleValue() > 0d ? number.doubleValue() : minDataValue;
					}
					else {
						minDataValue = number.doubleValue() < minDataValue ? number.doubleValue() : minDataValue;
					}
				}
			}
		}
		// Happens only when checkSection found no value in (0, 1); the lower bound then falls back
		// to 1.
		if(minDataValue==Double.MAX_VALUE){
			minDataValue = 1;
		}
		return minDataValue;
	}
	
	/***
	 * 获取数据源中日期范围，返回[最小时间-1, 最大时间+1]
	 * @param chartData 图表数据
	 * @return double[]
	 */
	public double[] getDateRange(ChartData chartData) {
		double minTime = Double.MAX_VALUE;//默认开始时间
		// Double.MIN_VALUE is the smallest positive double, so the running maximum starts just
		// above zero, not at the most negative value.
		double maxTime = Double.MIN_VALUE;//默认结束时间
		int size = chartData.getCategoryLabelCount();
		for(int i = 0; i < size; i ++) {
			// Labels that are null or do not parse as dates are skipped, so mixed label lists are
			// accepted.
			if(chartData.getCategoryPresentLabel(i) == null) {
				continue;
			}
			Date date = DateUtils.object2Date(chartData.getCategoryPresentLabel(i), true);
			if(date == null) {
				continue;
			}
			double v = ChartUtils.date2Int(date, 6);
			if(v < minTime) {
				minTime = v;
			}
			if(v > maxTime) {
				maxTime = v;
			}
		}
		// Pads one unit on each side. Converted values 100 and 130 give {99, 131}.
		return new double[] {minTime - 1, maxTime + 1};
	}
	
	/**
	 * 比较图表
	 * <p>
	 * @param p 待比较图表
	 * @return 一致返回true
	 */
	public boolean match4GUI(Plot p){
		if(p == null) {
			return false;
		}
		// Only the concrete class and the data sheet's visibility are compared. This is much
		// looser than equals, which compares every serialized field.
		return ComparatorUtils.equals(this.getClass().getName(), p.getClass().getName()) 
			&& this.dataSheet.isVisible() == p.dataSheet.isVisible();
	}
	
	/**
	 * 重置属性表条件集合
	 * <p>
	 * @param pPlotData 来源图表
	 */
	public void resetSwitchAttr(Plot pPlotData){
		// Conditions are cleared even when the source is null; in that case the legend is left as
		// it was.
		this.getConditionCollection().clearConditionAttr();
	    if(pPlotData == null){
	    	return;
	    }
		if(pPlotData.getLegend() != null){
			// Takes the source's Legend object itself, not a copy, so both plots share it from now
			// on.
			this.setLegend(pPlotData.getLegend());
		} else {
			this.setLegend(new Legend());
		}
	}
	
	/**
	 * 重置空的图例属性
	 */
	public void resetNullLegendAttr(){
		this.setLegend(null);
	}

	/**
	 * 是否有坐标轴
	 * <p>
	 * @return 有，则返回true
	 */
	public abstract boolean isHaveAxis();

	/**
	 * 得到i坐标轴
	 * <p>
	 * @param i 坐标轴索引
	 * @return i坐标轴
	 */
	public Axis getAxis(int i) {
		// 1 maps to the y axis and 2 to the second axis. Any other index, including 0 and negative
		// numbers, returns the x axis.
		switch(i) {
			case 1:
				return getyAxis();
			case 2:
				return getSecondAxis();
		}
		return getxAxis();
	}
	
	/**
	 * 根据名称取得坐标轴
	 * <p>
	 * @param name 轴名称
	 * @return 坐标轴
	 */
	public Axis getAxis(String name) {
		// Unlike the index version, an unknown or null name returns null instead of the x axis.
		if(X_AXIS.equals(name)) {
			return getxAxis();
		} else if(Y_AXIS.equals(name)) {
			return getyAxis();
		} else if(SECOND_AXIS.equals(name)) {
			return getSecondAxis();
		}
		return null;
	}
	
	/**
	 * 取得x坐标轴
	 * <p>
	 * @return 取得x坐标轴
	 */
	public abstract Axis getxAxis();

	/**
	 * 设置x坐标轴
	 * <p>
	 * @param axis x坐标轴
	 */
	public abstract void setxAxis(Axis axis);

	/**
	 * 取得y坐标轴
	 * <p>
	 * @return 返回y坐标轴
	 */
	public abstract Axis getyAxis();

	/**
	 * 设置y坐标轴
	 * <p>
	 * @param axis y坐标轴
	 */
	public abstract void setyAxis(Axis axis);

	/**
	 * 返回辅助坐标轴
     * <p>
	 * @return 辅助坐标轴
	 */
	public abstract Axis getSecondAxis();

	/**
	 * 设置辅助坐标轴
     * <p>
	 * @param axis 辅助坐标轴
	 */
	public abstract void setSecondAxis(Axis axis);
	

	/**
	 * 返回数据连接面板名称
	 * <p>
	 * @return 面板名称
	 */
	public String getPlotDataPaneName() {
		// By default this is the XML tag "Plot". Subclasses can return their own pane name.
		return XML_TAG;
	}

	/**
	 * 是否使用数据表
	 * <p>
	 * @return 使用，则返回true
	 */
	public boolean isSurpportDataSheet() {
		return false;
	}

	/**
	 * 是否使用数据系列属性
	 * <p>
	 * @return 使用，则返回true
	 */
	public boolean isSurpportDataSeriesAttr(){
		return true;
	}
	
	/**
	 * 是否使用数据系列属性表
	 * <p>
	 * @return 使用，则返回true
	 */
	public boolean isSurpportDataSeriesCondition(){
		return true;
	}
	
	/**
	 * 是否支持3D设置
	 * <p>
	 * @return 支持，则返回true
	 */
	public boolean isSurpport3D() {
		return false;
	}

    /**
     * 设置图表自动刷新的时间间隔
     * 
     * @param autoRefreshPerSecond 时间间隔
     * 
     */
    public void setAutoRefreshPerSecond(int autoRefreshPerSecond) {
    	this.autoRefreshPerSecond = autoRefreshPerSecond;
    }
    
    /**
     * 取得图表自动刷新的时间间隔
     * 
     * @return 时间间隔
     * 
     */
    public int getAutoRefreshPerSecond() {
    	return this.autoRefreshPerSecond;
    }
	
	
    /**
     * 默认数据集合
     * <p>
	 * @return 默认的ChartData
	 */
    public abstract ChartData defaultChartData();
    
    public void readXML(XMLableReader reader) {
    	// The inherited attributes are read first. Each child node is then matched by tag name,
    	// and several alternative tag names fill the same field.
    	super.readXML(reader);
    	 if(reader.isChildNode()){
			 String tagName = reader.getTagName();
			if ("NewSeriesCollection".equals(tagName) || "ConditionCollection".equals(tagName)){
				conditionCollection = (ConditionCollection) reader.readXMLObject(new ConditionCollection());
			} else if ("Legend".equals(tagName)) {
				legend = (Legend)reader.readXMLObject(new Legend());
			}else if ("DataSheet".equals(tagName)) {
				dataSheet = (DataSheet)reader.readXMLObject(new DataSheet());
			} else if("NameJavaScriptGroup".equals(tagName) 
			         || "NameHyperlinks".equals(tagName)
			         || "HyperlinkMap".equals(tagName)) {
	            hotHyperLink = (NameJavaScriptGroup)reader.readXMLObject(new NameJavaScriptGroup());
			} else if (tagName.equals("Attr")) {
				String str = null;
				if ((str = reader.getAttrAsString("hotTooltip", null)) != null) {
					hotTooltipStyle = new AttrContents(str);
				}
				// An Attr tag that omits an attribute resets it to the same default the field
				// starts with, so missing values do not keep earlier state.
				isNullValueBreak = reader.getAttrAsBoolean("isNullValueBreak", true);
				isHighChart = reader.getAttrAsBoolean("isHighChart", true);
				interactiveBorder = reader.getAttrAsBoolean("interactiveBorder", true);
				interactiveHighlight = reader.getAttrAsBoolean("interactiveHighlight", false);
				interactiveOuterlight = reader.getAttrAsBoolean("interactiveOuterlight", true);
				autoRefreshPerSecond = reader.getAttrAsInt("autoRefreshPerSecond", 0);
			} else if (tagName.equals("Shadow")) {
				seriesShadow = (Shadow)reader.readXMLObject(new Shadow());
			} else if (tagName.equals("OuterLight")) {
				outerLight = (OuterLight)reader.readXMLObject(new OuterLight());
			} else if (tagName.equals("newHotTooltipStyle")) {
                // This is the form writeXML produces: a wrapper node whose child is a full
                // AttrContents, which replaces the tooltip style.
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if(reader.isChildNode()){
                            
                            hotTooltipStyle = (AttrContents) reader.readXMLObject(new AttrContents());
                        }
                    }
                });
            } else if (tagName.equals("HotTooltipStyle")) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if(reader.isChildNode()){
                            // The series label of the tooltip style already held is kept. If this
                            // tag comes before the Attr or newHotTooltipStyle nodes, that label
                            // comes from the default "${VALUE}" style.
                            AttrContents hotTooltipStyle2 = (AttrContents) reader.readXMLObject(new AttrContents());
                            
                            hotTooltipStyle2.setSeriesLabel(hotTooltipStyle.getSeriesLabel());
                            hotTooltipStyle = hotTooltipStyle2;
                        }
                    }
                });
            }
		 }
    }

    public void writeXML(XMLPrintWriter writer) {
    	super.writeXML(writer);
    	
        // The tooltip is not written as an Attr attribute. It goes under newHotTooltipStyle, which
        // readXML reads back.
        writer.startTAG("Attr")
                .attr("isNullValueBreak", isNullValueBreak)
                .attr("isHighChart", isHighChart)
                .attr("interactiveBorder", interactiveBorder)
                .attr("interactiveHighlight", interactiveHighlight)
                .attr("interactiveOuterlight", interactiveOuterlight)
                .attr("autoRefreshPerSecond", autoRefreshPerSecond)
                .end();
        
        if(hotTooltipStyle != null) {
	        writer.startTAG("newHotTooltipStyle");
	        hotTooltipStyle.writeXML(writer);
	        writer.end();
        }
		// Each child writes its own tag, which readXML matches by name. Null children are left out
		// and keep their defaults when read back.
		if (conditionCollection != null) {
			conditionCollection.writeXML(writer);
		}
		if (legend != null) {
			legend.writeXML(writer);
		}
		if (dataSheet != null) {
			dataSheet.writeXML(writer);
		}
		//交互图复杂超链
		if(hotHyperLink != null){
		    hotHyperLink.writeXML(writer);
		}
		if(outerLight != null) {
			outerLight.writerXML(writer);
		}
		if(seriesShadow != null) {
			seriesShadow.writerXML(writer);
		}
    }
    
    public Object clone() throws CloneNotSupportedException {
           // super.clone copies the flags and references. Each non-null child object is then
           // cloned in turn, so the copy and the original do not share the condition collection,
           // legend, hyperlinks, data sheet, shadow, outer light or tooltip style.
           Plot plot = (Plot)super.clone();
           if(this.getConditionCollection() != null) {
        	   plot.setConditionCollection((ConditionCollection)this.getConditionCollection().clone());
            }
           if(legend != null){
        	   plot.legend = (Legend)legend.clone();
           }

           if(hotHyperLink != null) {
               plot.hotHyperLink = (NameJavaScriptGroup)hotHyperLink.clone();
           }
           if(dataSheet != null){
        	   plot.dataSheet = (DataSheet)dataSheet.clone();
            }
           
           if(seriesShadow != null) {
        	   plot.seriesShadow = (Shadow)seriesShadow.clone();
            }
           if(outerLight != null) {
        	   plot.outerLight = (OuterLight)outerLight.clone();
            }
           if(hotTooltipStyle != null) {
        	   plot.hotTooltipStyle = (AttrContents)hotTooltipStyle.clone();
           }
           return plot;
    } 
    
    public boolean equals(Object o) {
    		// Compares the same fields that writeXML saves, using ComparatorUtils.equals for the
    		// nullable objects and == for the flags and the refresh interval, and then the
    		// inherited state through super.equals.
    		return o instanceof Plot && 
    		          ComparatorUtils.equals(((Plot)o).hotHyperLink, hotHyperLink) && 
    		          ComparatorUtils.equals(this.hotTooltipStyle, ((Plot)o).hotTooltipStyle) && 
    		          ComparatorUtils.equals(((Plot)o).getDataSheet(), this.getDataSheet()) && 
    		          ComparatorUtils.equals(((Plot)o).getLegend(), this.getLegend()) && 
    		          ComparatorUtils.equals(((Plot)o).outerLight, this.outerLight) && 
    		          ComparatorUtils.equals(((Plot)o).conditionCollection, this.conditionCollection) && 
    		          ComparatorUtils.equals(((Plot)o).seriesShadow, this.seriesShadow) && 
    		          this.interactiveBorder == ((Plot)o).interactiveBorder && 
    		          this.interactiveHighlight == ((Plot)o).interactiveHighlight &&
    		          this.isHighChart == ((Plot)o).isHighChart &&
    		          this.isNullValueBreak == ((Plot)o).isNullValueBreak &&
    		          this.interactiveOuterlight == ((Plot)o).interactiveOuterlight &&
    		          this.autoRefreshPerSecond == ((Plot)o).autoRefreshPerSecond &&
    		 super.equals(o);
    }
}
