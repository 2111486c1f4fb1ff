package com.fr.report;

/**
 * 用于输入数据的报表对象
 */
public interface FormECReport extends ResultECReport, FormElementCase {
}
