package com.fr.report;

/**
 * 由单元格组成的结果报表.
 */
public interface ResultECReport extends ResultReport, ECReport, ResultElementCase {

    /**
     * 报表中的第index个结果块, 没有时返回null.
     */
    ResultBlock getResultBlock(int index);
}
