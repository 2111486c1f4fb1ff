package com.fr.report;

/**
 * Description of the Class. 结果好用电子表格.
 */
public interface AnalyWorkBook extends ResultWorkBook {
    /**
     * 增加一张结果REPORT.
     *
     * @param newReport 新增加的结果REPORT
     */

    void addReport(AnalyReport newReport);

    /**
     * 增加一张结果REPORT.
     *
     * @param title     新增的report的名字
     * @param newReport 新增加的结果REPORT
     */

    void addReport(String title, AnalyReport newReport);

    /**
     * 设置指定位置上的结果REPORT.
     *
     * @param index     指定的位置
     * @param newReport 新的结果REPORT
     */

    void setReport(int index, AnalyReport newReport);

    /**
     * 设置指定名字的结果REPORT.
     *
     * @param index     指定的位置
     * @param title     新的名字
     * @param newReport 新的结果REPORT
     */

    void setReport(int index, String title, AnalyReport newReport);

    /**
     * 取得指定序号的分析结果REPORT.
     *
     * @param index 序号
     * @return 分析结果REPORT.
     */

    AnalyReport getAnalyReport(int index);

    /**
     * 取得指定序号的分析结果REPORT.
     *
     * @param index 序号
     * @return 分析结果REPORT.
     */

    AnalyECReport getAnalyElementCaseReport(int index);

    /**
     * 得到指定解析结果的报表的序号
     *
     * @param report 结果报表
     * @return 序号
     */

    int getReportIndex(AnalyReport report);
}
