/*
 * Holds the display settings of a data table drawn with a chart plot: whether it shows, whether
 * legend keys appear in it, and its font, on top of what GeneralInfo holds. createDataSheetGlyph
 * passes these settings to the plot glyph to build the drawable table, but only while the sheet is
 * visible. readXML and writeXML store the same fields under a DataSheet element with an Attr child
 * and an optional font element, and equals and clone cover them too.
 */
package com.fr.chart.plot.datasheet;

import com.fr.base.FRFont;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.attr.GeneralInfo;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.chartglyph.plotglyph.datasheetglyph.DataSheetGlyph;
import com.fr.chart.legend.LegendItem;

import java.awt.Color;

public class DataSheet extends GeneralInfo implements XMLable {

    /**
     * 构造函数
     */
    public DataSheet() {
        // New sheets start with a black border and border style value 1; setters or readXML may
        // replace both.
        setBorderColor(Color.black);
        setBorderStyle(1);
    }

    private static final long serialVersionUID = 8831393759200874462L;
    public static final String XML_TAG = "DataSheet";
    /**
     * False by default, so createDataSheetGlyph returns null until setVisible(true) is called.
     */
    private boolean isVisible = false;
    private boolean isLegendVisible = true;

    /**
     * Null means no font was chosen, and writeXML then writes no font element.
     */
    private FRFont font = null;

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public boolean isVisible() {
        return this.isVisible;
    }


    /**
     * 图例是否显示
     *
     * @param isLegendVisible true为显示
     */
    public void setLegendVisible(boolean isLegendVisible) {
        this.isLegendVisible = isLegendVisible;
    }

    /**
     * 图例是否显示
     *
     * @return true为显示
     */
    public boolean isLegendVisible() {
        return isLegendVisible;
    }

    /**
     * 设置数据表格的字体
     *
     * @param font 数据表格的字体
     */
    public void setFont(FRFont font) {
        this.font = font;
    }

    /**
     * 获得数据表格的字体
     *
     * @return 数据表格的字体
     */
    public FRFont getFont() {
        return this.font;
    }

    public DataSheetGlyph createDataSheetGlyph(PlotGlyph plotGlyph, LegendItem[] legendItems) {
        // A null result means no data table is drawn, so callers must check for it.
        if (isVisible) {
            return plotGlyph.createDataSheetGlyph(this, legendItems);
        }
        return null;
    }

    public void readXML(XMLableReader reader) {
        // The parent reads its own nodes first; after that, this method acts only on child nodes
        // named Attr or a font tag.
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Attr".equals(tagName)) {
                // These defaults match the field initializers, so a missing attribute leaves a new
                // sheet unchanged.
                this.setVisible(reader.getAttrAsBoolean("isVisible", false));
                this.setLegendVisible(reader.getAttrAsBoolean("isLegendVisible", true));
            } else if (BaseXMLUtils.isFRFontTagName(tagName)) {
                this.setFont(BaseXMLUtils.readFRFont(reader));
            }
        }

    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        writer.startTAG("Attr").attr("isVisible", this.isVisible()).attr("isLegendVisible", this.isLegendVisible()).end();
        if (this.getFont() != null)
            BaseXMLUtils.writeFRFont(writer, this.getFont());
        writer.end();
    }

    public boolean equals(Object obj) {
        if (! (obj instanceof DataSheet))
            return false;

        // The fonts are compared through ComparatorUtils rather than a direct equals call, since
        // either font may be null.
        return super.equals(obj)
               && ((DataSheet) obj).isVisible == this.isVisible
               && ((DataSheet) obj).isLegendVisible == this.isLegendVisible
               && ComparatorUtils.equals(((DataSheet) obj).font, this.font);
    }

    public Object clone() throws CloneNotSupportedException {
        DataSheet dataSheet = (DataSheet) super.clone();
        // The copy refers to the same FRFont object as this sheet.
        dataSheet.setFont(this.font);
        return dataSheet;
    }
}
