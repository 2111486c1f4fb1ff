package com.fr.web;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.web.ChartHyperlink;
import com.fr.chart.web.ChartWebOPFactory;
import com.fr.startchart.ChartCollection;

/**
 * 弹出图表的超链: 点击时以对话框显示图表集cc, 标题为chartDigTitle.
 */
public class ChartHyperPoplink extends ChartHyperlink {

	private static final long serialVersionUID = 2517046335812283574L;

	// 旧格式的读取(ChartHyperXMLCom)以反射设置这两个字段
	private ChartCollection cc;
	private String chartDigTitle = "";

	public ChartHyperPoplink() {
	}

	public ChartCollection getChartCollection() {
		return cc;
	}

	public String getChartDigTitle() {
		return chartDigTitle;
	}

	public String getChartOpCmd() {
		return ChartWebOPFactory.popChart;
	}

	public boolean isRealeted() {
		return false;
	}

	/**
	 * 调用前台的弹出图表, 参数为超链的参数路径.
	 */
	protected String actionJS(Repository repository) {
		StringBuffer jsbuf = new StringBuffer();
		jsbuf.append("FR.chart_Pop_Iframe(\"");
		try {
			jsbuf.append(createParaPath(repository));
		} catch (Exception e) {
		}
		jsbuf.append("\");");
		return jsbuf.toString();
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);

		if (reader.isChildNode() && "PopChart".equals(reader.getTagName())) {
			this.chartDigTitle = reader.getAttrAsString("title", "");
			ChartCollection collection = new ChartCollection();
			reader.readXMLObject(collection);
			this.cc = collection;
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("JavaScript").attr("class", this.getClass().getName());

		super.writeXML(writer);

		writer.startTAG("PopChart").attr("title", this.chartDigTitle);
		if (this.cc != null) {
			this.cc.writeXML(writer);
		}
		writer.end();
		writer.end();
	}

	public boolean equals(Object obj) {
		return obj instanceof ChartHyperPoplink && super.equals(obj)
				&& ComparatorUtils.equals(((ChartHyperPoplink) obj).chartDigTitle, this.chartDigTitle)
				&& ComparatorUtils.equals(((ChartHyperPoplink) obj).cc, this.cc);
	}

	public Object clone() throws CloneNotSupportedException {
		ChartHyperPoplink cloned = (ChartHyperPoplink) super.clone();
		if (this.cc != null) {
			cloned.cc = (ChartCollection) this.cc.clone();
		}
		return cloned;
	}
}
