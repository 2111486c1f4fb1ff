/*
 * Holds a chart legend's settings (position, font, visibility and auto-size) and builds a
 * LegendGlyph from them for a given set of legend items. It also reads and writes these settings
 * as XML and compares and clones them. createLegendGlyph copies the current field values onto the
 * new glyph and passes this object itself as its general info. readXML is fed one node at a time,
 * so it acts on whichever attributes or child element the reader is on.
 */
package com.fr.chart.legend;

import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.attr.GeneralInfo;
import com.fr.chart.chartglyph.legendglyph.LegendGlyph;

/**
 * Each XML and equality override calls the GeneralInfo version first, so superclass state is
 * always part of what is read, written and compared.
 */
public class Legend extends GeneralInfo {

    private static final long serialVersionUID = 1L;
    public static final String XML_TAG = "Legend";
    private int position;
    private FRFont frFont;
    private boolean legendVisible;
    private boolean autoAdjustSize;

    
    public Legend() {
        // These defaults match the fallbacks readXML uses when the Attr attributes are missing.
        this.position = 4;
        this.legendVisible = true;
        this.autoAdjustSize = false;


        frFont = FRContext.getDefaultValues().getFRFont();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public FRFont getFRFont() {
        return frFont;
    }

    public void setFRFont(FRFont frFont) {
        this.frFont = frFont;
    }
    
    public void setLegendVisible(boolean isVisible) {
        this.legendVisible = isVisible;
    }
    
    public boolean isLegendVisible() {
        return this.legendVisible;
    }
    
    public void setAutoAdjustSize(boolean autoAdjustSize) {
        this.autoAdjustSize = autoAdjustSize;
    }
    
    public boolean isAutoAdjustSize() {
        return this.autoAdjustSize;
    }

    /**
     * Creates the legend glyph, or null when the legend is hidden.
     * @param bs LegendItem[]
     * @return LegendGlyph
     */
    public LegendGlyph createLegendGlyph(LegendItem[] bs) {

        // Callers must handle a null glyph whenever the legend is hidden.
        if(!isLegendVisible()) {
            return null;
        }
        
        LegendGlyph gl = new LegendGlyph(bs);
        gl.setFont(frFont);
        // Passes this Legend itself rather than a copy.
        gl.setGeneralInfo(this);
        gl.setPosition(position);
        gl.setAutoAdjustSize(autoAdjustSize);
        
        return gl;
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone is shallow, so the font is cloned to keep the copy's font separate; a null
        // font stays null.
        Legend legend = (Legend) super.clone();
        if (getFRFont() != null) {
            legend.setFRFont((FRFont) getFRFont().clone());
        }
        return legend;
    }

    /**
     * Reads XML
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);

        if (reader.isAttr()) {
            // Position can come from the element's own attributes or from the Attr child;
            // whichever is read later wins.
            this.setPosition(reader.getAttrAsInt("position", 4));
        }
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (BaseXMLUtils.isFRFontTagName(tagName)) {
                this.setFRFont(BaseXMLUtils.readFRFont(reader));
            }
            if("Attr".equals(tagName)) {
                this.setPosition(reader.getAttrAsInt("position", 4));
                this.setLegendVisible(reader.getAttrAsBoolean("visible", true));
                this.setAutoAdjustSize(reader.getAttrAsBoolean("autoAdjustSize", false));
            }
        }
    }

    /**
     * Writes XML
     */
    public void writeXML(XMLPrintWriter writer) {
        // Writes a Legend element wrapping the superclass content, then an Attr child with the
        // three flags, then the font. When the font is null it is left out, and a reader keeps
        // whatever font the object already had.
        writer.startTAG(XML_TAG);

        super.writeXML(writer);
        writer.startTAG("Attr")
                .attr("position", this.getPosition())
                .attr("visible", this.legendVisible)
                .attr("autoAdjustSize", this.autoAdjustSize)
                .end();
        if (this.getFRFont() != null) {
            BaseXMLUtils.writeFRFont(writer, this.getFRFont());
        }

        writer.end();
    }


    public boolean equals(Object obj) {

        // Two legends are equal only when the superclass state, visibility, position, font and
        // auto-size flag all match.
        return (obj instanceof Legend) &&
                super.equals(obj) &&
                ((Legend) obj).legendVisible == this.legendVisible &&
                ((Legend) obj).position == this.position &&
                ComparatorUtils.equals(((Legend) obj).frFont, this.frFont) &&
                ((Legend) obj).autoAdjustSize == this.autoAdjustSize;
    }
}
