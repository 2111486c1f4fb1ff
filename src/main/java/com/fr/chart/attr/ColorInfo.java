/*
 * Holds one series' alpha, border and fill colour and paints a shape with them. Condition results
 * can replace all three parts at once. The parts are written to and read from XML under the
 * ColorInfo tag, and can be exported as JSON.
 */
package com.fr.chart.attr;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.condition.AttrAlpha;
import com.fr.chart.condition.AttrBorder;
import com.fr.chart.condition.AttrColor;
import com.fr.chart.condition.ConditionCollection;
import com.fr.data.condition.Result;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;

public class ColorInfo implements XMLable, GlyphChangeStyle4Condition {

	private static final long serialVersionUID = -2219673427793792660L;
	public static final String XML_TAG = "ColorInfo";
	//系列属性
	private AttrAlpha seriesAttrAlpha = new AttrAlpha();//系列透明度
	private AttrBorder seriesAttrBorder = new AttrBorder();//系列边框属性
	private AttrColor seriesAttrColor = new AttrColor();//系列颜色属性

	public void setSeriesAttrColor(AttrColor seriesAttrColor) {
		this.seriesAttrColor = seriesAttrColor;
	}

	public AttrColor getSeriesAttrColor() {
		return this.seriesAttrColor;
	}

	public void setSeriesAttrBorder(AttrBorder seriesAttrBorder) {
		this.seriesAttrBorder = seriesAttrBorder;
	}

	public AttrBorder getSeriesAttrBorder() {
		return this.seriesAttrBorder;
	}

	
	public void setSeriesAttrAlpha(AttrAlpha seriesAttrAlpha) {
		this.seriesAttrAlpha = seriesAttrAlpha;
	}
	
	public AttrAlpha getSeriesAttrAlpha() {
		return this.seriesAttrAlpha;
	}

	/**
	 * Each of the three parts is replaced outright by the object the collection returns for that
	 * class and value; nothing is merged with the previous settings.
	 */
	@Override
	public void changeStyleFromCondition(ConditionCollection conditionCollection,
			Result value) {
		//系列属性条件改变
		seriesAttrColor = (AttrColor)conditionCollection.getDataSeriesCondition(AttrColor.class ,value);
		seriesAttrBorder = (AttrBorder)conditionCollection.getDataSeriesCondition(AttrBorder.class ,value);
		seriesAttrAlpha = (AttrAlpha)conditionCollection.getDataSeriesCondition(AttrAlpha.class ,value);
	}


	/**
	 * 按系列颜色、边框和透明度绘制形状
	 * @param g           所要画的graphics
	 * @param shape       路径
	 */
	public void paint(Graphics g, Shape shape) {
		// A null shape leaves the graphics untouched.
		if (shape == null) {
			return;
		}
		// The caller must pass a Graphics2D, or the cast throws.
		Graphics2D graphics2D = (Graphics2D) g;

		// Composite and paint are saved here and restored at the end, so the caller's state is the
		// same after painting.
		Composite composite = graphics2D.getComposite();
		Paint oldPaint = graphics2D.getPaint();

		// SRC_OVER with the series alpha makes both the fill and the border translucent.
		graphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, seriesAttrAlpha.getAlpha()));
		// With no series colour the shape is not filled, but a border can still be drawn.
		if (seriesAttrColor.getSeriesColor() != null) {
			graphics2D.setPaint(seriesAttrColor.getSeriesColor());
			graphics2D.fill(shape);
		}
		// Border style 0 means no border; a border is also skipped when its colour is null.
		if (getSeriesAttrBorder().getBorderStyle() != 0 && getSeriesAttrBorder().getBorderColor() != null) {
			// The stroke is saved only here, because only this branch changes it.
			Stroke oldStroke = graphics2D.getStroke();
			graphics2D.setPaint(getSeriesAttrBorder().getBorderColor());
			graphics2D.setStroke(GraphHelper.getStroke(getSeriesAttrBorder().getBorderStyle()));
			graphics2D.draw(shape);
			graphics2D.setStroke(oldStroke);
		}
		graphics2D.setComposite(composite);
		graphics2D.setPaint(oldPaint);
	}

	/**
	 * Called once for each node. An "Attr" child sets values on the existing part objects in
	 * place, defaulting to black colours, border style 0 and alpha 1. The other recognised tags
	 * replace a whole part with a newly read object, and unknown tags are ignored.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("Attr")) {
				this.getSeriesAttrBorder().setBorderStyle(reader.getAttrAsInt("borderStyle", 0));
				this.getSeriesAttrBorder().setBorderColor(reader.getAttrAsColor("borderColor", Color.black));
				this.getSeriesAttrColor().setSeriesColor(reader.getAttrAsColor("seriesColor", Color.black));
				this.getSeriesAttrAlpha().setAlpha(reader.getAttrAsFloat("defaultAlpha", 1f));
			} else if (tagName.equals("AttrAlpha")) {
				this.seriesAttrAlpha = (AttrAlpha) reader.readXMLObject(new AttrAlpha());
			} else if (tagName.equals("AttrBorder")) {
				this.seriesAttrBorder = (AttrBorder) reader.readXMLObject(new AttrBorder());
			} else if (tagName.equals("AttrColor")) {
				this.seriesAttrColor = (AttrColor) reader.readXMLObject(new AttrColor());
			}
		}
	}

	/**
	 * Each non-null part writes its own element nested inside the ColorInfo tag.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);

		if (this.seriesAttrAlpha != null) {
			this.seriesAttrAlpha.writeXML(writer);
		}
		if (this.seriesAttrBorder != null) {
			this.seriesAttrBorder.writeXML(writer);
		}
		if (this.seriesAttrColor != null) {
			this.seriesAttrColor.writeXML(writer);
		}

		writer.end();
	}

	/**
	 * The copy shares the same three part objects with the original, so changing a part in place
	 * shows in both.
	 */
	public Object clone() throws CloneNotSupportedException {
		return (ColorInfo) super.clone();
	}

	/**
	 * Two instances are equal when all three parts match under ComparatorUtils.equals.
	 */
	public boolean equals(Object obj) {
		return obj instanceof ColorInfo
				&& ComparatorUtils.equals(((ColorInfo) obj).getSeriesAttrAlpha(), this.seriesAttrAlpha)
				&& ComparatorUtils.equals(((ColorInfo) obj).getSeriesAttrBorder(), this.seriesAttrBorder)
				&& ComparatorUtils.equals(((ColorInfo) obj).getSeriesAttrColor(), this.seriesAttrColor);
	}

	/**
	 * A key is present only when its part is non-null.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		if (seriesAttrAlpha != null) {
			jo.put("seriesAttrAlpha", seriesAttrAlpha.toJSONObject());
		}
		if (seriesAttrBorder != null) {
			jo.put("seriesAttrBorder", seriesAttrBorder.toJSONObject());
		}
		if (seriesAttrColor != null) {
			jo.put("seriesAttrColor", seriesAttrColor.toJSONObject());
		}
		return jo;
	}
}
