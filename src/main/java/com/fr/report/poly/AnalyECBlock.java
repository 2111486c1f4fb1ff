/*
 * Cell-grid block for analysis output. Its add, remove and get methods narrow the inherited cell
 * operations to AnalyCellElement, and new default cells are DefaultViewCellElement. writeHtml
 * renders the grid through HTMLWriter and positions it absolutely. It then lets AnalyUtil write
 * the floating elements and supply the final size before the parent container is sized. Paging is
 * not supported.
 */
package com.fr.report.poly;

import com.fr.analysis.core.AnalyUtil;
import com.fr.analysis.core.DefaultViewCellElement;
import com.fr.base.core.html.Tag;
import com.fr.base.unit.UNIT;
import com.fr.base.unit.UnitRectangle;
import com.fr.report.AnalyCellElement;
import com.fr.report.AnalyElementCase;
import com.fr.report.AnalyPolyBlock;
import com.fr.report.CellElement;
import com.fr.report.ClippedPage;
import com.fr.report.ReportSettings;
import com.fr.report.ResultReport;
import com.fr.report.core.DynamicUnitList;
import com.fr.report.core.ReportHelper;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriter;
import com.fr.web.core.WebElementReportCase;
import com.fr.web.core.chwriter.CellHtmlWriter;

/**
 * 结果字报表块
 */
public class AnalyECBlock extends ResultECBlock implements AnalyPolyBlock, AnalyElementCase {

    public void addCellElement(AnalyCellElement ce) {
        super.addCellElement(ce);
    }

    public void addCellElement(AnalyCellElement styleCE, boolean isCPMold) {
        super.addCellElement(styleCE, isCPMold);
    }

    public boolean removeCellElement(AnalyCellElement ce) {
        return super.removeCellElement(ce);
    }

    public AnalyCellElement getAnalyCellElement(int column, int row) {
        // The cast throws ClassCastException if the cell at that position is not an
        // AnalyCellElement.
        return (AnalyCellElement)super.getCellElement(column, row);
    }

    public AnalyCellElement removeAnalyCellElement(int column, int row) {
        return (AnalyCellElement)super.removeCellElement(column, row);
    }

    protected CellElement createDefaultCellElementCase() {
        return new DefaultViewCellElement();
    }

    public ClippedPage[] createInnerClippedPages(ResultReport reportByClipped, UnitRectangle bounds, ReportSettings reportSettings, UNIT currentPageBreakStop, UNIT pageHeight, int maxColummByOnePage, int pageNumberPerRecord) {
        // 报表的结果是不会分页的.
        throw new java.lang.UnsupportedOperationException ("Not supported yet.");
    }

    public void writeHtml(Tag parent, HTMLWriter hw, CellHtmlWriter tiphw, int sheetIndex, Repository resolution) {
        Tag reportTag = hw.writeReportToHtml(new WebElementReportCase(this, resolution), sheetIndex, tiphw, resolution);
        UnitRectangle bounds = getBounds();
        int xPos = bounds.x.toPixI(resolution.getResolution());
        int yPos = bounds.y.toPixI(resolution.getResolution());
        reportTag.css("position", "absolute").css("left", xPos + "px").css("top", yPos + "px");
        parent.sub(reportTag);

        DynamicUnitList columnWidth = ReportHelper.getColumnWidthList(this);
        DynamicUnitList rowHeight = ReportHelper.getRowHeightList(this);

        // Sums column widths and row heights from index 0 up to the column and row counts, which
        // gives the grid's full size in pixels.
        int width = columnWidth.getRangeValueFromZero(getColumnCount()).toPixI(resolution.getResolution());
        int height = rowHeight.getRangeValueFromZero(getRowCount()).toPixI(resolution.getResolution());

        // Kept at least 1 pixel, so an empty grid still passes a positive size to the
        // floating-element writer.
        width = Math.max(width, 1);
        height = Math.max(height, 1);

        // Floating elements are added to the same parent at the grid's offset. The returned pair
        // replaces width and height for the sizing below.
        int[] ints = AnalyUtil.writeFloatElement(floatIterator(), columnWidth, rowHeight, width, height, parent, xPos, yPos, resolution);
        width = ints[0];
        height = ints[1];

        // For example, x 10 and width 300 give a 315px parent width: the far edge plus a 5-pixel
        // margin.
        parent.css("width", (xPos + width + 5) + "px").css("height", (yPos + height + 5) + "px");
    }
}
