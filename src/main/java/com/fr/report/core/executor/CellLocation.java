package com.fr.report.core.executor;

import com.fr.report.CellElement;

/**
 * A cell together with the index of the report it is in.
 */
public interface CellLocation {

    int getReportIndex();

    CellElement getCellElement();
}
