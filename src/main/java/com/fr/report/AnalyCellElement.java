package com.fr.report;

import com.fr.report.core.executor.AnalysisBase;
import com.fr.report.core.executor.NeighbourProvider;

import java.util.Iterator;

/**
 * 分析结果单元格: 它所在的扩展块, 它的父格和子格, 以及过滤状态.
 */
public interface AnalyCellElement extends ResultCellElement, WidgetAttrElem, NeighbourProvider {

    /**
     * The box element of the block this cell was expanded in.
     */
    AnalysisBase getBoxElement();

    Iterator getResultBoxIterator();

    int getSonBoxCESize();

    AnalyCellElement getSonBoxCE(int index);

    /**
     * How many filters hide this cell; 0 when shown.
     */
    int getFlState();

    void setFlState(int flState);

    /**
     * Whether this cell is hidden by a filter set on its own block.
     */
    boolean isSelfFilter();

    void setSelfFilter(boolean selfFilter);

    int getAnalysisType();

    int getSortType();
}
