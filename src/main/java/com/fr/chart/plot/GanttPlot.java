/*
 * Builds a Gantt chart plot whose y axis lists the stages and whose x axis is drawn as a date axis
 * spanning the smallest to largest plan and real times in the data. createPlotGlyph converts the
 * incoming data to GanttChartData and checks that stages and plan start/end values are present,
 * attaching an error tooltip and image if they are not. It then installs both axis glyphs and
 * returns early on error; otherwise it hands the data to the inherited install4PlotGlyph.
 * addSeriesByIndex turns each ID into one DataSeries holding one DataPoint4Gantt per stage. Legend
 * items are derived from which value kinds each series actually contains.
 */
package com.fr.chart.plot;

import com.fr.base.BaseUtils;
import com.fr.base.Inter;
import com.fr.base.background.ColorBackground;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.base.ChartXMLUtils;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.GanttChartData;
import com.fr.chart.chartglyph.plotglyph.GanttPlotGlyph;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.chartglyph.plotglyph.axisglyph.AxisGlyph;
import com.fr.chart.chartglyph.plotglyph.axisglyph.CategoryAxisGlyph;
import com.fr.chart.chartglyph.plotglyph.axisglyph.DateAxisGlyph;
import com.fr.chart.condition.AttrAlpha;
import com.fr.chart.condition.AttrColor;
import com.fr.chart.condition.AttrContents;
import com.fr.chart.legend.LegendItem;
import com.fr.chart.legend.LineMarkerIcon;
import com.fr.chart.marker.DiamondFilledMarker;
import com.fr.chart.marker.Marker;
import com.fr.chart.marker.SquareFilledMarker;
import com.fr.chart.marker.TriangleFilledMarker;
import com.fr.chart.plot.axis.Axis;
import com.fr.chart.plot.axis.CategoryAxis;
import com.fr.chart.plot.datapoint.DataPoint4Gantt;
import com.fr.chart.plot.dataseries.DataSeries;

import java.awt.Color;
import java.util.ArrayList;

/**
 * 描述甘特区域的类。
 *
 */
public class GanttPlot extends RectanglePlot  {

	private static final long serialVersionUID = 3888739478450011607L;
	/* *
	 * xml标签名
	 */
	public static final String XML_TAG = "GanttPlot";
	public static final String NONE = Inter.getLocText("DataFunction-None");
	
	/**
	 * When the data has exactly this many IDs, the single series is named "1" rather than by its
	 * ID name.
	 */
	static private final int DEFAULT_ID_COUNT = 1;
	//一维数组，作为分类指标名称
	static private final String[] ganttCate = {Inter.getLocText("D-Step") + "1",
											   Inter.getLocText("D-Step") + "2",
											   Inter.getLocText("D-Step") + "3"};
	//二维数组，作为三个阶段的计划及实际开始和结束时间
	//第一维代表多个指标，第二维为各阶段的值
	static private final String[][] planStart = {{"2009/01/01", "2009/01/06","2009/01/10"}};
	static private final String[][] planEnd = {{"2009/01/03", "2009/01/09","2009/01/16"}};
	static private final String[][] realStart = {{"2009/01/02", "2009/01/05","2009/01/10"}};
	static private final String[][] realEnd = {{"2009/01/03", "2009/01/09","2009/01/15"}};
	//二维数组，作为三个阶段的完成进度
	//第一维代表多个指标，第二维为各阶段的值
	static private final String[][] progress = {{"1","1","0.3"}};
	/**
	 * Sample data with one ID and three stages, built once from the arrays above and shared by
	 * every instance through defaultChartData.
	 */
	static private final GanttChartData ganttData = new GanttChartData(
            ganttCate, planStart, planEnd, realStart, realEnd, progress, null);


    /**
     * The x axis is stored as a CategoryAxis but is rendered through a DateAxisGlyph in
     * installAxisGlyph, and readXML restores it from a DateAxis tag.
     */
    public GanttPlot() {
        super();
        setxAxis(new CategoryAxis(1, true));
        setyAxis(new CategoryAxis(2));
        
        this.setHotTooltipStyle(new AttrContents());
    }


    public boolean match4GUI(Plot plot) {
		return super.match4GUI(plot);
	}


    /**
     * 指标面板名
     *
     * @return 指标面板名
     */
    public String getPlotDataPaneName(){
        return "GanttPlot";
    }


