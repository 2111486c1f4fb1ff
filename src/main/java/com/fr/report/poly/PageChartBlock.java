package com.fr.report.poly;

import com.fr.base.unit.UNIT;
import com.fr.base.unit.UnitRectangle;
import com.fr.report.ClippedPage;
import com.fr.report.PagePolyBlock;
import com.fr.report.PolyChartBlockPageGenerator;
import com.fr.report.ReportSettings;
import com.fr.report.ResultReport;
import com.fr.startchart.ChartPainter;

/**
 * Chart block for paged output. A chart always yields exactly one page.
 */
public class PageChartBlock extends ResultChartBlock implements PagePolyBlock {

    public PageChartBlock (){
    }

    public PageChartBlock(ChartPainter iconPainter) {
        this.chartPainter = iconPainter;
    }

    /**
     * 创建分页内容
     *
     * @param reportByClipped 结果报表
     * @param bounds          区域
     * @param reportSettings  结果设置
     * @param stopWidth       页宽
     * @param stopHeight      页高
     * @param x               起始页面X
     * @param y               起始页面Y
     * @return 分页内容
     */
    public ClippedPage[] createInnerClippedPages(ResultReport reportByClipped, UnitRectangle bounds, ReportSettings reportSettings, UNIT stopWidth, UNIT stopHeight, int x, int y) {

        // Only the paper setting is taken from reportSettings. The page is built from the start
        // page x, y and the given stop width and height.
        PolyChartBlockPageGenerator polyReportPageCreator = new PolyChartBlockPageGenerator(reportByClipped, this, bounds, reportSettings.getPaperSetting(), stopWidth, stopHeight, x, y);
        ClippedPage page = polyReportPageCreator.generatePage();

        return new ClippedPage[]{page};
    }
}
