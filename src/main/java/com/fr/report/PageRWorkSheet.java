/*
 * A PageECReport sheet whose cell add and remove methods take and return ResultCellElement,
 * delegating to AbstractResECWorkSheet. Default cells are DefaultPageCellElement, both from the
 * PageCellCaseCreator singleton and from createDefaultCellElementCase.
 */
package com.fr.report;

public class PageRWorkSheet extends AbstractResECWorkSheet implements PageECReport {

    public void addCellElement(ResultCellElement cellElement) {
        super.addCellElement(cellElement);
    }
    
    public void addCellElement(ResultCellElement cellElement,boolean replace){
        super.addCellElement(cellElement,replace);
    }
    
    public boolean removeCellElement(ResultCellElement cm) {
        return super.removeCellElement(cm);
    }

    public ResultCellElement removeResultCellElement(int column, int row) {
        return (ResultCellElement) super.removeCellElement(column, row);
    }

    protected CellElementCaseCreator getDefaultCellElementCaseCreator() {
        return PageCellCaseCreator.getInstance();
    }
    
    /**
     * Copies the sheet without its cells; the cast assumes the superclass clone keeps the runtime
     * class.
     */
    public PageRWorkSheet cloneWithoutCell() throws CloneNotSupportedException {
    	return (PageRWorkSheet)super.cloneWithoutCellCase();
    }
      
    protected CellElement createDefaultCellElementCase() {
        return new DefaultPageCellElement();
    }
}