    /**
     * 将chartData中的数据加入到plotGlyph中
     */
    protected void addSeries2PlotGlyph(PlotGlyph plotGlyph, ChartData chartData){
		// Passes the full stage range, from 0 to the category label count.
		GanttChartData data = ChartXMLUtils.chartData4Gantt(chartData);
		addSeriesByIndex(0, data.getCategoryLabelCount(), plotGlyph, data);
    }

	/**
	 * The outer loop runs once per ID and creates that ID's series; the inner loop runs once per
	 * stage and fills one point from the five values stored at (ID, stage).
	 */
	protected void addSeriesByIndex(int startIndex, int endIndex, PlotGlyph plotGlyph, GanttChartData data){

		//最外层循环指标循环
		for(int i=0; i<data.getIDCount(); i++){
			//当前series的索引
			DataSeries series = new DataSeries(i);
			plotGlyph.addSeries(series);
			//设置series名称
			if (data.getIDCount() == DEFAULT_ID_COUNT){
				series.setSeriesName("1");
			}else{
				series.setSeriesName(data.getIDName(i).toString());
			}

			//阶段（分类）循环
			for (int j=0; j<data.getCategoryLabelCount(); j++){
				DataPoint4Gantt dataPoint = new DataPoint4Gantt();
				// Each value stays at -1 when the data returns null for it, which is how a missing
				// plan start or end is recognised below.
				double planStart = -1;
				double planEnd = -1;
				double progress = -1;
				double realStart = -1;
				double realEnd = -1;

                Number planStartValue = data.getPlanStart(i, j);
				if(planStartValue != null){
					planStart = planStartValue.doubleValue();
				}
				Number planEndValue = data.getPlanEnd(i, j);
				if(planEndValue != null){
					planEnd = planEndValue.doubleValue();
				}
				Number realStartValue = data.getRealStart(i, j);
				if(realStartValue != null){
					realStart = realStartValue.doubleValue();
				}
				Number realEndValue=data.getRealEnd(i, j);
				if(realEndValue != null){
					realEnd = realEndValue.doubleValue();
				}
				Number progressValue=data.getProgress(i, j);
				if(progressValue != null){
					progress = progressValue.doubleValue();
				}
				//计划开始或结束时间为空时，dataPoint的isValueNull置为true
				if("-1.0".equals(String.valueOf(planStart)) || "-1.0".equals(String.valueOf(planEnd))){
					dataPoint.setValueIsNull(true);
				}else{
                    dataPoint.setPlanStart(planStart);
                    dataPoint.setPlanEnd(planEnd);
                    dataPoint.setProgress(progress);
					dataPoint.setRealStart(realStart);
					dataPoint.setRealEnd(realEnd);
				}

				// Null present or original labels become empty strings, so the point never carries
				// a null category name.
				dataPoint.setCategoryIndex(j);
                dataPoint.setCategoryName(data.getCategoryPresentLabel(j) == null ? "" :
                        data.getCategoryPresentLabel(j).toString());
				dataPoint.setCategoryOriginalName(data.getCategoryOriginalLabel(j) == null ? "" :
                        data.getCategoryOriginalLabel(j).toString());
				dataPoint.setSeriesIndex(i);
				series.addDataPoint(dataPoint);

			}
		}
	}

	public ChartData createNullChartData() {
    	// Placeholder data with one empty stage and single empty cells; the last array has two
    	// rows.
    	GanttChartData nullData = new GanttChartData(new String[]{""},
										    		 new String[][]{{""}},
										    		 new String[][]{{""}},
										    		 new String[][]{{""}},
										    		 new String[][]{{""}},
										    		 new String[][]{{""}},
										    		 new String[][]{{""},{""}});
        return nullData;
    }

    /**
     * 根据图表数据生成绘图区Glyph
     * @param chartData 给定的数据
     * @return 绘图区Glyph
     */
    public PlotGlyph createPlotGlyph(ChartData chartData) {
        GanttPlotGlyph plotGlyph = new GanttPlotGlyph();
        //先检测数据是否符合规范
        GanttChartData data = ChartXMLUtils.chartData4Gantt(chartData);
		// The error check and the axes come first so that even an error glyph has axes; the series
		// are only installed when no error image or tooltip was set.
		createErrTextGlyph(plotGlyph, (GanttChartData)data);
		installAxisGlyph(plotGlyph, data);
		if(plotGlyph.getErrorImage() != null || plotGlyph.getErrorToopTip() != null){
			return plotGlyph;
		}
		install4PlotGlyph(plotGlyph, data);
		return plotGlyph;
	}

