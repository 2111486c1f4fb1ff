package com.fr.report;

/**
 * 由单元格组成的分析结果报表.
 */
public interface AnalyECReport extends AnalyReport, ResultECReport, AnalyElementCase, CalculatableReport {
}
