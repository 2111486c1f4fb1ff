package com.fr.report;

import java.util.Iterator;

import com.fr.base.XMLable;
import com.fr.data.TableDataSource;

/**
 * 报表(工作簿中的一个Sheet): 报表设置, 页眉页脚, 以及它所在的工作簿.
 */
public interface Report extends XMLable {

    /**
     * 返回报表所在的工作簿.
     *
     * @return 工作簿
     */
    FineBook getBook();

    /**
     * 返回报表使用的数据源, 即所在的工作簿.
     *
     * @return 数据源
     */
    TableDataSource getTableDataSource();

    /**
     * 返回报表设置, 没有设置时返回null.
     *
     * @return 报表设置
     */
    ReportSettings getReportSettings();

    /**
     * 设置报表设置.
     *
     * @param reportSettings 报表设置
     */
    void setReportSettings(ReportSettings reportSettings);

    /**
     * 返回指定类型的页眉.
     *
     * @param type 页眉类型: 0为缺省, 1首页, 2末页, 3奇数页, 4偶数页
     * @return 页眉
     */
    ReportHF getHeader(int type);

    /**
     * 设置指定类型的页眉.
     *
     * @param type   页眉类型
     * @param header 页眉
     */
    void setHeader(int type, ReportHF header);

    /**
     * 返回指定类型的页脚.
     *
     * @param type 页脚类型
     * @return 页脚
     */
    ReportHF getFooter(int type);

    /**
     * 设置指定类型的页脚.
     *
     * @param type   页脚类型
     * @param footer 页脚
     */
    void setFooter(int type, ReportHF footer);

    /**
     * 是否是由单元格组成的报表.
     *
     * @return 是则返回true
     */
    boolean isElementCaseReport();

    /**
     * 报表中所有单元格集合的迭代器.
     *
     * @return 迭代器
     */
    Iterator iteratorOfElementCase();

    Object clone() throws CloneNotSupportedException;
}