	/**
	 * 当数据不完整时，绘制错误图片和提示
	 */
	private void createErrTextGlyph(GanttPlotGlyph plotGlyph, GanttChartData data) {
		// An error is raised when there are no stages, or when there are fewer plan start or plan
		// end columns than IDs. For example, two IDs with one plan start column give a message
		// naming the plan start time.
		int seriesCount = data.getIDCount();
		if( data.getCategoryLabelCount() <= 0
				|| data.getPlanStartCount() < seriesCount
				|| data.getPlanEndCount() < seriesCount ){
			String err = "";
			if( data.getCategoryLabelCount() <= 0 ){
				err += " " + Inter.getLocText("Chart_Plan") + Inter.getLocText("D-Step");
			}
			if(data.getPlanStartCount() < seriesCount){
				err += " " + Inter.getLocText("ChartF-Gannt-PlanStartTime");
			}
			if(data.getPlanEndCount() < seriesCount){
				err += " " + Inter.getLocText("ChartF-Gannt-PlanEndTime");
			}

			// The message is a fixed prefix, then the space-separated labels of every missing
			// part, then a fixed suffix.
			String toopTip = Inter.getLocText("Chart_Gantt_ErrorTip1") + err  + Inter.getLocText("Chart_Gantt_Error_Check");
			addErrorTip4Glyph(plotGlyph, toopTip);
		}
	}

	private void addErrorTip4Glyph(GanttPlotGlyph plotGlyph, String str){
		plotGlyph.setErrorToopTip(str);
		// The image is read again on every call.
		plotGlyph.setErrorImage(BaseUtils.readImage("com/fr/chart/base/dataError.gif"));
	}

	public void installAxisGlyph(GanttPlotGlyph plotGlyph, ChartData chartData) {
		//y轴
		CategoryAxisGlyph yAxisGlyph = (CategoryAxisGlyph)getyAxis().createAxisGlyph(chartData);
		yAxisGlyph.setAxisType("yAxis");
		plotGlyph.setyAxisGlyph(yAxisGlyph);
		// The y axis places its stage labels between ticks and drops repeated labels, so stages
		// shared by several IDs appear once.
		yAxisGlyph.setDrawBetweenTick(true);
		yAxisGlyph.deletedRepeatLabel();

        //x轴
		AxisGlyph xAxisGlyph = new DateAxisGlyph();
		((CategoryAxis)getxAxis()).initAxisGlyph(((DateAxisGlyph)xAxisGlyph), chartData);
		xAxisGlyph.setAxisType("xAxis");
		plotGlyph.setxAxisGlyph(xAxisGlyph);

		//拿到最小最大值
		GanttChartData data = ChartXMLUtils.chartData4Gantt(chartData);
		// Both bounds cover plan start, plan end, real start and real end across every ID and
		// stage.
		xAxisGlyph.initMinMaxValue(getMinValueFromData(data, false), getMaxValueFromData(data));
	}


    /**
     * 甘特图中，DateAxisGlyph的最大值
     */
    public double getMaxValueFromData(GanttChartData data) {
		// Double.MIN_VALUE is the smallest positive double, so the result is never below it even
		// if every time is smaller or all are null.
		double max = Double.MIN_VALUE;
		int seriesCount = data.getIDCount();
		for (int i = 0; i < seriesCount; i++) {
			int categoryCount = data.getCategoryLabelCount();
			for (int j = 0; j < categoryCount; j++) {
				Number maxPlanStart = data.getPlanStart(i, j);
				max = getMaxValue(max, maxPlanStart);
				Number maxPlanEnd = data.getPlanEnd(i, j);
				max = getMaxValue(max, maxPlanEnd);
				Number maxRealStart = data.getRealStart(i, j);
				max = getMaxValue(max, maxRealStart);
				Number maxRealEnd = data.getRealEnd(i, j);
				max = getMaxValue(max, maxRealEnd);
			}
		}
		//最大值和最小值相等，就使最大值大于最小值
		if(max == getMinValueFromData(data, false)){
			max = max + 10;
		}
		return max;
	}

