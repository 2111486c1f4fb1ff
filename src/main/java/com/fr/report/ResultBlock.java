package com.fr.report;

import com.fr.base.unit.UNIT;
import com.fr.base.unit.UnitRectangle;
import com.fr.base.xml.XMLPrintWriter;

import java.util.Map;

/**
 * 结果Block的抽象表示, 有别于模板Block.
 *
 */
public interface ResultBlock extends Block {

    /**
     * 返回有效的宽度
     *
     * */
    UNIT getEffectiveWidth();

    /**
     * 返回有效的高度
     *
     */
    UNIT getEffectiveHeight();

    /**
     * 创建内部的一系列的ClippedPage
     * @param reportPage 报表页面
     * @param relative 表示Block在整个页面的位置大小
     * @param reportSettings 报表设置
     * @param shortestWidth 最短宽度
     * @param shortestHeight 最短高度
     * @param rowRepeatCount 行重复的个数
     * @param columnRepeatCount 列重复的个数
     * @return ClippedPage数组
     * */
    ClippedPage[] createInnerClippedPages(ResultReport reportPage, UnitRectangle relative,
            ReportSettings reportSettings, UNIT shortestWidth, UNIT shortestHeight, 
            int rowRepeatCount, int columnRepeatCount);

    /**
     * 根据Row, Column等信息, 重新计算工作簿中相应的CellElement
     *
     * @param report 报表
     * @param parameterMap Map of parameters
     */
    void recalculate(Report report, Map parameterMap);

    /**
     * 将所有公共的部分写到XML中
     *
     * @param writer 流
     */
    void writeCommonXML(XMLPrintWriter writer);
}
