/*
 * Paints an executed workbook inside a cell and saves or restores it as XML. paint lays out the
 * cells of the workbook's first report in pixels, using its column widths and row heights at the
 * given zoom. It fills each cell's background and content, then draws all borders in a second
 * pass. readXML rebuilds the workbook from the class name that writeXML stores, and clone clones
 * the workbook as well.
 */
package com.fr.report.cellElement.core;

import com.fr.base.AbstractPainter;
import com.fr.base.FRContext;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.ECReport;
import com.fr.report.PageRWorkBook;
import com.fr.report.ResultWorkBook;
import com.fr.report.core.DynamicUnitList;
import com.fr.report.core.ReportHelper;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents a subreport
 */
public class ResultSubReport extends AbstractPainter {
    //xml
    public static final String XML_TAG = "ResultSubReport";
    
    // packee
    private ResultWorkBook packee;

    public ResultSubReport() {
        this(new PageRWorkBook());
    }

    public ResultSubReport(ResultWorkBook packee) {
        this.packee = packee;
    }

    public ResultWorkBook getPackee() {
        return packee;
    }

    public void setPackee(ResultWorkBook packee) {
        this.packee = packee;
    }

    public void paint(Graphics g, int border_x, int border_y, int zoom, Style style) {
        Graphics2D g2d = (Graphics2D) g;
        ECReport r = null;
        // Only report 0 is painted. A workbook with no reports, or whose first report is null,
        // paints nothing, and the cast requires that report to be an ECReport.
        if (packee.getReportCount() > 0) {
            r = (ECReport) packee.getReport(0);
        }
        if(r == null) {
        	return;
        }
        DynamicUnitList xColumnWidthList = ReportHelper.getColumnWidthList(r);
        DynamicUnitList yRowHeightList = ReportHelper.getRowHeightList(r);
        List list = new ArrayList();
        List rectlist = new ArrayList();
        Iterator iterator = r.cellIterator();
        while (iterator.hasNext()) {
            CellElement ce = (CellElement) iterator.next();
            Rectangle icell = new Rectangle(ce.getColumn(),ce.getRow(),ce.getColumnSpan(),ce.getRowSpan());
            // Converts the cell's grid position and span into pixels: x and y sum the column
            // widths and row heights before the cell, and width and height sum those under its
            // span. E.g. a cell at column 2 spanning 2 columns starts after columns 0 and 1 and is
            // as wide as columns 2 and 3 together.
            Rectangle pR = new Rectangle(xColumnWidthList.getRangeValue(0,
                                                                        icell.x).
                                         toPixI(zoom),
                                         yRowHeightList.getRangeValue(0, icell.y).
                                         toPixI(zoom),
                                         xColumnWidthList.getRangeValue(icell.x,
                        icell.x +icell.width).toPixI(zoom),
                                         yRowHeightList.getRangeValue(icell.y,
                        icell.y + icell.height).toPixI(zoom));
            list.add(ce);
            rectlist.add(pR);
            // The origin moves to the cell's corner so background and content paint from (0, 0) at
            // the cell's size, and it moves back before the next cell.
            g2d.translate(pR.x, pR.y);
            paintBackground(g2d, ce.getStyle(), pR.width, pR.height);
            Style.paintContent(g2d, ce.getValue(), ce.getStyle(), pR.width, pR.height, zoom);
            g2d.translate( -pR.x, -pR.y);
        }
        int size = list.size();
        // Borders come after every background, so a later cell's background cannot cover a border
        // already drawn along a shared edge. The cells and rectangles stored above are reused in
        // the same order.
        for (int i = 0; i < size; i++) {
            CellElement ce = (CellElement) list.get(i);
            Rectangle pR = (Rectangle) rectlist.get(i);
            g2d.translate(pR.x, pR.y);
            Style.paintBorder(g2d, ce.getStyle(), pR.width, pR.height);
            g2d.translate( -pR.x, -pR.y);
        }
    }

    /**
     * 根据style的背景，填充报表
     *
     * @param g2d   Graphics2D对象
     * @param style Style对象
     * @param w     宽
     * @param h     高
     */
    private void paintBackground(Graphics2D g2d, Style style, double w, double h) {
        //没有样式，没有背景
        if (style == null) {
            return;
        }

        // Paint background
        Background background = style.getBackground();
        Rectangle2D rect = new Rectangle2D.Double(0, 0, 0, 0);
        // A style without a background is filled white, but a null style leaves the area
        // unpainted.
        if (background != null) {
            rect.setRect(0, 0, w, h);
            background.paint(g2d, rect);
        } else{
            //默认背景颜色为白色
            Background bKColor = ColorBackground.getInstance(Color.white);
            rect.setRect(0, 0, w, h);
            bKColor.paint(g2d, rect);
        }
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("packee")) {
                String c = reader.getAttrAsString("class", null);
                if (c != null) {
                    try {
                        Object o = null;
                        // Whatever class the class attribute names is created with its no-argument
                        // constructor. An object that is not a ResultWorkBook is ignored and the
                        // current packee kept. Any failure is logged without the exception.
                        o = Class.forName(c).newInstance();
                        if (o instanceof ResultWorkBook) {
                            ResultWorkBook pkg = ( ResultWorkBook) o;
                            setPackee(pkg);
                            reader.readXMLObject(pkg);
                        }
                    } catch (Exception e) {
                        FRContext.getLogger().error("Failed to read resultSubReport");
                    }
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // readXML uses the class name written here to recreate the same workbook type before
        // reading its contents.
        writer.startTAG("packee").attr("class", packee.getClass().getName());
        packee.writeXML(writer);
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        ResultSubReport sub = (ResultSubReport) super.clone();
        // The clone gets its own cloned workbook instead of sharing this one's.
        sub.setPackee((ResultWorkBook) packee.clone());
        return sub;
    }
}