	/**
	 * Null entries leave the running maximum unchanged.
	 */
	private double getMaxValue(double max, Number maxValue) {
		if(maxValue != null){
			double dMax = maxValue.doubleValue();
			max = dMax > max ? dMax : max;
		}
		return max;
	}

	private double getMinValue(double min, Number minValue) {
		if(minValue != null){
			double dMin = minValue.doubleValue();
			min = dMin < min ? dMin : min;
		}
		return min;
	}

	/**
	 * The minimum starts at Double.MAX_VALUE and stays there when all four time values are null
	 * for every ID and stage.
	 */
	public double getMinValueFromData(GanttChartData data, boolean onlyPlanStart) {
		double min = Double.MAX_VALUE;
		int seriesCount = data.getIDCount();
		for (int i = 0; i < seriesCount; i++) {
			int categoryCount = data.getCategoryLabelCount();
			for (int j = 0; j < categoryCount; j++) {
				Number minPlanStart = data.getPlanStart(i, j);
				min = getMinValue(min, minPlanStart);
				Number minPlanEnd = data.getPlanEnd(i, j);
				min = getMinValue(min, minPlanEnd);
				Number minRealStart = data.getRealStart(i, j);
				min = getMinValue(min, minRealStart);
				Number minRealEnd = data.getRealEnd(i, j);
				min = getMinValue(min, minRealEnd);
			}
		}
		return min;
	}

	/**
     * 读取chartGlyph中的series、point,并创建图例项。 如果区域的每一条线没有值，则不绘制相应的线条标记
     * @param glyph  图表渲染的Glyph，里面包含一些运行期信息和相应的数据
     * @return LegendItem[] 绘制得到的图例项
     */
    public LegendItem[] createLegendItems(PlotGlyph glyph) {
		// Only series that have points and for which isSeriesNullType(0) is false contribute. Each
		// such series adds up to four items, in the order plan, real start, real end, progress,
		// gated by isSeriesNullType with indexes 1 to 4.
		int seriesCount = glyph.getSeriesSize();
		ArrayList itemList = new ArrayList();
		for(int i=0; i<seriesCount; i++){
			DataSeries dataSeries = glyph.getSeries(i);
			if (dataSeries.getDataPointCount() > 0 && !dataSeries.isSeriesNullType(0)){
				if (!dataSeries.isSeriesNullType(1)){
					itemList.add(createPlanItem(glyph.getSeries(i), seriesCount));
				}
				if (!dataSeries.isSeriesNullType(2)){
					itemList.add(createRealStartItem(glyph.getSeries(i), seriesCount));
				}
				if (!dataSeries.isSeriesNullType(3)){
					itemList.add(createRealEndItem(glyph.getSeries(i), seriesCount));
				}
				if (!dataSeries.isSeriesNullType(4)){
					itemList.add(createProgressItem(glyph.getSeries(i), seriesCount));
				}
			}
		}

        // With no qualifying series this yields an empty array.
        LegendItem[] legendItems = (LegendItem[])itemList.toArray(new LegendItem[itemList.size()]);
        return legendItems;
    }

    /**
     * The series name and "-" prefix the label only when there is more than one series. The marker
     * uses the series colour from the condition collection with its saturation lowered, plus the
     * series alpha; both conditions are dereferenced without a null check.
     */
    private LegendItem createPlanItem(DataSeries series, int count){
        AttrColor attrColor = null;
        AttrAlpha attrAlpha = null;

		String name = "";
		if(count > 1){
			name = series.getSeriesName() + "-";
		}
		name += Inter.getLocText("ChartF-Gantt-PlanTime");
		LegendItem item = new LegendItem(name);

        attrColor = (AttrColor) this.getConditionCollection().getDataSeriesCondition(AttrColor.class, series);
        attrAlpha = (AttrAlpha) this.getConditionCollection().getDataSeriesCondition(AttrAlpha.class, series);

        Marker marker = new SquareFilledMarker();
        marker.setBackground(ColorBackground.getInstance(ChartUtils.saturationDown(attrColor.getSeriesColor())));

        LineMarkerIcon lineMarkerIcon = new LineMarkerIcon(null, 0, marker);
        lineMarkerIcon.setAlpha(attrAlpha.getAlpha());

        item.setLineMarkerIcon(lineMarkerIcon);

		return item;
	}

