/*
 * Chart block for analysis output. It is rendered to HTML as one absolutely positioned div at the
 * block's position, with the chart painted at the block's effective size. Paging is not supported
 * and always throws.
 */
package com.fr.report.poly;

import com.fr.base.core.html.Tag;
import com.fr.base.unit.UNIT;
import com.fr.base.unit.UnitRectangle;
import com.fr.report.AnalyPolyBlock;
import com.fr.report.ClippedPage;
import com.fr.report.ReportSettings;
import com.fr.report.ResultReport;
import com.fr.report.core.PaintUtils;
import com.fr.startchart.ChartPainter;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriter;
import com.fr.web.core.chwriter.CellHtmlWriter;

public class AnalyChartBlock extends ResultChartBlock implements AnalyPolyBlock{

    public AnalyChartBlock (){
    }

    public AnalyChartBlock(ChartPainter iconPainter) {
        this.chartPainter = iconPainter;
    }

    public ClippedPage[] createInnerClippedPages(ResultReport reportByClipped, UnitRectangle bounds, ReportSettings reportSettings, UNIT currentPageBreakStop, UNIT pageHeight, int maxColummByOnePage, int pageNumberPerRecord) {
        // 报表的结果是不会分页的.
        throw new java.lang.UnsupportedOperationException ("Not supported yet.");
    }

    public void writeHtml(Tag parent, HTMLWriter hw,
                          CellHtmlWriter tiphw, int sheetIndex,
                          Repository resolution) {
        UnitRectangle  bounds2 = getBounds();
        // Every unit value below is converted at this one repository resolution, so position and
        // size share the same pixel scale.
        int hres = resolution.getResolution();
        int xPos = bounds2.x.toPixI(hres);
        int yPos = bounds2.y.toPixI(hres);

        int width = getEffectiveWidth().toPixI(hres);
        int height = getEffectiveHeight().toPixI(hres);
        Tag div = new Tag("div")
            .css("position", "absolute")
            .css("left", xPos + "px")
            .css("top", yPos + "px");
        PaintUtils.paintTag(this.chartPainter, resolution, width, height, null, div);
        parent.sub(div);

        // The parent is sized to reach the chart's far edge plus a 5-pixel margin; for example, x
        // 40 and width 200 give a 245px parent width.
        parent
                .css("width", (xPos + width + 5) + "px")
                .css("height", (yPos + height + 5) + "px");
    }
}
