/*
 * Supplies pixel column widths and row heights for an ElementCase, converted at the repository's
 * resolution. Both size lists are built once in the constructor. The getters look up a single
 * index and convert it at the resolution stored then.
 */
package com.fr.web.core;

import com.fr.analysis.core.AnalysisRWorkSheet;
import com.fr.base.DynamicPixList;
import com.fr.report.ElementCase;
import com.fr.report.core.ReportHelper;
import com.fr.web.Repository;

/**
 * 基于ElementCase的WebReportCase
 */
public class WebElementReportCase extends AbstractWebReportCase {

    private DynamicPixList colPixList;
    private DynamicPixList rowPixList;
    private int resolution;

    /**
     * 根据ElementCase构造, 行高列宽按repository的分辨率换算
     *
     * @param elementCase
     * @param repository 
     */

    public WebElementReportCase(ElementCase elementCase, Repository repository) {
        super(elementCase);
        // Analysis worksheets build new width and height lists through the create methods. Every
        // other element case takes its lists from the get methods.
        if (elementCase instanceof AnalysisRWorkSheet) {
            colPixList = ReportHelper.createColumnWidthList(elementCase).toDynamicPixList();
            rowPixList = ReportHelper.createRowHeightList(elementCase).toDynamicPixList();
        } else {
            colPixList = ReportHelper.getColumnWidthList(elementCase).toDynamicPixList();
            rowPixList = ReportHelper.getRowHeightList(elementCase).toDynamicPixList();
        }
        // The resolution is captured once, so a later change in the repository does not affect
        // this case.
        resolution = repository.getResolution();
    }

    /**
     * 根据index获取Column对象的宽度
     *
     * @param index
     * @return
     */
    public int getColumnPixWidth(int index) {
        return colPixList.get(index, resolution);
    }

    /**
     * @param index
     * @return
     */
    public int getRowPixHeight(int index) {
        return rowPixList.get(index, resolution);
    }
}
