package com.fr.report.io;

import com.fr.report.CellElement;
import com.fr.report.ECReport;
import com.fr.report.FineBook;
import com.fr.report.Report;

/**
 * 导入Excel时创建工作簿, 报表和单元格, 由实现决定创建哪一种
 */
public interface BookAdapter {

    /**
     * 导入的工作簿
     */
    public FineBook getBookInstance();

    /**
     * 创建名为name的报表并加入工作簿
     */
    public ECReport getChildReportInstance(String name);

    /**
     * 在报表中加入一个单元格
     */
    public CellElement addNewCellElement(Report rt, int row, int column, int rowSpan, int columnSpan, Object value);
}
