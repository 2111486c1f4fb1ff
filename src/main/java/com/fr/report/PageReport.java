package com.fr.report;

/**
 * 分页预览的结果报表.
 */
public interface PageReport extends ResultReport {
}
