package com.fr.report;

/**
 * 结果报表中的单元格.
 */
public interface ResultCellElement extends CellElement {
}
