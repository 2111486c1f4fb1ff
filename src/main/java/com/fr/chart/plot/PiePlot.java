/*
 * Holds a pie chart's settings and builds a PiePlotGlyph from chart data. createPlotGlyph first
 * reshapes single-series data, then install4PlotGlyph sets the start angle, separation, sub-type
 * and small-slice threshold on the glyph after the base setup. For sub-types 2 and 3,
 * addSeriesByIndex appends a series that sums each category's small points. Settings round-trip
 * through a PieAttr element, and a pie reports no axes.
 */
package com.fr.chart.plot;

import com.fr.base.Inter;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.NormalChartData;
import com.fr.chart.chartglyph.plotglyph.PiePlotGlyph;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.plot.axis.Axis;
import com.fr.chart.plot.axis.ValueAxis;
import com.fr.chart.plot.datapoint.DataPoint;
import com.fr.chart.plot.datapoint.DataPoint4Pie;
import com.fr.chart.plot.dataseries.DataSeries;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼图
 */
public class PiePlot extends Plot {

	private static final long serialVersionUID = -4335570991687277300L;
	/**
	 * Sub-type codes 1, 2 and 3; addNewSeries tests the raw values 2 and 3, which are Pie_Pie and
	 * Pie_Bar.
	 */
	public static final int Pie_Normal = 1;
	public static final int Pie_Pie = Pie_Normal + 1;
	public static final int Pie_Bar = Pie_Pie + 1;

	protected int startAngle = 90;
	protected int separatePercent = 0;
	private boolean isSeparateOut = false;

	/**
	 * Both constructors overwrite this initial Pie_Bar, so a new plot gets Pie_Normal or the given
	 * type.
	 */
	private int subType = Pie_Bar;

	/**
	 * Compared with each point's percent value in addNewSeries; a point below 0.05 is summed into
	 * the merged series.
	 */
	private double smallPercent = 0.05;

	public PiePlot() {
		subType = Pie_Normal;
	}

	public PiePlot(int type) {
		this.subType = type;
	}

	public PlotGlyph createPlotGlyph(ChartData cd) {
		PiePlotGlyph pg = new PiePlotGlyph();
		ChartData ncd = create65Data4New(cd);

		install4PlotGlyph(pg, ncd);
		return pg;
	}

	protected DataPoint createDataPoint() {
		return new DataPoint4Pie();
	}

	/**
	 * Only data with exactly one series and two or more categories is rebuilt; anything else comes
	 * back unchanged. The rebuilt data gets a one-element first array holding the series label,
	 * the category labels second, and one single-value row per category, the same layout as
	 * pieChartData's one category and seven single-value rows. So categories A, B, C with values
	 * 4, 5, 6 give rows {4}, {5}, {6}.
	 */
	protected ChartData create65Data4New(ChartData cd) {
		NormalChartData ncd = (NormalChartData) cd;

		int sc = ncd.getSeriesCount();
		int cc = ncd.getCategoryLabelCount();

		if ((sc == 1) && (cc > 1)) {
			Object[] cates = new Object[cc];

			for (int i = 0; i < cc; i++) {
				cates[i] = ncd.getCategoryPresentLabel(i);
			}

			Object[] series = new Object[sc];

			for (int j = (sc == 1 ? 0 : 1); j < sc; j++) {
				series[j] = ncd.getSeriesPresentLabel(j);
			}

			List values = new ArrayList();
			List categoryLabels = new ArrayList();

			for (int k = 0; k < cc; k++) {
				List valueList = new ArrayList();
				valueList.add(ncd.getValueAt(0, k));
				values.add(valueList.toArray());
			}

			ncd = new NormalChartData(series, cates,
					(Object[][]) values.toArray(new Object[1][]));
		}

		return ncd;
	}

	public void install4PlotGlyph(PiePlotGlyph pg, ChartData cd) {
		super.install4PlotGlyph(pg, cd);

		pg.setSeparatePercent(this.separatePercent);
		pg.setStartAngle(this.startAngle);
		pg.setSeparateOut(this.isSeparateOut);
		pg.setSubType(this.subType);
		pg.setSmallPercent(this.smallPercent);
	}

	/**
	 * After the base series are added, the merged small-slice series is appended when the sub-type
	 * calls for it.
	 */
	protected void addSeriesByIndex(int index1, int index2, PlotGlyph pg,
			ChartData oldCd) {
		super.addSeriesByIndex(index1, index2, pg, oldCd);
		addNewSeries(pg);
	}

	// 将占比小于smallPercent的扇区合并成一个新系列
	protected void addNewSeries(PlotGlyph pg) {
		// The new series takes index getSeriesSize(), the slot just past the existing series.
		if ((this.getSubType() == 2) || (this.getSubType() == 3)) {
			DataSeries series = new DataSeries(pg.getSeriesSize());
			series.setSeriesName(Inter.getLocText("Merge"));
			for (int i = 0; i < pg.getCategoryCount(); i++) {
				DataPoint4Pie dataPoint = new DataPoint4Pie();
				dataPoint.setSeriesIndex(pg.getSeriesSize());
				dataPoint.setCategoryIndex(i);

				double temp = 0;
				double temp2 = 0;

				// The merged series is added to pg only after every category is done, so
				// getSeriesSize() stays fixed here and the sums never include the merged series.
				for (int j = 0; j < pg.getSeriesSize(); j++) {
					DataSeries tmpSeries = pg.getSeries(j);
					DataPoint4Pie tmpData = (DataPoint4Pie) tmpSeries
							.getDataPoint(i);

					// With smallPercent 0.05, points at 0.03, 0.04 and 0.6 give a merged percent
					// of 0.07 and the first two values added. The small points also stay in their
					// own series, and a category with none gets a point of value 0.
					if (tmpData.getPercentValue() < this.getSmallPercent()) {
						temp += tmpData.getValue();
						temp2 += tmpData.getPercentValue();
					}
				}

				dataPoint.setValue(temp);
				dataPoint.setPercentValue(temp2);

				createDataLabel4DataPointWithCondition(dataPoint,
						this.getConditionCollection());

				series.addDataPoint(dataPoint);
			}

			pg.addSeries(series);
		}
	}

