package com.fr.report;

import com.fr.base.unit.UNIT;
import com.fr.base.unit.UnitRectangle;
import com.fr.report.poly.PageChartBlock;

/**
 * 把聚合报表中的图表块放进一页: 图表块与页面可用区域的交集成为一个ClippedChartPage.
 */
public class PolyChartBlockPageGenerator {

    private ResultReport report;
    private PageChartBlock block;
    private UnitRectangle bounds;
    private PaperSetting paperSetting;
    private UNIT stopWidth;
    private UNIT stopHeight;
    private int x;
    private int y;

    /**
     * @param report       图表块所在的报表
     * @param block        图表块
     * @param bounds       图表块在报表中的区域
     * @param paperSetting 纸张设置
     * @param stopWidth    页面可用的宽度
     * @param stopHeight   页面可用的高度
     * @param x            页的横向序号
     * @param y            页的纵向序号
     */
    public PolyChartBlockPageGenerator(ResultReport report, PageChartBlock block, UnitRectangle bounds,
                                       PaperSetting paperSetting, UNIT stopWidth, UNIT stopHeight, int x, int y) {
        this.report = report;
        this.block = block;
        this.bounds = bounds;
        this.paperSetting = paperSetting;
        this.stopWidth = stopWidth;
        this.stopHeight = stopHeight;
        this.x = x;
        this.y = y;
    }

    /**
     * 图表块从页面左上角的(bounds.x, bounds.y)处开始, 超出可用宽高的部分被切掉.
     */
    public ClippedPage generatePage() {
        UNIT width = this.bounds.width;
        UNIT height = this.bounds.height;
        if (this.stopWidth != null) {
            width = UNIT.min(width, UNIT.max(UNIT.ZERO, this.stopWidth.subtract(this.bounds.x)));
        }
        if (this.stopHeight != null) {
            height = UNIT.min(height, UNIT.max(UNIT.ZERO, this.stopHeight.subtract(this.bounds.y)));
        }
        UnitRectangle intersect = new UnitRectangle(this.bounds.x, this.bounds.y, width, height);
        return new ClippedChartPage(this.block, intersect, this.bounds.x, this.bounds.y, this.x, this.y);
    }
}
