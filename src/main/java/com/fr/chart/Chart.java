package com.fr.chart;

import com.fr.base.FRContext;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.A;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.attr.GeneralInfo;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartglyph.ChartGlyph;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.plot.Plot;
import com.fr.chart.title.Title;
import com.fr.script.Calculator;

/**
 * 图表: 标题和绘图区(Plot), 以及整个图表的背景, 边框和透明度.
 * 由ChartCollection持有, 按数据生成ChartGlyph来绘制.
 */
public class Chart extends GeneralInfo {
	private static final long serialVersionUID = -2546487011520960335L;
	public static final String XML_TAG = "Chart";

	private Title title;
	private Plot plot;
	/**
	 * 是否由前台的js绘制
	 */
	private boolean isJSDraw = false;

	public Chart() {
	}

	/**
	 * 用一个Plot构造图表, 带一个默认的标题.
	 */
	public Chart(Plot plot) {
		this.plot = plot;
		this.title = new Title();
	}

	public Plot getPlot() {
		return plot;
	}

	/**
	 * 设置标题, 为null时不显示标题
	 */
	public void setTitle(Title title) {
		this.title = title;
	}

	/**
	 * 按数据生成图表的Glyph: 标题, 绘图区, 图例和数据表.
	 *
	 * @param chartData 图表数据
	 * @return 图表的Glyph
	 */
	public ChartGlyph createGlyph(ChartData chartData) {
		ChartGlyph chartGlyph = new ChartGlyph();
		chartGlyph.setGeneralInfo(this);
		chartGlyph.setJSDraw(isJSDraw);

		if (title != null) {
			chartGlyph.setTitleGlyph(title.createGlyph());
		}

		if (plot != null) {
			PlotGlyph plotGlyph = plot.createPlotGlyph(chartData);
			chartGlyph.setPlotGlyph(plotGlyph);
			chartGlyph.setLegendGlyph(plot.createLegendGlyph(plotGlyph));
			chartGlyph.setDataSheetGlyph(plot.createDataSheetGlyph(plotGlyph));
		}

		return chartGlyph;
	}

	/**
	 * 计算标题和绘图区中的公式
	 */
	public void dealFormula(Calculator calculator) {
		if (title != null) {
			title.dealFormula(calculator);
		}
		if (plot != null) {
			plot.dealFormula(calculator);
		}
	}

	/**
	 * 行列变动时修改标题和绘图区中公式的引用
	 */
	public void modFormulaString(MOD_COLUMN_ROW mcr) {
		if (title != null) {
			title.modFormulaString(mcr);
		}
		if (plot != null) {
			plot.modFormulaString(mcr);
		}
	}

	/**
	 * 读取图表的XML: 背景边框等(GI), 属性, 标题和带类名的Plot.
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);

		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("ChartAttr".equals(tagName)) {
				this.isJSDraw = reader.getAttrAsBoolean("isJSDraw", false);
			} else if (Title.XML_TAG.equals(tagName)) {
				this.title = (Title) reader.readXMLObject(new Title());
			} else if (Plot.XML_TAG.equals(tagName)) {
				String className = reader.getAttrAsString("class", null);
				if (className != null) {
					try {
						Class plotClass = A.A(className);
						if (Plot.class.isAssignableFrom(plotClass)) {
							this.plot = (Plot) plotClass.newInstance();
							reader.readXMLObject(this.plot);
						}
					} catch (Exception e) {
						FRContext.getLogger().error(e.getMessage(), e);
					}
				}
			}
		}
	}

	/**
	 * 写图表的XML. 外层的Chart标签由ChartCollection写.
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);

		writer.startTAG("ChartAttr").attr("isJSDraw", isJSDraw).end();

		if (title != null) {
			title.writeXML(writer);
		}

		if (plot != null) {
			writer.startTAG(Plot.XML_TAG).attr("class", plot.getClass().getName());
			plot.writeXML(writer);
			writer.end();
		}
	}

	public boolean equals(Object obj) {
		return obj instanceof Chart
				&& super.equals(obj)
				&& ((Chart) obj).isJSDraw == this.isJSDraw
				&& ComparatorUtils.equals(((Chart) obj).title, this.title)
				&& ComparatorUtils.equals(((Chart) obj).plot, this.plot);
	}

	public Object clone() throws CloneNotSupportedException {
		Chart chart = (Chart) super.clone();
		if (this.title != null) {
			chart.title = (Title) this.title.clone();
		}
		if (this.plot != null) {
			chart.plot = (Plot) this.plot.clone();
		}
		return chart;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = super.toJSONObject();
		jo.put("isJSDraw", isJSDraw);
		if (title != null) {
			jo.put("title", title.toJSONObject());
		}
		return jo;
	}
}