	public void setStartAngle(int startAngle) {
		this.startAngle = startAngle;
	}

	public int getStartAngle() {
		return this.startAngle;
	}

	public void setSeparatePercent(int separatePercent) {
		this.separatePercent = separatePercent;
	}

	public int getSeparatePercent() {
		return this.separatePercent;
	}

	public boolean match4GUI(Plot oldPlot) {
		if (!(oldPlot instanceof PiePlot)) {
			return false;
		}

		PiePlot pp = (PiePlot) oldPlot;
		boolean barSeparatePercentFlag = pp.getSeparatePercent() == this
				.getSeparatePercent();
		boolean pieSeparatePercentFlag = barSeparatePercentFlag;
		// 非普通饼图不比较扇区间隔
		if (pp.getSubType() != Pie_Normal) {
			pieSeparatePercentFlag = true;
		}

		boolean flag = super.match4GUI(oldPlot)
				&& (pp.getSubType() == this.getSubType())
				&& pieSeparatePercentFlag;

		return flag;
	}

	public ChartData defaultChartData() {
		return pieChartData;
	}

	/**
	 * The two end() calls close PieAttr and then Plot.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Plot");
		super.writeXML(writer);
		writer.startTAG("PieAttr").attr("subType", subType)
				.attr("smallPercent", smallPercent)
				.attr("startAngle", startAngle)
				.attr("separate", separatePercent)
				.attr("isSeparateOut", isSeparateOut);
		writer.end();
		writer.end();
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);

		if (reader.isChildNode()) {
			String tagName = reader.getTagName();

			if ("PieAttr".equals(tagName)) {
				// Missing attributes fall back to these defaults; startAngle 100 and smallPercent
				// 0.15 differ from the field initialisers 90 and 0.05.
				setStartAngle(reader.getAttrAsInt("startAngle", 100));

				setSeparatePercent(reader.getAttrAsInt("separate", 0));

				setSeparateOut(reader.getAttrAsBoolean("isSeparateOut", false));

				setSubType(reader.getAttrAsInt("subType", Pie_Normal));

				setSmallPercent(reader.getAttrAsDouble("smallPercent", 0.15));

			}
		}
	}

	/**
	 * smallPercent takes no part, so plots differing only in that threshold are equal.
	 */
	public boolean equals(Object obj) {
		return (obj instanceof PiePlot)
				&& super.equals(obj)
				&& (((PiePlot) obj).getStartAngle() == startAngle)
				&& (((PiePlot) obj).isSeparateOut() == isSeparateOut)
				&& (((PiePlot) obj).getSubType() == subType)
				&& (((PiePlot) obj).getSeparatePercent() == separatePercent);
	}

	/**
	 * Every field is a primitive, so the copy from super.clone needs nothing more.
	 */
	public Object clone() throws CloneNotSupportedException {
		return (PiePlot) super.clone();
	}

	private static final String[] pieCate = new String[] { "Pie1" };
	private static final String[] pieSeries = new String[] { "PS1", "PS2",
			"PS3", "PS4", "PS5", "PS6", "PS7" };
	private static final String[][] pieValue = new String[][] { { "10" },
			{ "20" }, { "30" }, { "190" }, { "110" }, { "120" }, { "125" }, };
	public static final NormalChartData pieChartData = new NormalChartData(
			pieCate, pieSeries, pieValue);

	/**
	 * No axes: getters return null, isHaveAxis is false and the axis setters ignore their
	 * argument.
	 */
	public ValueAxis getSecondValueAxis() {
		return null;
	}

	public boolean isHaveAxis() {
		return false;
	}

	public Axis getSecondAxis() {
		return null;
	}

	public Axis getxAxis() {
		return null;
	}

	public Axis getyAxis() {
		return null;
	}

	public void setSecondAxis(Axis valueAxis) {
	}

	public void setxAxis(Axis axis) {
	}

	public void setyAxis(Axis valueAxis) {
	}

	/**
	 * 饼图散开
	 * 
	 * @param isSeparateOut
	 */
	public void setSeparateOut(boolean isSeparateOut) {
		this.isSeparateOut = isSeparateOut;
	}

	public boolean isSeparateOut() {
		return isSeparateOut;
	}

	/**
	 * 饼图种类
	 * 
	 * @param p_pieType
	 */
	public void setSubType(int p_pieType) {
		this.subType = p_pieType;
	}

	public int getSubType() {
		return subType;
	}

	public void setSmallPercent(double smallPercent) {
		this.smallPercent = smallPercent;
	}

	public double getSmallPercent() {
		return this.smallPercent;
	}

}
