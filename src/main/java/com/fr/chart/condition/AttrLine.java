/*
 * Holds a series line's stroke style code and color, draws a shape's outline with them, and saves
 * them as XML and JSON. draw borrows the caller's Graphics2D and puts its stroke and paint back
 * afterwards. readXML and writeXML share the child tags "newAttr" and "Attr", and equals, clone
 * and toJSONObject all work from the same two fields.
 */
package com.fr.chart.condition;

import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.util.Utils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;

public class AttrLine implements DataSeriesCondition {

	private static final long serialVersionUID = 8393504378490600313L;

	public static final String XML_TAG = "AttrLine";

	/**
	 * Style code passed to GraphHelper.getStroke when drawing; it is 1 unless the constructor or
	 * readXML sets it.
	 */
	private int seriesLineStyle = 1;
	/**
	 * A null color makes draw skip the outline and leaves the color out of the XML and JSON
	 * output.
	 */
	private Color seriesLineColor = Color.red;

	public AttrLine() {

	}

	public AttrLine(Color seriesLineColor, int seriesLineStyle) {
		this.seriesLineStyle = seriesLineStyle;
		this.seriesLineColor = seriesLineColor;
	}

	public void draw(Graphics g, Shape s) {

		Graphics2D g2d = (Graphics2D) g;
		// The current stroke and paint are saved before anything changes, so the caller's
		// Graphics2D is left as it was even when nothing is drawn.
		Stroke ostroke = g2d.getStroke();
		Paint oPaint = g2d.getPaint();

		if (getSeriesLineColor() != null) {
			java.awt.Stroke stroke = GraphHelper.getStroke(seriesLineStyle);

			GraphHelper.setStroke(g2d, (BasicStroke) stroke);
			g2d.setPaint(getSeriesLineColor());
			g2d.draw(s);
		}
		g2d.setPaint(oPaint);
		g2d.setStroke(ostroke);
	}

	/**
	 * @return Returns the seriesLineStyle.
	 */
	public int getSeriesLineStyle() {
		return this.seriesLineStyle;
	}

	/**
	 * @return Returns the seriesLineColor.
	 */
	public Color getSeriesLineColor() {
		return this.seriesLineColor;
	}

	/**
	 * 读取AttrLine的xml内容.
	 * 
	 * @param reader
	 *            xml读取器
	 * 
	 * @return 无.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("Attr")) {
				// An "Attr" child sets both fields; a missing lineColor attribute gives black
				// here, not the red field default.
				this.seriesLineStyle = reader.getAttrAsInt("lineStyle", 1);
				this.seriesLineColor = reader.getAttrAsColor("lineColor", Color.black);
			} else if (tagName.equals("newAttr")) {
				// A "newAttr" child changes only the style, so the color keeps whatever it held
				// before.
				this.seriesLineStyle = reader.getAttrAsInt("lineStyle", 1);
			} else if (tagName.equals("Background")) {
				Background bg = BaseXMLUtils.readBackground(reader);

				// Only a ColorBackground yields a color; any other background kind leaves the
				// color unchanged.
				if (bg instanceof ColorBackground) {
					seriesLineColor = ((ColorBackground) bg).getColor();
				}
			}
		}
	}

	/**
	 * 写入AttrLine的xml内容.
	 * 
	 * @param writer
	 *            xml输出
	 * 
	 * @return 无.
	 */
	public void writeXML(XMLPrintWriter writer) {
		// Writes the style under "newAttr" and, when a color is set, style and color under "Attr";
		// both are children readXML accepts.
		writer.startTAG(XML_TAG);
		writer.startTAG("newAttr")
					.attr("lineStyle", this.seriesLineStyle)
					.end();
		if (this.seriesLineColor != null) {
			writer.startTAG("Attr")
						.attr("lineStyle", this.seriesLineStyle)
						.attr("lineColor", this.seriesLineColor.getRGB())
						.end();
		}
		writer.end();
	}

	/**
	 * Clone
	 */
	public Object clone() throws CloneNotSupportedException {
		// A shallow copy is enough because the style is a primitive and java.awt.Color is
		// immutable.
		AttrLine as = (AttrLine) super.clone();
		return as;
	}

	public boolean equals(Object o) {
		return (o instanceof AttrLine)
					&& ((AttrLine) o).seriesLineStyle == seriesLineStyle
					&& ComparatorUtils.equals(((AttrLine) o).seriesLineColor, seriesLineColor);
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("seriesLineStyle", seriesLineStyle);
		if (seriesLineColor != null) {
			// The color is written as a CSS color string, and the key is absent when the color is
			// null.
			jo.put("seriesLineColor", Utils.javaColorToCSSColor(seriesLineColor));
		}
		return jo;
	}

	/* (non-Javadoc)
	 * @see com.fr.chart.condition.DataSeriesCondition#getConditionType()
	 */
	public String getConditionType() {
		return XML_TAG;
	}
}
