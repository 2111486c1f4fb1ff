/*
 * Places the parts of a ChartGlyph by shrinking one chart rectangle step by step. It removes a 2
 * pixel border, reserves room for the title, the legend and the data sheet, gives the plot what
 * remains, aligns the data sheet to the plot's axes, and finally places the title against the
 * plot. Later steps read bounds that earlier steps set, so the call order in doLayout must be
 * kept.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.ChartUtils;
import com.fr.chart.chartglyph.legendglyph.LegendGlyph;
import com.fr.chart.chartglyph.plotglyph.PlotGlyph;
import com.fr.chart.chartglyph.plotglyph.datasheetglyph.DataSheetGlyph;
import com.fr.chart.chartglyph.titleglyph.TextGlyph;

import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

/**
 * @see com.fr.chart.chartglyph.ChartGlyph
 */
public class ChartGlyphLayout {
    /**
     * 外围预留空间
     */
    private static final double margin = 0.03;
 
    /**
     * 布局
     *
     * @param cGlyph 图表块
     */
    public static void doLayout(ChartGlyph cGlyph, int drawMode) {
        // Without a chart or bounds no part is positioned.
        if (cGlyph == null || cGlyph.getBounds() == null) {
            return;
        }
        // Every later step resizes this same rectangle in place through setRect or setFrame.
        Rectangle2D chartBounds = cGlyph.getBounds();
        //为图表背景线条在四周各预留2像素的空间
        chartBounds.setFrame(chartBounds.getX() + 2, chartBounds.getY()
                + 2, chartBounds.getWidth() - 2 * 2, chartBounds.getHeight() - 2 * 2);
        //先预留title的高度图表区域
        prefferTitleHeight2RefreshChartBounds(chartBounds, cGlyph.getTitleGlyph(), drawMode);
        //其次计算legend的空间,并相应刷新图标区域
        legendDoLayoutAndRefreshChartBounds(chartBounds, cGlyph, drawMode);
        //再次预留datasheet大小，置datasheet区域,并相应刷新图表区域
        prefferDataSheetAndRefreshChartBounds(chartBounds, cGlyph, drawMode);
        //最后确定plot存在的空间,并相应计算plot,设置plotbounds和plot的内部布局
        plotDoLayout(chartBounds, cGlyph, drawMode);
        //datasheet的布局要根据plot的布局结果,和plot的坐标轴对其
        dataSheetDoLayoutWithPlotGlyph(cGlyph);
        //最后确定title的位置和大小
        titleDoLayoutWithPlotBounds(chartBounds, cGlyph, drawMode);
    }

    /**
     * prefferTitleHeight2RefreshChartBounds
     *
     * @param chartBounds 图表区域
     * @param titleGlyph  标题图纸
     */
    private static void prefferTitleHeight2RefreshChartBounds(Rectangle2D chartBounds, TextGlyph titleGlyph, int drawMode) {
        if (titleGlyph == null) {
            //不存在标题
            return;
        }
        Dimension2D dstitleSize = titleGlyph.preferredDimension(drawMode);
        //图表区域刷新 离上方预留3个百分比 的 Title空间的空间
        chartBounds.setRect(chartBounds.getX(), chartBounds.getY() + dstitleSize.getHeight() + margin * chartBounds.getHeight(),
                chartBounds.getWidth(), chartBounds.getHeight() - dstitleSize.getHeight() - 2 * margin * chartBounds.getHeight());
    }

    /**
     * prefferDataSheetAndRefreshChartBounds
     *
     * @param chartBounds   图表区域
     * @param cGlyph        图表块
     * @param drawMode      绘制类型
     */
    private static void prefferDataSheetAndRefreshChartBounds(Rectangle2D chartBounds, ChartGlyph cGlyph, int drawMode) {
        DataSheetGlyph dataSheetGlyph = cGlyph.getDataSheetGlyph();
        if (dataSheetGlyph == null) {
            return;
        }
        // The data sheet's preferred height and width are read once each and reused for its bounds
        // and for the chart shrink.
        double dHight = dataSheetGlyph.getPrefferedSize(drawMode).getHeight();
        double dWidth = dataSheetGlyph.getPrefferedSize(drawMode).getWidth();
        //datasheet放在图表区域底部
        Rectangle2D.Double dsBounds = new Rectangle2D.Double(chartBounds.getX() + chartBounds.getWidth() * margin,
                chartBounds.getY() + chartBounds.getHeight() - dHight - chartBounds.getHeight() * margin,
                chartBounds.getWidth(), dHight);
        //图表区域左边让出datasheet的首选宽度,下方让出datasheet的高度
        chartBounds.setRect(chartBounds.getX() + dWidth,
                chartBounds.getY(),
                chartBounds.getWidth() - dWidth,
                chartBounds.getHeight() * (1 - margin) - dHight);
        dataSheetGlyph.setBounds(dsBounds);
    }

