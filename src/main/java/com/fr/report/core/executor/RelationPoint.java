package com.fr.report.core.executor;

import com.fr.report.CellElement;

/**
 * One end of a formula relation: a cell in a report of the book.
 */
public class RelationPoint extends ReportIndexCell {

    public RelationPoint(int reportIndex, CellElement cellElement) {
        super(reportIndex, cellElement);
    }
}
