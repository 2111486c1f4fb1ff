package com.fr.report;

import java.util.Map;

import com.fr.report.core.executor.WorkBookExecutor;

/**
 * 模板报表, 执行后得到各种结果报表.
 */
public interface TemplateReport extends Report {

    TemplateWorkBook getTemplateWorkBook();

    /**
     * 分页执行.
     */
    PageReport execute(Map parameterMap, WorkBookExecutor workBookExecutor);

    /**
     * 填报执行.
     */
    WriteECReport execute4Write(Map parameterMap, WorkBookExecutor workBookExecutor);

    /**
     * 表单执行.
     */
    FormECReport execute4Form(Map parameterMap, WorkBookExecutor workBookExecutor);

    /**
     * 分析执行.
     */
    AnalyReport execute4Analysis(Map parameterMap, WorkBookExecutor workBookExecutor);

    /**
     * 在线编辑执行.
     */
    AnalyECReport execute4Edit(Map parameterMap, WorkBookExecutor workBookExecutor);
}