    /**
     * plotDoLayout
     *
     * @param chartBounds 图表区域
     * @param cGlyph      图表块
     * @param drawMode    绘制类型
     */
    private static void plotDoLayout(Rectangle2D chartBounds, ChartGlyph cGlyph, int drawMode) {
        PlotGlyph plotGlyph = cGlyph.getPlotGlyph();
        if (plotGlyph == null) {
            return;
        }
        // This gap lowers the plot's top edge and shortens its height by the same amount, so the
        // bottom edge does not move.
        double preGap4AxisUnit = plotGlyph.getPreGap4AxisUnit();
        // The plot's start scales are fractions of the chart area that offset the plot, and its
        // length scale is a fraction that sizes the plot in both directions.
        Rectangle2D pBounds = new Rectangle2D.Double(chartBounds.getX() + plotGlyph.getStartXScale() * chartBounds.getWidth(),
                chartBounds.getY() + plotGlyph.getStartYScale() * chartBounds.getHeight() + preGap4AxisUnit,
                chartBounds.getWidth() * plotGlyph.getBoundsScaleLength(),
                chartBounds.getHeight() * plotGlyph.getBoundsScaleLength() - preGap4AxisUnit);
        //3D深度基准取图表区域高度的15%
        plotGlyph.set3DDeepBase((int) (chartBounds.getHeight() * 0.15));
		// With a data sheet the plot height is stretched down to the chart area's bottom edge,
		// right above the sheet.
		if(cGlyph.getDataSheetGlyph()!=null)
			pBounds.setRect(pBounds.getX(), pBounds.getY(), pBounds.getWidth(),chartBounds.getHeight()+chartBounds.getY()-pBounds.getY());
        plotGlyph.setBounds(pBounds);
        //轴布局
        plotGlyph.layoutAxisGlyph(drawMode);
        plotGlyph.clearHighChart();
        //曲线布局
        plotGlyph.layoutDataSeriesGlyph(drawMode);
        //曲线布局后按是否圆角重新设置plot的区域
        plotGlyph.setBounds(ChartUtils.rectangle2RoundRectangle(plotGlyph.getBounds(), plotGlyph.isRoundBorder()));
    }

    /**
     * dataSheetDoLayoutWithPlotGlyph
     *
     * @param chartGlyph 图表块
     */
    private static void dataSheetDoLayoutWithPlotGlyph(ChartGlyph chartGlyph) {
        DataSheetGlyph dataSheetGlyph = chartGlyph.getDataSheetGlyph();
        if (dataSheetGlyph == null) {
            return;
        }
        // Runs after plotDoLayout, so the sheet can line up with the axes already laid out in the
        // plot.
        dataSheetGlyph.doLayout(chartGlyph.getPlotGlyph());
    }

    /**
     * titleDoLayoutWithPlotBounds
     *
     * @param chartBounds 图表区域
     * @param cGlyph      图表块
     * @param drawMode    绘制类型
     */
    private static void titleDoLayoutWithPlotBounds(Rectangle2D chartBounds, ChartGlyph cGlyph, int drawMode) {
        TextGlyph titleGlyph = cGlyph.getTitleGlyph();
        if (titleGlyph == null) {
            //不存在标题
            return;
        }
        // This step expects a plot glyph to be present whenever a title exists, because the title
        // is aligned to the plot's bounds.
        Rectangle2D plotBounds = cGlyph.getPlotGlyph().getBounds();//注意这个时候,plot的范围已经不包括图例的范围
        Dimension2D dstitleSize = titleGlyph.preferredDimension(drawMode);
        // The centring uses only the chart width: a 500 wide area and a 100 wide title give x
        // equal to 200. Position 2 aligns the title to the plot's left edge and position 4 to its
        // right edge.
        double x = (chartBounds.getWidth() - dstitleSize.getWidth()) / 2;//默认水平居中
        if (titleGlyph.getPosition() == 2) {
            x = plotBounds.getX();
        } else if (titleGlyph.getPosition() == 4) {
            x = plotBounds.getX() + plotBounds.getWidth() - dstitleSize.getWidth();
        }
        // The title's y is one margin of the chart area's current height, measured from 0.
        titleGlyph.setBounds(ChartUtils.rectangle2RoundRectangle(new Rectangle2D.Double(x,
                chartBounds.getHeight() * margin,
                dstitleSize.getWidth(),
                dstitleSize.getHeight()), titleGlyph.isRoundBorder()));
    }

    /**
     * legendDoLayoutAndRefreshChartBounds
     *
     * @param chartBounds 图表区域
     * @param cGlyph      图表块
     * @param drawMode    绘制类型
     */
    private static void legendDoLayoutAndRefreshChartBounds(Rectangle2D chartBounds, ChartGlyph cGlyph, int drawMode) {
        LegendGlyph lGlyph = cGlyph.getLegendGlyph();
        // With no legend the chart width is shrunk, and legend layout is skipped.
        if (lGlyph == null) {
            //不存在图例时将plot放大
            //chartbounds做适当调整
            setPlotInCenterWithNoLegend(chartBounds, cGlyph);
            return;
        } else if (lGlyph.getPosition() == 1 || lGlyph.getPosition() == 3) {
            // Legend positions 1 and 3 get the same width shrink before the legend takes its own
            // space.
            setPlotInCenterWithNoLegend(chartBounds, cGlyph);
        }
        //布局图例，并从图表区域中减去图例占用的空间
        lGlyph.layoutLegendAndRefreshChartBounds(chartBounds, drawMode);
    }

    private static void setPlotInCenterWithNoLegend(Rectangle2D chartBounds, ChartGlyph cGlyph) {

        PlotGlyph plotGlyph = cGlyph.getPlotGlyph();
        if (plotGlyph == null) {
            return;
        }
        // Only the width shrinks, by startXScale times the width: 500 with a scale of 0.1 becomes
        // 450, while x, y and height are kept.
        chartBounds.setFrame(new Rectangle2D.Double(chartBounds.getX(), chartBounds.getY(),
                chartBounds.getWidth() - plotGlyph.getStartXScale() * chartBounds.getWidth(), chartBounds.getHeight()));
    }
}
