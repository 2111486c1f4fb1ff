/*
 * Paints the small icon of a legend entry into a square of side size at the current origin; the
 * caller translates to the right spot. A line across the middle is drawn when lineStyle is
 * non-zero and a background exists, and a marker is centred whenever one is set. The background
 * fills the whole square only when neither of those was drawn. alpha applies to everything
 * painted, through the composite. The class also reads and writes its state as XML, exports it as
 * JSON and deep-clones its background and marker.
 */
package com.fr.chart.legend;

import com.fr.base.XMLable;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.base.ChartXMLUtils;
import com.fr.chart.marker.Marker;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;

/**
 * Paints the small icon of a legend entry: a line, a marker or a filled square.
 */
public class LineMarkerIcon implements XMLable {

	private static final long serialVersionUID = -888457366895932017L;
	public static final String XML_TAG = "LineMarkerIcon";
    /**
     * 0 means no line; any other value is turned into a stroke by GraphHelper.getStroke.
     */
    private int lineStyle = 0;
    /**
     * Supplies the line's colour or gradient and the square fill; when null, neither the line nor
     * the square is drawn.
     */
    private Background background;
	private Marker marker = null;
    /**
     * Passed to AlphaComposite.getInstance, which throws IllegalArgumentException outside 0 to 1.
     */
    private float alpha = 1.0F;

    public LineMarkerIcon() {
    }

    public LineMarkerIcon(Background background, int lineStyle, Marker marker) {
        this.setBackground(background);
        this.setLineStyle(lineStyle);
        this.setMarker(marker);
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public Marker getMarker() {
        return this.marker;
    }

    public void setBackground(Background color) {
        this.background = color;
    }

    public Background getBackground() {
        return this.background;
    }

    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }

    public int getLineStyle() {
        return this.lineStyle;
    }

    public void paint(Graphics g, int size) {
        Graphics2D g2d = (Graphics2D) g;

        // Paint and composite are saved for the whole method; the stroke is saved only inside the
        // line branch.
        Paint p = g2d.getPaint();
        Composite c = g2d.getComposite();
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.alpha));
        boolean needFillRect = true; // fill the square only when neither line nor marker is drawn
        if (this.getLineStyle() != 0 && background != null) {
            Stroke stroke = g2d.getStroke();
            g2d.setStroke(GraphHelper.getStroke(this.getLineStyle()));
            // Horizontal line at half height across the full width; for size 12, from (0,6) to
            // (12,6).
            background.drawWithGradientLine(g2d, new Line2D.Double(0, size / 2D, size, size / 2D));
            needFillRect = false;
            g2d.setStroke(stroke);
        }
        if (getMarker() != null) {
            // Marker centred at (size/2, size/2); it can be drawn on top of the line.
            this.getMarker().paint(g2d, size / 2D, size / 2D);
            needFillRect = false;
        }
        // For example, lineStyle 0, no marker and a background give a solid size-by-size square.
        if (needFillRect && background != null) {
        	background.paint(g2d, new Rectangle(0, 0, size, size));
        }
        g2d.setComposite(c);
        g2d.setPaint(p);
    }

    public void readXML(XMLableReader reader) {
        // Called per child node. Attr sets alpha, lineStyle and an optional colour, Background
        // replaces the background, and Marker sets the marker. A later Background child overrides
        // a colour read from Attr.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Attr")) {
                this.setAlpha(reader.getAttrAsFloat("alpha", 1.0F));
                this.setLineStyle(reader.getAttrAsInt("lineStyle", 0));
                String color = null;
                if ((color = reader.getAttrAsString("color", null)) != null) {
                    // The colour is a decimal ARGB integer with its alpha kept; a non-numeric
                    // value makes parseInt throw NumberFormatException.
                    this.setBackground(ColorBackground.getInstance(new Color(Integer.parseInt(color), true)));
                }
            } else if(tagName.equals("Background")){
                this.background = BaseXMLUtils.readBackground(reader);
            }
             else if (tagName.equals("Marker")) {
                this.setMarker(ChartXMLUtils.readMarker(reader));
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // Attr carries only alpha and lineStyle; the background goes through writeBackground, and
        // the marker is written only when present.
        writer.startTAG("Attr")
                .attr("alpha", this.getAlpha())
                .attr("lineStyle", this.getLineStyle())
                .end();
        BaseXMLUtils.writeBackground(writer, this.getBackground());
        if (this.getMarker() != null) {
            ChartXMLUtils.writeMarker(writer, this.getMarker());
        }
        writer.end(); //LineMarkerIcon
    }

    public boolean equals(Object obj) {
        return (obj instanceof LineMarkerIcon) &&
                ((LineMarkerIcon) obj).alpha == this.alpha &&
                ((LineMarkerIcon) obj).lineStyle == this.lineStyle &&
                ComparatorUtils.equals(((LineMarkerIcon) obj).marker, this.marker) &&
                ComparatorUtils.equals(((LineMarkerIcon)obj).background, this.background);
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone copies alpha and lineStyle; background and marker are cloned so the copy can
        // be changed on its own.
        LineMarkerIcon lmi = (LineMarkerIcon) super.clone();
        if(background != null){
            lmi.background = (Background)this.background.clone();    
        }        
        if (marker != null) {
            lmi.marker = (Marker) marker.clone();
        }
        return lmi;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();

        jo.put("lineStyle", this.lineStyle);
        jo.put("alpha", this.alpha);
        if (this.marker != null) {   
            // The marker type is written as its own key beside the marker's JSON.
            jo.put("markerType", this.marker.getMarkerType());
            jo.put("marker", this.marker.toJSONObject());
        }
        if(this.background != null){
            // The background is exported through ChartUtils.background2JS, and only when set.
            jo.put("background", ChartUtils.background2JS(this.background));
        }

        return jo;
    }
}