	/**
	 * A black filled triangle without alpha or series colour, so this item looks the same for
	 * every series.
	 */
	private LegendItem createRealStartItem(DataSeries series, int count){
		String name = "";
		if(count > 1){
			name = series.getSeriesName() + "-";
		}
		name += Inter.getLocText("ChartF-Gantt-RealStart");
		LegendItem item = new LegendItem(name);

		Marker marker = new TriangleFilledMarker();
        marker.setBackground(ColorBackground.getInstance(Color.black));

        LineMarkerIcon lineMarkerIcon = new LineMarkerIcon(null, 0, marker);
        item.setLineMarkerIcon(lineMarkerIcon);

		return item;
	}

    /**
     * Same lookup as the plan item but with the full series colour, so the plan marker appears as
     * a paler version of the progress marker.
     */
    private LegendItem createProgressItem(DataSeries series, int count) {
        AttrColor attrColor = null;
        AttrAlpha attrAlpha = null;

		String name = "";
		if(count > 1){
			name = series.getSeriesName() + "-";
		}
		name += Inter.getLocText("ChartF-Gantt-Progress");
		LegendItem item = new LegendItem(name);

        attrColor = (AttrColor) this.getConditionCollection().getDataSeriesCondition(AttrColor.class, series);
        attrAlpha = (AttrAlpha) this.getConditionCollection().getDataSeriesCondition(AttrAlpha.class, series);

        Marker marker = new SquareFilledMarker();
        marker.setBackground(ColorBackground.getInstance(attrColor.getSeriesColor()));

        LineMarkerIcon lineMarkerIcon = new LineMarkerIcon(null, 0, marker);
        lineMarkerIcon.setAlpha(attrAlpha.getAlpha());

        item.setLineMarkerIcon(lineMarkerIcon);

		return item;
	}
	/**
	 * A filled diamond in a fixed green with no alpha, identical for every series.
	 */
	private LegendItem createRealEndItem(DataSeries series, int count){
		String name = "";
		if(count > 1){
			name = series.getSeriesName() + "-";
		}
		name += Inter.getLocText("ChartF-Gantt-RealEndTime");
		LegendItem item = new LegendItem(name);

		Marker marker = new DiamondFilledMarker();
        marker.setBackground(ColorBackground.getInstance(new Color(122, 225, 108)));

        LineMarkerIcon lineMarkerIcon = new LineMarkerIcon(null, 0, marker);
        item.setLineMarkerIcon(lineMarkerIcon);

		return item;
	}
	
    /**
     * Returns the shared static instance rather than a new copy.
     */
    public ChartData defaultChartData(){
        return ganttData;
    }
    


    /** 
     * 输出XML
     * <p/>
     * @param writer 输出流
     */
    public void writeXML(XMLPrintWriter writer) {
    	
        // The parent's content is nested inside a GanttPlot element.
        writer.startTAG(XML_TAG);
        
        super.writeXML(writer);
        
        writer.end();
    }

    /**
     * direction = "IN" indicate that read data from stream
     *
     * @param reader    XML读取流
     */
    public void readXML(XMLableReader reader) {
    	// After the parent reads its part, a CategoryAxis child replaces the y axis, and a
    	// DateAxis child is read into a new CategoryAxis and becomes the x axis.
    	super.readXML(reader);
        
    	if (reader.isChildNode()) {
    		String tableName = reader.getTagName();
    		if (tableName.equals("CategoryAxis")) {
    			setyAxis((Axis) reader.readXMLObject(new CategoryAxis()));
    			
    		}else if(tableName.equals("DateAxis")) {
    			setxAxis((Axis) reader.readXMLObject(new CategoryAxis()));
    		}

    	}

    }

    /**
     * 克隆
     *
     * @return 克隆的对象
     * @throws CloneNotSupportedException 异常
     */
    public Object clone() throws CloneNotSupportedException {

        // No instance fields are declared here, so the parent clone covers this class's state.
        return (GanttPlot) super.clone();
    }

    /**
     * 是否有坐标轴
     *
     * @return 是否有坐标轴
     */
    public boolean isHaveAxis() {
        return true;
    }

    public boolean isSurpportDataSeriesAttr() {
    	return false;
    }
    
    public boolean equals(Object obj) {
        // Only the type is checked here; every compared value comes from the parent.
        if(!(obj instanceof GanttPlot)) {
            return false;
        }

        return super.equals(obj);
    }
}
