package com.fr.report;

import java.util.Map;

import com.fr.base.Parameter;
import com.fr.report.parameter.ReportParameterAttr;

/**
 * 模板工作簿: 由模板报表组成, 执行后得到各种结果工作簿.
 */
public interface TemplateWorkBook extends FineBook {

    /**
     * 执行模板, 得到分页的结果工作簿.
     *
     * @param parameters 参数
     * @return 结果工作簿
     */
    PageWorkBook execute(Map parameters);

    /**
     * 执行模板, 得到分页的结果工作簿.
     *
     * @param parameters 参数
     * @param pageNumber 预计算的记录数, -1为不限
     * @return 结果工作簿
     */
    PageWorkBook execute(Map parameters, int pageNumber);

    /**
     * 以填报方式执行.
     */
    WriteWorkBook execute4Write(Map parameters);

    /**
     * 以表单方式执行.
     */
    FormWorkBook execute4Form(Map parameters);

    /**
     * 以分析方式执行.
     */
    AnalyWorkBook execute4Analysis(Map parameters);

    /**
     * 以在线编辑方式执行.
     */
    AnalyWorkBook execute4Edit(Map parameters);

    /**
     * 模板中用到的所有参数.
     *
     * @return 参数数组
     */
    Parameter[] getParameters();

    /**
     * 把参数值应用到模板的参数上.
     *
     * @param parameters 参数
     */
    void apply4Parameters(Map parameters);

    void clearAllTableData();

    ReportParameterAttr getReportParameterAttr();

    void setReportParameterAttr(ReportParameterAttr reportParameterAttr);

    void addReport(TemplateReport report);

    void addReport(String name, TemplateReport report);

    void setReport(int index, TemplateReport report);

    void setReport(int index, String name, TemplateReport report);

    TemplateReport getTemplateReport(int index);

    /**
     * 返回由单元格组成的模板报表, 不是时返回null.
     */
    WorkSheet getTemplateElementCaseReport(int index);

    int getReportIndex(TemplateReport report);

    Object clone() throws CloneNotSupportedException;
}
