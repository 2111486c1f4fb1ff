/*
 * Abstract base for chart point markers: each subclass draws one shape around a center point,
 * scaled by size, by handing segments or outlines to the background's drawWithGradientLine.
 * Callers go through paint, which skips drawing when no background is set and restores the
 * Graphics2D paint afterwards. Size and background are the shared state: readXML and writeXML
 * persist them, equals compares them and toJSONObject exports them. getMarkerType returns one of
 * the string constants declared here.
 */
package com.fr.chart.marker;

import com.fr.base.XMLable;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.ChartUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;

/**
 * 标记点
 */
public abstract class Marker implements XMLable {

	private static final long serialVersionUID = 6913605407851388493L;
	
	/**
	 * Element name that writeXML wraps the marker in.
	 */
	public static final String XML_TAG = "Marker";
	/**
	 * Scale of every shape; most subclasses reach size away from the center on each side, so the
	 * default of 5 gives a figure 10 across. readXML falls back to the same 5.0.
	 */
	protected double size = 5D;
	/**
	 * Type names returned by getMarkerType. Inside a subclass the simple name resolves to the
	 * inherited field rather than to the class, so AllEqualMarker.getMarkerType returns the string
	 * "AllEqualMarker".
	 */
	public static String RoundMarker = "RoundMarker";
	public static String RoundFilledMarker = "RoundFilledMarker";
	public static String SquareFilledMarker = "SquareFilledMarker";
	public static String TriangleFilledMarker = "TriangleFilledMarker";
	public static String DiamondFilledMarker = "DiamondFilledMarker";
	public static String CrossMarker = "CrossMarker";
	public static String PlusSignMarker = "PlusSignMarker";
	public static String CircleFilledMarker = "CircleFilledMarker";
	public static String MinusSignMarker = "MinusSignMarker";
	public static String DiamondMarker = "DiamondMarker";
	public static String SquareMarker = "SquareMarker";
	public static String TriangleMarker = "TriangleMarker";
	public static String CircleMarker = "CircleMarker";
	public static String AllEqualMarker = "AllEqualMarker";
	public static String ClockLineMarker = "ClockLineMarker";
	public static String AntiClockLineMarker = "AntiClockLineMarker";
	public static String StarMarker = "StarMarker";
	public static String XMarker = "XMarker";
	public static String NullMarker = "NullMarker";
	public static String PointMarker = "PointMarker";
	public static String DowJonesMarker = "DowJonesMarker";
	 
	/**
	 * Supplies the paint and the drawing routine; while it is null, paint draws nothing.
	 */
	protected Background background;

	public double getSize() {
		return size;
	}

	public void setSize(double size) {
		this.size = size;
	}

	public void setBackground(Background background) {
		this.background = background;
	}

	public Background getBackground() {
		return background;
	}

	/**
	 * 获取Marker的类型.
	 * 
	 * @return MarkerType.
	 */
	public abstract String getMarkerType();

	/**
	 * 画图例标志.
	 * 
	 * @param g2d
	 *            画笔.
	 * @param centerX
	 *            基准点.
	 * @param centerY
	 *            基准点.
	 */
	public void paint(Graphics2D g2d, double centerX, double centerY) {
		// Saved first so that any paint change made by the background's drawing does not leak into
		// later drawing on the same Graphics2D.
		Paint oldPnt = g2d.getPaint();
		if (background != null) {
			// Reached only with a non-null background, so subclasses use background here without a
			// null check.
			paintMarker(g2d, centerX, centerY);
		}
		g2d.setPaint(oldPnt);
	}

	/**
	 * 绘图.
	 * 
	 * @param g2d
	 *            画笔.
	 * @param centerX
	 *            基准点.
	 * @param centerY
	 *            基准点.
	 */
	protected abstract void paintMarker(Graphics2D g2d, double centerX,
			double centerY);

	/**
	 * Read
	 * 
	 * @param reader
	 *            reads
	 */
	public void readXML(XMLableReader reader) {
		// Only child elements are handled. A Style child sets size (default 5.0) and, if it
		// carries a color attribute, a color background. A Background child replaces the
		// background, so when both appear the one read last wins.
		if (reader.isChildNode()) {
			String name = reader.getTagName();
			if ("Style".equals(reader.getTagName())) {
				size = reader.getAttrAsDouble("size", 5.0);
				String color;
				if ((color = reader.getAttrAsString("color", null)) != null) {
					// The attribute is parsed as a decimal int and taken as ARGB because hasAlpha
					// is true, so its top byte becomes the alpha. A non-numeric value makes
					// Integer.parseInt throw NumberFormatException.
					this.background = ColorBackground.getInstance(new Color(Integer.parseInt(color), true));
				}
			} else if (name.equals("Background")) {
				this.background = BaseXMLUtils.readBackground(reader);
			}
		}
	}

	/**
	 * Write
	 * 
	 * @param writer
	 *            writer
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		// Only size goes on Style. The background is written as its own element below, so reading
		// the output back takes it from the Background child, not from a color attribute.
		writer.startTAG("Style").attr("size", size);
		writer.end();

		BaseXMLUtils.writeBackground(writer, background);
		
		writer.end();
	}

	public boolean equals(Object obj) {
		// Two markers of the same class are equal when their size and background match, and the check
		// is one-sided: a subclass instance equals a superclass marker but not the reverse.
		// hashCode uses the size alone, as backgrounds do not override hashCode.
		if (!this.getClass().isInstance(obj)) {
			// isInstance(null) is false, so a null argument also returns false here.
			return false;
		}
		Marker other = (Marker) obj;
		// Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, in line with
		// the bit-based hashCode below.
		return Double.compare(size, other.size) == 0
				&& ComparatorUtils.equals(background, other.background);
	}

	public int hashCode() {
		// This is the same folding Double.hashCode uses. Size 5.0 has the bits 0x4014000000000000,
		// and xor with its upper half gives 0x40140000 = 1075052544.
		long bits = Double.doubleToLongBits(size);
		return (int) (bits ^ (bits >>> 32));
	}

	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies the fields shallowly, so the clone shares the same Background
		// instance with this marker.
		return super.clone();
	}
	
	/**
	 * 转成coreJSONObject.
	 * @return 返回JSONObject对象.
	 * 
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		// Size is always present; the background key is left out when no background is set.
		jo.put("size", size);
		if(background != null){
			jo.put("background", ChartUtils.background2JS(background));
		}
		return jo;
	}

}
