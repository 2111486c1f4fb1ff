/*
 * Declares one factory method that returns a default CellElement.
 */
package com.fr.report;

/**
 * CellElement生成器. 已经包含了样式
 */
public interface CellElementCaseCreator {    
    CellElement createDefaultCellElementCase();
}
